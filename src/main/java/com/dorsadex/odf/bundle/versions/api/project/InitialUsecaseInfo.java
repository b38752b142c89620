/*
 * Captures the use case code, version and data model version from MetaInfoJson as Optionals, read
 * once at construction; MigrationResolver compares the code and the data model version with the
 * current POM values.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.MetaInfoJson;

import java.util.Optional;

public class InitialUsecaseInfo {

    private final Optional<String> code;
    private final Optional<String> version;
    private final Optional<String> dataModelVersion;

    public InitialUsecaseInfo(MetaInfoJson metaInfoJson) {
        code = metaInfoJson.getUsecaseCode();
        version = metaInfoJson.getVersion();
        dataModelVersion = metaInfoJson.getDataModelVersion();
    }

    public Optional<String> getCode() {
        return code;
    }

    public Optional<String> getVersion() {
        return version;
    }

    public Optional<String> getDataModelVersion() {
        return dataModelVersion;
    }
}
