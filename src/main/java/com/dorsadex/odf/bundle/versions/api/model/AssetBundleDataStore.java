/*
 * Data store variant of an asset bundle resource. When renamed, its version text has dots and
 * dashes replaced and is lowercased, and its base name must fit the data store length limit.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;

public class AssetBundleDataStore extends AssetBundleResource {
    AssetBundleDataStore(Path resourcePath, final String currentVersion) {
        super(resourcePath, currentVersion);
    }

    @Override
    protected String normalizeVersionFormat(String version) {
        // For example, "1.0-SNAPSHOT" becomes "1_0_snapshot" before it is put after the separator.
        return super.normalizeVersionFormat(DataStoreNamingFormat.normalizeFormat(version)).toLowerCase();
    }

    @Override
    protected void checkFileName(final String fileName) {
        // strip off extension from data store name
        DataStoreNamingFormat.checkDataStoreName(FilenameUtils.removeExtension(fileName));
    }
}
