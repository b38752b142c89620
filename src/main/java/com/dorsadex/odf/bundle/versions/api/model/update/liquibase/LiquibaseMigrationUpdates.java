/*
 * Assembles the ordered list of changelog updates that rename changeset ids, table names, SQL
 * text, constraints, indexes and foreign keys for the new use case code and version. Table names
 * and SQL text go through a TableNameUpdater, while the other names go through one shared
 * ChangeAttributeUpdater. Both updaters are built from the same project details and initial use
 * case info.
 */
package com.dorsadex.odf.bundle.versions.api.model.update.liquibase;

import com.dorsadex.odf.bundle.versions.api.model.liquibase.LiquibaseChange;
import com.dorsadex.odf.bundle.versions.api.project.InitialUsecaseInfo;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.util.ArrayList;
import java.util.List;

public class LiquibaseMigrationUpdates {

    private final List<LiquibaseMigrationUpdate<?>> updates;

    public LiquibaseMigrationUpdates(ProjectDetails rootProjectDetails, InitialUsecaseInfo initialUsecaseInfo) {
        TableNameUpdater tableNameUpdater = new TableNameUpdater(rootProjectDetails, initialUsecaseInfo);
        ChangeAttributeUpdater versionedAttributeUpdateOperator = new ChangeAttributeUpdater(rootProjectDetails, initialUsecaseInfo);

        this.updates = new ArrayList<>();
        // Changeset ids are rewritten only for changesets that have at least one tableName field.
        // Each id is treated as versioned or not according to its changeset.
        updates.add(new LiquibaseMigrationUpdate<>(
                liquibaseMigration -> liquibaseMigration.getChangeSets()
                        .filter(cs -> cs.findStringFieldsByName("tableName").findAny().isPresent()),
                c -> c.setId(versionedAttributeUpdateOperator.updateChangesetId(c.getId(), c.isVersioned()))
        ));
        // SQL text goes through the same table-name updater as tableName fields, so table
        // references inside raw SQL are rewritten the same way.
        updates.add(new LiquibaseMigrationUpdate<>(
                liquibaseMigration -> liquibaseMigration.findStringFieldsByName("sql"),
                f -> f.setValue(tableNameUpdater.update(f.getValue(), f.isVersioned()))
        ));
        updates.add(new LiquibaseMigrationUpdate<>(
                liquibaseMigration -> liquibaseMigration.findStringFieldsByName("tableName"),
                f -> f.setValue(tableNameUpdater.update(f.getValue(), f.isVersioned()))
        ));
        updates.add(new LiquibaseMigrationUpdate<>(
                liquibaseMigration -> liquibaseMigration.findStringFieldsByName("constraintName"),
                f -> f.setValue(versionedAttributeUpdateOperator.updateCodeAndVersionInAttribute(f.getValue(), f.isVersioned()))
        ));
        updates.add(new LiquibaseMigrationUpdate<>(
                liquibaseMigration -> liquibaseMigration.findStringFieldsByName("indexName"),
                f -> f.setValue(versionedAttributeUpdateOperator.updateCodeAndVersionInAttribute(f.getValue(), f.isVersioned()))
        ));
        // Foreign key fields are gathered from every change through findForeignKeyFields rather
        // than found by a single field name.
        updates.add(new LiquibaseMigrationUpdate<>(
                liquibaseMigration -> liquibaseMigration.getChanges()
                        .flatMap(LiquibaseChange::findForeignKeyFields),
                f -> f.setValue(versionedAttributeUpdateOperator.updateCodeAndVersionInAttribute(f.getValue(), f.isVersioned()))
        ));
    }

    /**
     * Returns the internal list itself, in the order the updates were added.
     */
    public List<LiquibaseMigrationUpdate<?>> getUpdates() {
        return updates;
    }

}
