/*
 * Immutable pairing of a resource path with the status ResourcePathValidator assigned to it, read
 * by BundleResourcesValidator to sort files.
 */
package com.dorsadex.odf.bundle.versions.api.project.validation;

import java.nio.file.Path;

class ResourceValidationResult {
    private final Path resourceFile;
    private final ResourceValidationStatus status;

    public ResourceValidationResult(Path file, ResourceValidationStatus resourceValidationStatus) {
        resourceFile = file;
        status = resourceValidationStatus;
    }

    Path getResourceFile() {
        return resourceFile;
    }

    ResourceValidationStatus getStatus() {
        return status;
    }
}
