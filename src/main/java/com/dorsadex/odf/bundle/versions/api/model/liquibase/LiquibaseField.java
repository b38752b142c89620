/*
 * Base for handles to one named field of a Liquibase serializable object. The static walk yields
 * each child field followed by all of that child's descendants, depth first, and stops at fields
 * whose getFieldsOfValue is empty, as StringField's always is.
 */
package com.dorsadex.odf.bundle.versions.api.model.liquibase;

import java.util.stream.Stream;

public abstract class LiquibaseField {

    public abstract boolean isVersioned();

    public abstract String getName();

    public abstract Stream<LiquibaseField> getFieldsOfValue();

    public abstract Stream<StringField> asStringField();

    public final Stream<LiquibaseField> getSerializableFieldsRecursive() {
        return getSerializableFieldsRecursiveOf(this);
    }

    public static Stream<LiquibaseField> getSerializableFieldsRecursiveOf(LiquibaseField target) {
        return target.getFieldsOfValue()
                .flatMap(field -> Stream.concat(
                        Stream.of(field),
                        getSerializableFieldsRecursiveOf(field)
                ));
    }
}
