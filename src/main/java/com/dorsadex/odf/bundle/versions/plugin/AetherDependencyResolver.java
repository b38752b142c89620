/*
 * Resolves a Maven POM dependency to an Aether artifact by asking the repository system, using the
 * session and remote repository list given at construction. A resolution failure becomes an
 * unchecked plugin exception.
 */
package com.dorsadex.odf.bundle.versions.plugin;

import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.util.List;

import org.apache.maven.model.Dependency;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.ArtifactRequest;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.eclipse.aether.resolution.ArtifactResult;

public class AetherDependencyResolver implements DependencyResolver {

    private final RepositorySystem repositorySystem;

    private final RepositorySystemSession repositorySession;

    private final List<RemoteRepository> repositories;

    public AetherDependencyResolver(RepositorySystem repositorySystem, RepositorySystemSession repositorySession, List<RemoteRepository> repositories) {
        this.repositorySystem = repositorySystem;
        this.repositorySession = repositorySession;
        this.repositories = repositories;
    }

    @Override
    public Artifact resolveDependency(Dependency dependency) throws MojoExecutionRuntimeException {
        // Only the artifact id is kept, for the error message; the request itself uses the full
        // coordinates.
        String artifactId = dependency.getArtifactId();
        // The dependency type is passed as the file extension, so type jar asks for a .jar file.
        Artifact aetherArtifact = new DefaultArtifact(dependency.getGroupId(), dependency.getArtifactId(), dependency.getClassifier(), dependency.getType(), dependency.getVersion());
        final ArtifactRequest req = new ArtifactRequest().setRepositories(repositories).setArtifact(aetherArtifact);
        ArtifactResult resolutionResult;
        try {
            resolutionResult = repositorySystem.resolveArtifact(repositorySession, req);
        }
        catch (ArtifactResolutionException e) {
            // Wrapped as an unchecked exception so it can pass through the DependencyResolver
            // signature, with the original cause kept.
            throw new MojoExecutionRuntimeException(String.format("Artifact %s could not be resolved.", artifactId), e);
        }
        // The returned artifact is the resolved one from the repository system, not the request's
        // unresolved copy.
        return resolutionResult.getArtifact();
    }
}
