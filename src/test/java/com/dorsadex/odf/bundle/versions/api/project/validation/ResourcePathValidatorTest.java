/*
 * Checks which resource paths count as versioned by folder and name, and whether a versioned file
 * already carries the module version.
 */
package com.dorsadex.odf.bundle.versions.api.project.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class ResourcePathValidatorTest {

    /**
     * Module version 2.0.0, which the file version checks compare against.
     */
    private final ResourcePathValidator validator = new ResourcePathValidator("2.0.0");

    private ResourceValidationStatus naming(String path) {
        return validator.validate(Paths.get("resources", path)).getStatus();
    }

    private ResourceValidationStatus version(String path) {
        return validator.validateFileVersion(Paths.get("resources", path)).getStatus();
    }

    @Test
    void versionedFoldersNeedTheVersionedName() {
        // business-process files count as versioned even without a suffix. s3 and bot-task names
        // need _v_. datastore needs the underscore form, and a dotted version there counts as
        // non-versioned, as does any other folder.
        assertEquals(ResourceValidationStatus.VERSIONED, naming("business-process/orders.zip"));
        assertEquals(ResourceValidationStatus.VERSIONED, naming("s3/report_v_1.0.0.txt"));
        assertEquals(ResourceValidationStatus.VERSIONED, naming("use-case/bot-task/bot_v_1.0.xml"));
        assertEquals(ResourceValidationStatus.VERSIONED, naming("datastore/orders_v_1_0_0.csv"));
        assertEquals(ResourceValidationStatus.NON_VERSIONED, naming("datastore/orders_v_1.0.0.csv"));
        assertEquals(ResourceValidationStatus.NON_VERSIONED, naming("s3/report.txt"));
        assertEquals(ResourceValidationStatus.NON_VERSIONED, naming("other/report_v_1.0.0.txt"));
    }

    @Test
    void versionedFileMustCarryTheModuleVersion() {
        // s3 at 2.0.0 and datastore at 2_0_0 match the module version. business-process passes
        // even at 1.0.0.
        assertEquals(ResourceValidationStatus.VERSIONED_VALID, version("s3/report_v_2.0.0.txt"));
        assertEquals(ResourceValidationStatus.VERSIONED_VALID, version("datastore/orders_v_2_0_0.csv"));
        assertEquals(ResourceValidationStatus.VERSIONED_VALID, version("business-process/orders_v_1.0.0.zip"));
        // A version other than 2.0.0 gives NON_VERSIONED, not a status of its own.
        assertEquals(ResourceValidationStatus.NON_VERSIONED, version("s3/report_v_1.0.0.txt"));
        assertEquals(ResourceValidationStatus.NON_VERSIONED, version("datastore/orders_v_1_0_0.csv"));
    }
}
