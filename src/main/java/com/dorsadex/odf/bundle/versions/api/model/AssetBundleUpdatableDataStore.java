/*
 * Wraps the file as a data store resource, with the version taken from the project details, so
 * updates rename it using data store version formatting and checks.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.nio.file.Path;

public class AssetBundleUpdatableDataStore extends AssetBundleUpdatableResource {
    public AssetBundleUpdatableDataStore(final ProjectDetails projectDetails, final Path resourcePath) {
        super(new AssetBundleDataStore(resourcePath, projectDetails.calculateCurrentVersion()));
    }
}
