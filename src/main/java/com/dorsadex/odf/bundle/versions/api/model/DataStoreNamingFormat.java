/*
 * Static helpers for data store names. Versions get underscores in place of dots and dashes, and
 * names longer than 100 characters are rejected with a MojoFailureRuntimeException.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.plugin.maven.MojoFailureRuntimeException;

import java.util.Optional;

public final class DataStoreNamingFormat {

    private static final int MAX_DATASTORE_NAME_LENGTH = 100;

    private DataStoreNamingFormat() {
    }

    public static Optional<String> normalizeFormat(Optional<String> version) {
        return version.map(v -> normalizeFormat(v));
    }

    public static String normalizeFormat(String version) {
        // For example, "2.1-rc" becomes "2_1_rc".
        return version.replaceAll("[.-]", "_");
    }

    public static void checkDataStoreName(final String datastoreName) {
        // Exactly 100 characters passes; 101 fails.
        if (datastoreName.length() > MAX_DATASTORE_NAME_LENGTH) {
            throw new MojoFailureRuntimeException(String.format("%s is not correct datastore name. DataStore name cannot be longer than %d symbols.", datastoreName, MAX_DATASTORE_NAME_LENGTH));
        }
    }
}
