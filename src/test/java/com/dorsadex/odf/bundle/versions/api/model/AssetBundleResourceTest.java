/*
 * Covers how asset bundle resources derive their updated file names: a single _v_ version suffix
 * takes the new version, and datastore names use an underscore lower-case form within a length
 * limit. It also checks that an updatable resource renames the real file on disk across successive
 * updates.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsadex.odf.bundle.versions.api.model.update.EmptyUpdate;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoFailureRuntimeException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AssetBundleResourceTest {

    /**
     * The new version is always 2.0.0 and the folder is s3, so only the file name varies.
     */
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
        // With two _v_ separators the name is not treated as versioned and is kept as is.
        assertEquals("a_v_1_v_1.txt", updatedName("a_v_1_v_1.txt"));
    }

    @Test
    void dataStoreNameTakesTheVersionInUnderscoreLowerCaseForm() {
        // 2.0-SNAPSHOT becomes 2_0_snapshot: dots and hyphens turn into underscores and the text
        // goes to lower case.
        assertEquals("orders_v_2_0_snapshot.csv", updatedDataStoreName("orders_v_1_0_0.csv", "2.0-SNAPSHOT"));
    }

    @Test
    void dataStoreNameWithoutExtensionIsLimitedToHundredCharacters() {
        // 92 x plus _v_2_0_0 is exactly 100 characters without the .csv extension, so it passes.
        // With 2.0.10 the suffix _v_2_0_10 makes 101 characters and the name is rejected.
        String base = StringUtils.repeat('x', 92);
        assertEquals(base + "_v_2_0_0.csv", updatedDataStoreName(base + "_v_1_0_0.csv", "2.0.0"));
        assertThrows(MojoFailureRuntimeException.class, () -> updatedDataStoreName(base + "_v_1_0_0.csv", "2.0.10"));
    }

    @Test
    void eachUpdateRenamesTheFileWhereTheLastOneLeftIt(@TempDir Path folder) throws Exception {
        Path report = Files.createFile(folder.resolve("report_v_1.0.0.txt"));
        // Two updates are applied in a row. The second must find the file where the first renamed
        // it, or the rename would fail.
        new AssetBundleUpdatableResource(new AssetBundleResource(report, "2.0.0"))
                .applyUpdates(Arrays.asList(new EmptyUpdate(), new EmptyUpdate()));
        assertTrue(Files.isRegularFile(folder.resolve("report_v_2.0.0.txt")));
    }
}
