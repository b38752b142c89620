/*
 * Checks that a data store changeset id starting with the initial code and use-case version gets
 * the root pom's new code and version instead.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import static com.dorsadex.odf.bundle.versions.api.project.ProjectFixtures.initialInfo;
import static com.dorsadex.odf.bundle.versions.api.project.ProjectFixtures.root;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DataStoreMigrationUpdatesTest {

    @Test
    void changesetIdTakesTheNewCodeAndUseCaseVersion() {
        DataStoreMigrationUpdates updates = new DataStoreMigrationUpdates(
                root("usecase.code", "shop", "usecase.version", "2.0.0"),
                initialInfo("{\"USE_CASE_CODE\":\"sales\",\"USE_CASE_VERSION\":\"1.0.0\"}"));
        // sales and 1.0.0 become shop and 2.0.0, and the version is written with underscores:
        // sales_v1_0_0 gives shop_v2_0_0, and the rest of the id is kept.
        assertEquals("shop_v2_0_0_create_orders", updates.updateChangesetId("sales_v1_0_0_create_orders"));
    }
}
