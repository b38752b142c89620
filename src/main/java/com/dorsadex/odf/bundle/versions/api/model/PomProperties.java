/*
 * Static lookups of use case settings from project properties. Each getter asks ProjectDetails for
 * one fixed key and returns its Optional unchanged, so handling of absent keys is left to
 * ProjectDetails and the caller.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.util.Optional;

public class PomProperties {

    public static final String USE_CASE_NAME_PROPERTY = "usecase.name";
    public static final String USE_CASE_CODE_PROPERTY = "usecase.code";
    public static final String USE_CASE_VERSION_PROPERTY = "usecase.version";
    public static final String DATA_MODEL_VERSION_PROPERTY = "usecase.model-version";
    /**
     * Keys under usecase.datastore-pattern hold the versioned and nonversioned data store name
     * patterns. They pair with the two pattern keys in MetaInfoJsonAttributeNames.
     */
    public static final String VERSIONED_TABLE_NAME_PATTERN_PROPERTY = "usecase.datastore-pattern.versioned";
    public static final String NON_VERSIONED_TABLE_NAME_PATTERN_PROPERTY = "usecase.datastore-pattern.nonversioned";

    /**
     * Private constructor, so no instances can be created from outside the class.
     */
    private PomProperties() { }

    public static Optional<String> getUsecaseName(final ProjectDetails projectDetails) {
        return projectDetails.getProperty(USE_CASE_NAME_PROPERTY);
    }

    public static Optional<String> getUsecaseCode(final ProjectDetails projectDetails) {
        return projectDetails.getProperty(USE_CASE_CODE_PROPERTY);
    }

    public static Optional<String> getDataModelVersion(final ProjectDetails projectDetails) {
        return projectDetails.getProperty(DATA_MODEL_VERSION_PROPERTY);
    }

    public static Optional<String> getUsecaseVersion(final ProjectDetails projectDetails) {
        return projectDetails.getProperty(USE_CASE_VERSION_PROPERTY);
    }

    public static Optional<String> getVersionedTableNamePattern(final ProjectDetails projectDetails) {
        return projectDetails.getProperty(VERSIONED_TABLE_NAME_PATTERN_PROPERTY);
    }

    public static Optional<String> getNonVersionedTableNamePattern(final ProjectDetails projectDetails) {
        return projectDetails.getProperty(NON_VERSIONED_TABLE_NAME_PATTERN_PROPERTY);
    }
}
