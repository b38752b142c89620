/*
 * Answers whether a Maven project holds a file matching a predicate, searching recursively through
 * each resources directory ending in main/resources and through the build output directory. Paths
 * given to the predicate are relative to the searched directory. A directory that does not exist
 * simply counts as no match.
 */
package com.dorsadex.odf.bundle.versions.plugin.maven;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.apache.maven.model.Resource;
import org.apache.maven.project.MavenProject;

public final class MavenProjectUtils {

    private MavenProjectUtils() {
    }

    public static boolean containMainResourcesOrTarget(
            MavenProject mavenProject,
            Predicate<Path> matcher
    ) {
        boolean containInResources =
                mavenProject
                        .getResources()
                        .stream()
                        .filter(MavenProjectUtils::isMainResource)
                        .anyMatch(resource -> containResources(resource, matcher));

        // Evaluated even when a resource already matched, because both results are computed before
        // being combined.
        Path outputDirectory = Paths.get(mavenProject.getBuild().getOutputDirectory());
        boolean containsInTarget = containResources(outputDirectory, matcher);

        return containInResources || containsInTarget;
    }

    private static boolean containResources(Resource resource, Predicate<Path> matcher) {
        Path resourceDirectory = Paths.get(resource.getDirectory());
        return containResources(resourceDirectory, matcher);
    }

    private static boolean containResources(Path resourcesPath, Predicate<Path> matcher) {
        if (resourcesPath.toFile().exists()) {
            // Unbounded depth; try-with-resources closes the stream, which releases the underlying
            // directory handles.
            try (Stream<Path> searchResult = Files.find(resourcesPath, Integer.MAX_VALUE, MavenProjectUtils::isFile)) {
                return searchResult
                        .map(resourcesPath::relativize)
                        .anyMatch(matcher);

            } catch (IOException e) {
                // Wrapped as unchecked so the error can leave the stream lambda in
                // containMainResourcesOrTarget.
                throw new MojoExecutionRuntimeException("Unable to verify current project.", e);
            }
        }
        return false;
    }

    private static boolean isMainResource(Resource resource) {
        return Paths.get(resource.getDirectory()).endsWith(Paths.get("main", "resources"));
    }

    private static boolean isFile(Path path, BasicFileAttributes attributes) {
        return path.toFile().exists() && attributes.isRegularFile();
    }
}
