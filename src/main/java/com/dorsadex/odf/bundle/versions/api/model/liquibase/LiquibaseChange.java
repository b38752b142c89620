/*
 * Pairs one Liquibase Change with the change set it came from, and finds the foreign-key names
 * declared on that change's columns as editable StringField handles. Only changes that implement
 * ChangeWithColumns can yield anything; every other change type gives an empty stream.
 */
package com.dorsadex.odf.bundle.versions.api.model.liquibase;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import liquibase.change.Change;
import liquibase.change.ChangeWithColumns;
import liquibase.change.ColumnConfig;

import org.apache.commons.lang3.StringUtils;

public class LiquibaseChange {
    private final LiquibaseChangeSet liquibaseChangeSet;
    private final Change change;

    public LiquibaseChange(LiquibaseChangeSet liquibaseChangeSet, Change change) {
        this.liquibaseChangeSet = liquibaseChangeSet;
        this.change = Objects.requireNonNull(change);
    }

    public LiquibaseChangeSet getLiquibaseChangeSet() {
        return liquibaseChangeSet;
    }

    /**
     * A column yields a handle only when its constraints object exists and names a non-blank
     * foreign key. The handle points at the constraints' foreignKeyName property, so setValue on
     * it edits the parsed change directly.
     */
    public Stream<StringField> findForeignKeyFields() {
        return findColumns()
                .map(ColumnConfig::getConstraints)
                .filter(Objects::nonNull)
                .filter(it -> StringUtils.isNotBlank(it.getForeignKeyName()))
                .map(it -> new StringField(liquibaseChangeSet, it, "foreignKeyName"));
    }

    private Stream<ColumnConfig> findColumns() {
        if (change instanceof ChangeWithColumns) {
            // The list is untyped here, so items that are not ColumnConfig are filtered out
            // instead of being cast.
            List<?> columns = ((ChangeWithColumns) change).getColumns();
            return columns.stream()
                    .filter(ColumnConfig.class::isInstance)
                    .map(ColumnConfig.class::cast);
        } else {
            return Stream.empty();
        }
    }
}
