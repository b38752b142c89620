/*
 * Captures, once at construction, the root module's version, the package module's details and
 * directory, and one MavenProjectDetails per BCB project, all read from a MavenProjectStructure.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.plugin.maven.MavenProjectStructure;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.maven.project.MavenProject;

public class OdfProjectDetails {
    private final String currentVersion;

    private final MavenProjectDetails packageProjectDetails;

    private final List<MavenProjectDetails> bcbProjectsDetails;

    private final Path packageProjectPath;

    public OdfProjectDetails(MavenProjectStructure mavenProjectStructure) {
        // The current version comes from the root module, not from the package module.
        currentVersion = mavenProjectStructure.getRootModule().getVersion();
        MavenProject packageModule = mavenProjectStructure.getPackageModule();
        packageProjectDetails = new MavenProjectDetails(packageModule);

        // The list follows the order returned by getAsMavenProjects.
        bcbProjectsDetails = mavenProjectStructure.getBcbProjects().getAsMavenProjects()
                .stream()
                .map(MavenProjectDetails::new)
                .collect(Collectors.toList());

        // getFile is the package module's POM, so its parent is the package module's directory.
        packageProjectPath = mavenProjectStructure.getPackageModule().getFile().toPath().getParent();
    }

    public MavenProjectDetails getPackageProjectDetails() {
        return packageProjectDetails;
    }

    public List<MavenProjectDetails> getBcbProjectsDetails() {
        return bcbProjectsDetails;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public Path getPackageProjectPath() {
        return packageProjectPath;
    }
}
