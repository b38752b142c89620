/*
 * Stands for a field whose value is itself a LiquibaseSerializable, which lets the field tree
 * descend into it. The static asField factory turns any field value into the matching handles and
 * is shared with LiquibaseChangeSet. Such a field is never returned as a string field.
 */
package com.dorsadex.odf.bundle.versions.api.model.liquibase;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import liquibase.serializer.LiquibaseSerializable;

public class LiquibaseSerializableField extends LiquibaseField {
    private final LiquibaseChangeSet changeSet;
    private final LiquibaseSerializable owner;
    private final String name;
    private final LiquibaseSerializable value;

    public LiquibaseSerializableField(LiquibaseChangeSet changeSet, LiquibaseSerializable owner, String name, LiquibaseSerializable value) {
        this.changeSet = Objects.requireNonNull(changeSet);
        this.owner = Objects.requireNonNull(owner);
        this.name = Objects.requireNonNull(name);
        this.value = Objects.requireNonNull(value);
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
        return Stream.empty();
    }

    @Override
    public Stream<LiquibaseField> getFieldsOfValue() {
        // Each child is read from the value object, which becomes the owner of the child handle,
        // while the same change set is passed down unchanged.
        return value.getSerializableFields().stream()
                .flatMap(name -> asField(changeSet, value, name, value.getSerializableFieldValue(name)));
    }

    @SuppressWarnings("rawtypes")
    public static Stream<LiquibaseField> asField(LiquibaseChangeSet changeSet, LiquibaseSerializable owner, String name, Object value) {
        if (value instanceof String) {
            return Stream.of(
              new StringField(changeSet, owner, name)
            );
        } else if (value instanceof LiquibaseSerializable) {
            return Stream.of(
                    new LiquibaseSerializableField(changeSet, owner, name, (LiquibaseSerializable) value)
            );
        } else if (value instanceof List) {
            return IntStream.range(0, ((List) value).size()).boxed()
                    .flatMap(i -> asField(changeSet, owner, name + "[" + i + "]", ((List) value).get(i)));
        } else if (value instanceof Collection) {
            return ((Collection) value).stream()
                    .flatMap(item -> asField(changeSet, owner, name + "[?]", item));
        } else {
            return Stream.empty();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LiquibaseSerializableField that = (LiquibaseSerializableField) o;
        // Equality ignores the change set: two handles are equal when owner, name and value are
        // all equal.
        return owner.equals(that.owner) && name.equals(that.name) && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(owner, name, value);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", LiquibaseSerializableField.class.getSimpleName() + "[", "]")
                .add("owner=" + owner)
                .add("name='" + name + "'")
                .add("value=" + value)
                .toString();
    }
}
