/*
 * Checks that a project passes only when the root pom, the package pom and every BCB pom share one
 * version.
 */
package com.dorsadex.odf.bundle.versions.plugin.maven;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PomVersionValidationResultTest {

    private static boolean valid(String root, String packageVersion, String bcbVersion) {
        // The singleton map is copied into a HashMap because it cannot take the second entry.
        Map<String, String> bcbs = new HashMap<>(Collections.singletonMap("orders-bcb", "2.0.0"));
        bcbs.put("other-bcb", bcbVersion);
        return new PomVersionValidationResult(root, packageVersion, bcbs).validatePomVersionsInProject();
    }

    @Test
    void allPomsAtOneVersionPass() {
        assertTrue(valid("2.0.0", "2.0.0", "2.0.0"));
    }

    @Test
    void anyOtherVersionFails() {
        assertFalse(valid("2.0.0", "2.0.0", "1.9.0"));
        assertFalse(valid("2.0.0", "1.0.0", "2.0.0"));
        // A BCB with a null version fails like any other mismatch.
        assertFalse(valid("2.0.0", "2.0.0", null));
    }
}
