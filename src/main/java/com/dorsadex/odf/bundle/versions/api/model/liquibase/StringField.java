/*
 * Handle to one String-valued property of a Liquibase serializable owner. It reads the value
 * through the owner's serializable-field lookup and writes it by reflection. It is a leaf of the
 * field tree, with no nested fields, and asStringField returns the handle itself.
 */
package com.dorsadex.odf.bundle.versions.api.model.liquibase;

import java.util.Objects;
import java.util.stream.Stream;

import liquibase.serializer.LiquibaseSerializable;

import org.apache.commons.lang3.reflect.FieldUtils;

public class StringField extends LiquibaseField {
    private final LiquibaseChangeSet changeSet;
    private final LiquibaseSerializable owner;
    private final String name;

    public StringField(LiquibaseChangeSet changeSet, LiquibaseSerializable owner, String name) {
        this.changeSet = Objects.requireNonNull(changeSet);
        this.owner = Objects.requireNonNull(owner);
        this.name = Objects.requireNonNull(name);
    }

    @Override
    public boolean isVersioned() {
        return changeSet.isVersioned();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Stream<StringField> asStringField() {
        return Stream.of(this);
    }

    @Override
    public Stream<LiquibaseField> getFieldsOfValue() {
        return Stream.empty();
    }

    public String getValue() {
        // A null value reads as an empty string, so an unset property and an empty one look the
        // same. Any value that is not a String throws.
        Object rawValue = owner.getSerializableFieldValue(name);
        if (rawValue == null) {
            return "";
        } else if (rawValue instanceof String) {
            return (String) rawValue;
        } else {
            throw new IllegalStateException(String.format(
                    "Unable to cast value of field '%s' of type '%s' to String",
                    name, rawValue.getClass())
            );
        }
    }

    public void setValue(String newValue) {
        try {
            // Writes the Java field that has the same name as the serializable field, with access
            // forced. The owner's class or one of its superclasses must declare a field of that
            // name, or FieldUtils rejects the call.
            FieldUtils.writeField(owner, name, newValue, true);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StringField that = (StringField) o;
        // Unlike LiquibaseSerializableField, equality includes the change set and leaves out the
        // current value, so a handle stays equal to itself after setValue.
        return Objects.equals(changeSet, that.changeSet) && Objects.equals(owner, that.owner) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(changeSet, owner, name);
    }
}
