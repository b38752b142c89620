/*
 * Top-level key names in meta-info.json; MetaInfoJson reads the use case code, version and data
 * model version through them.
 */
package com.dorsadex.odf.bundle.versions.api.model;

public class MetaInfoJsonAttributeNames {
    public static final String PACKAGE_DATE_KEY = "PACKAGE_DATE";
    public static final String USE_CASE_NAME_KEY = "NAME";
    public static final String USE_CASE_CODE_KEY = "USE_CASE_CODE";
    public static final String USE_CASE_VERSION_KEY = "USE_CASE_VERSION";
    public static final String DATA_MODEL_VERSION_KEY = "DATA_MODEL_VERSION";

    public static final String WF_VERSION_KEY = "WF_VERSION";
    /**
     * These two keys hold data store name patterns and pair with the versioned and nonversioned
     * pattern properties in PomProperties.
     */
    public static final String VERSIONED_TABLE_NAME_PATTERN_KEY = "VERSIONED_DATA_STORE_NAME_PATTERN";
    public static final String NON_VERSIONED_TABLE_NAME_PATTERN_KEY = "NON_VERSIONED_DATA_STORE_NAME_PATTERN";

    private MetaInfoJsonAttributeNames() { }
}
