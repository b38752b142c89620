/*
 * Defines the update steps in calling order. Call init first with the root directory, project and
 * resolver, then areChangesRequired, the before-update validation, updateVersions and the
 * after-update validation.
 */
package com.dorsadex.odf.bundle.versions.plugin;

import java.io.File;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;

public interface BundleVersioning {

    void init(File rootProjectDirectory, MavenProject project, DependencyResolver dependencyResolver, boolean schemaValidate, boolean mappingUpdate) throws MojoExecutionException;

    /**
     * Turns both schema validation and mapping update on.
     */
    default void init(File rootProjectDirectory, MavenProject currentProject, DependencyResolver dependencyResolver) throws MojoExecutionException {
        init(rootProjectDirectory, currentProject, dependencyResolver, true, true);
    }

    void validateProjectBeforeUpdate();

    boolean areChangesRequired();

    void updateVersions();

    void validateProjectAfterUpdate();

}
