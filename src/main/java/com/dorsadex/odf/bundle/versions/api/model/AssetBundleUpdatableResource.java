package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.model.update.Update;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.nio.file.Path;
import java.util.List;

/**
 * Asset bundle resource to be changed
 */
public class AssetBundleUpdatableResource implements Updatable<AssetBundleUpdatableResource> {
    private final AssetBundleResource resource;

    public AssetBundleUpdatableResource(AssetBundleResource resource) {
        this.resource = resource;
    }

    /**
     * The current version is computed once here, not when updates are applied.
     */
    public AssetBundleUpdatableResource(final ProjectDetails projectDetails, final Path resourcePath) {
        this(new AssetBundleResource(resourcePath, projectDetails.calculateCurrentVersion()));
    }

    /**
     * Renames once per update, in list order, each from where the last one left the file; an
     * empty list leaves the file untouched, and a failed rename stops the loop.
     */
    @Override
    public AssetBundleUpdatableResource applyUpdates(List<Update> updates) {
        updates.forEach(update -> {
            resource.applyUpdate(update)
                    .rename();
        });
        return this;
    }

    public Path getResourcePath() {
        return resource.getResourcePath();
    }
}
