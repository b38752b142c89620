package com.dorsadex.odf.bundle.versions.api.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorsadex.odf.bundle.versions.plugin.maven.MojoFailureRuntimeException;

import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

class AssetBundleResourceTest {

    private static String updatedName(String fileName) {
        return new AssetBundleResource(Paths.get("s3", fileName), "2.0.0").getUpdatedFilename();
    }

    private static String updatedDataStoreName(String fileName, String version) {
        return new AssetBundleDataStore(Paths.get("datastore", fileName), version).getUpdatedFilename();
    }

    @Test
    void nameWithOneVersionSeparatorTakesTheNewVersion() {
        assertEquals("report_v_2.0.0.txt", updatedName("report_v_1.0.0.txt"));
    }

    @Test
    void otherNamesAreKept() {
        assertEquals("report.txt", updatedName("report.txt"));
        assertEquals("a_v_1_v_1.txt", updatedName("a_v_1_v_1.txt"));
    }

    @Test
    void dataStoreNameTakesTheVersionInUnderscoreLowerCaseForm() {
        assertEquals("orders_v_2_0_snapshot.csv", updatedDataStoreName("orders_v_1_0_0.csv", "2.0-SNAPSHOT"));
    }

    @Test
    void dataStoreNameWithoutExtensionIsLimitedToHundredCharacters() {
        String base = StringUtils.repeat('x', 92);
        assertEquals(base + "_v_2_0_0.csv", updatedDataStoreName(base + "_v_1_0_0.csv", "2.0.0"));
        assertThrows(MojoFailureRuntimeException.class, () -> updatedDataStoreName(base + "_v_1_0_0.csv", "2.0.10"));
    }
}
