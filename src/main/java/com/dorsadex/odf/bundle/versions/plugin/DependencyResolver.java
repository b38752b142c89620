/*
 * Maps a POM dependency to an Aether artifact, and may throw an unchecked exception when
 * resolution fails.
 */
package com.dorsadex.odf.bundle.versions.plugin;

import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import org.apache.maven.model.Dependency;
import org.eclipse.aether.artifact.Artifact;

public interface DependencyResolver {
    Artifact resolveDependency(Dependency pomArtifact) throws MojoExecutionRuntimeException;
}
