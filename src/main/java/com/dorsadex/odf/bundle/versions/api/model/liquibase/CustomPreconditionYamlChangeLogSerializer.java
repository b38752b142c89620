/*
 * Changes the map a changeset turns into before the stock YAML writer emits it. toMap lets the
 * parent build the map, then swaps the stock preconditions value for a list. toPreconditionList
 * puts the container's plain attributes first. toNestedEntries follows with the nested
 * preconditions: it recurses through logic nodes and hands leaf preconditions back to the parent's
 * toMap. All other objects pass through as the parent produced them.
 */
package com.dorsadex.odf.bundle.versions.api.model.liquibase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import liquibase.changelog.ChangeSet;
import liquibase.precondition.Precondition;
import liquibase.precondition.PreconditionLogic;
import liquibase.precondition.core.PreconditionContainer;
import liquibase.serializer.LiquibaseSerializable;
import liquibase.serializer.core.yaml.YamlChangeLogSerializer;

/**
 * YAML changelog serializer that writes a changeset's preconditions the way changelogs are
 * written, so the YAML parser reads them back as the same preconditions: "preConditions" is a
 * list holding onFail, onError and the like as plain values, then one entry per precondition,
 * and/or/not holding their nested preconditions as lists. Everything else is written as the stock
 * serializer writes it.
 */
public class CustomPreconditionYamlChangeLogSerializer extends YamlChangeLogSerializer {

    private static final String PRECONDITIONS_FIELD = "preconditions";

    @Override
    @SuppressWarnings("unchecked")
    protected Object toMap(LiquibaseSerializable object) {
        Object container = super.toMap(object);
        if (object instanceof ChangeSet) {
            // For a changeset the parent's result is a map with a single key, the serialized
            // object name. Its value holds the changeset's fields, and this cast relies on that
            // shape.
            Map<String, Object> fields = (Map<String, Object>) ((Map<String, Object>) container).get(object.getSerializedObjectName());
            // Removing the stock key first keeps the old entry out of the output. A changeset
            // whose stock map had no preconditions is left as it was.
            if (fields.remove(PRECONDITIONS_FIELD) != null) {
                PreconditionContainer preconditions = ((ChangeSet) object).getPreconditions();
                // The new list goes under the container's own name, the key the YAML parser reads,
                // instead of the removed field name.
                fields.put(preconditions.getName(), toPreconditionList(preconditions));
            }
        }
        return container;
    }

    /**
     * Picked over the stock YAML serializer for .yaml and .yml paths once registered.
     */
    @Override
    public int getPriority() {
        return PRIORITY_DATABASE;
    }

    private List<Object> toPreconditionList(PreconditionContainer preconditions) {
        List<Object> entries = new ArrayList<>();
        for (String field : preconditions.getSerializableFields()) {
            Object value = preconditions.getSerializableFieldValue(field);
            // Collection values are skipped because they are written as nested entries further
            // down, and null attributes are left out. Each remaining value becomes a one-entry map
            // holding its toString text, such as onFail with the fail option.
            if (value != null && !(value instanceof Collection)) {
                entries.add(Collections.singletonMap(field, value.toString()));
            }
        }
        // Nested preconditions follow the plain values in the same list, as in the hand-written
        // form shown in the test changelog.
        entries.addAll(toNestedEntries(preconditions));
        return entries;
    }

    private List<Object> toNestedEntries(PreconditionLogic logic) {
        List<Object> entries = new ArrayList<>();
        for (Precondition precondition : logic.getNestedPreconditions()) {
            // A logic node such as not becomes one map from its name to its own recursively built
            // list, and its other attributes are not written. A leaf such as tableExists is mapped
            // by the parent serializer.
            entries.add(precondition instanceof PreconditionLogic
                    ? Collections.singletonMap(precondition.getName(), toNestedEntries((PreconditionLogic) precondition))
                    : super.toMap(precondition));
        }
        return entries;
    }
}
