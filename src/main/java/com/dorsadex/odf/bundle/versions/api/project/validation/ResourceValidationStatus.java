/*
 * Classification outcomes, each mapped to one list in BundleResourcesValidator.
 */
package com.dorsadex.odf.bundle.versions.api.project.validation;

public enum ResourceValidationStatus {
    VERSIONED_VALID,
    VERSIONED_INVALID,
    NON_VERSIONED,
    VERSIONED
}
