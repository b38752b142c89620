/*
 * Turns a project directory into a MavenProject through the Maven ProjectBuilder and the current
 * session's building request. The path must be a directory holding pom.xml, otherwise an unchecked
 * MojoExecutionRuntimeException is raised. Building errors are wrapped the same way. Model
 * problems that do not stop the build are logged as warnings, and the project is still returned.
 */
package com.dorsadex.odf.bundle.versions.plugin.maven.model;

import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.io.File;
import java.nio.file.Path;
import java.util.Objects;

import org.apache.maven.execution.MavenSession;
import org.apache.maven.project.MavenProject;
import org.apache.maven.project.ProjectBuilder;
import org.apache.maven.project.ProjectBuildingException;
import org.apache.maven.project.ProjectBuildingRequest;
import org.apache.maven.project.ProjectBuildingResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MavenProjectProvider {

    private static final Logger logger = LoggerFactory.getLogger(MavenProjectProvider.class);

    private final ProjectBuilder projectBuilder;
    private final MavenSession mavenSession;

    public MavenProjectProvider(ProjectBuilder projectBuilder, MavenSession mavenSession) {
        this.projectBuilder = Objects.requireNonNull(projectBuilder);
        this.mavenSession = Objects.requireNonNull(mavenSession);
    }

    public MavenProject build(Path projectDirectory) {
        return build(projectDirectory.toFile());
    }

    public MavenProject build(File projectDirectory) {
        // A missing path also fails this test, so it is reported with the regular-file message.
        if (!projectDirectory.isDirectory()) {
            throw new MojoExecutionRuntimeException("Project directory should not be a regular file: "
                    + projectDirectory.getAbsolutePath());
        }

        File pomFile = new File(projectDirectory, "pom.xml");
        if (!pomFile.exists()) {
            throw new MojoExecutionRuntimeException("There is no pom file in directory: "
                    + projectDirectory.getAbsolutePath());
        }

        logger.info("Building maven project: '{}'", pomFile.getAbsolutePath());
        // The request is taken from the session and changed in place before the build.
        ProjectBuildingRequest request = mavenSession.getProjectBuildingRequest();
        request.setResolveDependencies(true);
        // Dependencies are resolved, but plugin configuration is not processed.
        request.setProcessPlugins(false);
        ProjectBuildingResult buildingResult = buildProject(pomFile, request);
        // These problems did not abort the build, so they are only logged at warning level.
        logModelProblems(buildingResult);
        return buildingResult.getProject();
    }

    private ProjectBuildingResult buildProject(File pomFile, ProjectBuildingRequest request) {
        try {
            return projectBuilder.build(pomFile, request);
        } catch (ProjectBuildingException e) {
            throw new MojoExecutionRuntimeException("Found problems while building POM model from file: " + pomFile.getAbsolutePath(), e);
        }
    }

    private static void logModelProblems(ProjectBuildingResult buildingResult) {
        buildingResult
                .getProblems()
                .stream()
                .map(Object::toString)
                .forEach(logger::warn);
    }

}
