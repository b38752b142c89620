/*
 * Builds an artifact from the dependency's group id, artifact id and version without any
 * repository access. The extension is always jar, and the classifier and type are ignored.
 */
package com.dorsadex.odf.bundle.versions.plugin;

import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import org.apache.maven.model.Dependency;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;

public class NoOpDependencyResolver implements DependencyResolver {
    @Override
    public Artifact resolveDependency(Dependency pomArtifact) throws MojoExecutionRuntimeException {
        return new DefaultArtifact(pomArtifact.getGroupId(), pomArtifact.getArtifactId(), "jar", pomArtifact.getVersion());
    }
}
