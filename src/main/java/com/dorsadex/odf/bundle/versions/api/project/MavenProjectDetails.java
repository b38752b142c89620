/*
 * Fixes a project's group, artifact, version and properties and derives two coordinate strings
 * from them. Every constructor funnels into the four-argument one, which builds the old
 * group/artifact pattern and the new GAV once. The new GAV's version comes from
 * calculateCurrentVersion, which prefers the use case version PomProperties finds and otherwise
 * uses the plain project version. Details built from an Artifact or from bare coordinates get
 * empty Properties, so getProperty returns empty for every key.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.PomProperties;

import java.util.Objects;
import java.util.Optional;
import java.util.Properties;

import org.apache.maven.project.MavenProject;
import org.eclipse.aether.artifact.Artifact;

/**
 * Information about the maven project. This class uses {@link MavenProject} to
 * extract project coordinates from its class fields.
 *
 */
public class MavenProjectDetails implements ProjectDetails {
    private final String groupId;
    private final String artifactId;
    private final String currentVersion;
    private final Properties properties;
    private final String newVersionGav;
    private final String oldVersionGaPattern;

    public MavenProjectDetails(MavenProject mavenProject) {
        this(mavenProject.getGroupId(), mavenProject.getArtifactId(), mavenProject.getVersion(), mavenProject.getProperties());
    }

    public MavenProjectDetails(Artifact artifact) {
        this(artifact.getGroupId(), artifact.getArtifactId(), artifact.getVersion(), new Properties());
    }

    public MavenProjectDetails(String groupId, String artifactId, String currentVersion) {
        this(groupId, artifactId, currentVersion, new Properties());
    }

    public MavenProjectDetails(String groupId, String artifactId, String currentVersion, Properties properties) {
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.currentVersion = currentVersion;
        // The properties are kept by reference and assigned before the version calculation below,
        // which passes this object to PomProperties.
        this.properties = properties;

        this.oldVersionGaPattern = String.format(ProjectDetailsConstants.OLD_VERSION_GA_PATTERN_FORMAT, groupId, artifactId);
        // calculateCurrentVersion runs here while newVersionGav is still null, and its result is
        // frozen into newVersionGav; later calls to calculateCurrentVersion compute it again.
        this.newVersionGav = String.format(ProjectDetailsConstants.NEW_VERSION_FORMAT, groupId, artifactId, calculateCurrentVersion());
    }

    @Override
    public String getNewVersionGav() {
        return newVersionGav;
    }

    @Override
    public String getOldVersionGaPattern() {
        return oldVersionGaPattern;
    }

    @Override
    public String getCurrentVersion() {
        return currentVersion;
    }

    @Override
    public String calculateCurrentVersion() {
        return PomProperties.getUsecaseVersion(this).orElse(currentVersion);
    }

    @Override
    public Optional<String> getProperty(String key) {
        return Optional.ofNullable(properties.getProperty(key));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MavenProjectDetails that = (MavenProjectDetails) o;
        // Only the three coordinates count for equals and hashCode; properties and the derived
        // strings are ignored, so two details that differ only in properties are equal.
        return groupId.equals(that.groupId) &&
                artifactId.equals(that.artifactId) &&
                currentVersion.equals(that.currentVersion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupId, artifactId, currentVersion);
    }
}
