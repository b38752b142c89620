/*
 * Checks when data store migrations need updating. The update is needed when the root pom's
 * use-case code or model version differs from the initial info, or when either is missing.
 * usecase.version stands in only when no model version is set.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import static com.dorsadex.odf.bundle.versions.api.project.ProjectFixtures.initialInfo;
import static com.dorsadex.odf.bundle.versions.api.project.ProjectFixtures.root;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MigrationResolverTest {

    /**
     * Initial code sales and data model version 1, compared against each set of root properties.
     */
    private final InitialUsecaseInfo initial =
            initialInfo("{\"USE_CASE_CODE\":\"sales\",\"USE_CASE_VERSION\":\"1.0.0\",\"DATA_MODEL_VERSION\":\"1\"}");

    private boolean required(String... rootProperties) {
        return new MigrationResolver(root(rootProperties), initial).isMigrationsUpdateRequired();
    }

    @Test
    void unchangedCodeAndModelVersionNeedNoUpdate() {
        assertFalse(required("usecase.code", "sales", "usecase.model-version", "1"));
        // Without model-version, usecase.version 1 is compared with the model version 1, so no
        // update is needed.
        assertFalse(required("usecase.code", "sales", "usecase.version", "1"));
    }

    @Test
    void changedCodeOrModelVersionNeedsAnUpdate() {
        assertTrue(required("usecase.code", "shop", "usecase.model-version", "1"));
        assertTrue(required("usecase.code", "sales", "usecase.model-version", "2"));
        // model-version 2 wins over usecase.version 1, so an update is needed.
        assertTrue(required("usecase.code", "sales", "usecase.model-version", "2", "usecase.version", "1"));
    }

    @Test
    void missingRootPropertiesNeedAnUpdate() {
        // A missing code or a missing version counts as a change.
        assertTrue(required("usecase.model-version", "1"));
        assertTrue(required("usecase.code", "sales"));
    }
}
