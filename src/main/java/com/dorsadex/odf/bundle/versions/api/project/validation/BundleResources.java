/*
 * Walks every regular file under the package module's declared resource directories and has
 * ResourcePathValidator classify each one. It offers two checks. isResourcesFileNamesValid
 * classifies files by naming convention, logs the groups, and fails when no file is to be
 * versioned. isVersionInResourcesFileNamesValid classifies files by the version in their names and
 * fails when none carries the module version. Each call walks the disk again and builds fresh
 * validators, so results reflect the files present at call time.
 */
package com.dorsadex.odf.bundle.versions.api.project.validation;

import com.dorsadex.odf.bundle.versions.api.project.BundleVersionPluginConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.maven.model.FileSet;
import org.apache.maven.model.Resource;
import org.apache.maven.project.MavenProject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BundleResources {
    private static final Logger logger = LoggerFactory.getLogger(BundleResources.class);

    private final List<Resource> resources;
    /**
     * Captured once at construction, so both checks compare against the version the module had
     * then.
     */
    private final String version;

    public BundleResources(MavenProject packageModule) {
        resources = packageModule.getResources();
        version = packageModule.getVersion();
    }

    public boolean isResourcesFileNamesValid() {
        ResourcePathValidator resourcePathValidator = new ResourcePathValidator(version);

        List<ResourceValidationResult> validationResults = listResourcePaths(resources)
                .map(resourcePathValidator::validate)
                .collect(Collectors.toList());

        BundleResourcesValidator bundleResourcesValidator = new BundleResourcesValidator(validationResults);
        // Logging happens before the emptiness test, so the file lists are printed even when the
        // check then fails.
        bundleResourcesValidator.promptFileNames();

        // A single VERSIONED file is enough to pass; non-versioned files alongside it do not cause
        // failure.
        if(bundleResourcesValidator.filesToBeVersionedIsEmpty()){
            logger.warn("No files in the asset bundle follow the file naming convention {}. It should be present in the file name!",
                    BundleVersionPluginConstants.FILE_NAMING_CONVENTION);
            return false;
        }
        return true;
    }

    public boolean isVersionInResourcesFileNamesValid() {
        ResourcePathValidator resourcePathValidator = new ResourcePathValidator(version);

        List<ResourceValidationResult> validationResults = listResourcePaths(resources)
                .map(resourcePathValidator::validateFileVersion)
                .collect(Collectors.toList());

        BundleResourcesValidator bundleResourcesValidator = new BundleResourcesValidator(validationResults);

        // Passes as soon as one file is VERSIONED_VALID, even if other versioned files carry a
        // different version.
        if(bundleResourcesValidator.filesWithCorrectVersionIsEmpty()){
            logger.warn("No files in the asset bundle have correct version in the file name");
            return false;
        }
        return true;
    }

    /**
     * Files.walk is recursive and includes the start directory itself, which the regular-file
     * filter then removes along with subdirectories.
     */
    private Stream<Path> listResourcePaths(List<Resource> resources) {
        return resources.stream()
                .map(FileSet::getDirectory)
                .map(directory -> Paths.get(directory))
                .flatMap(path -> {
                    try {
                        return Files.walk(path);
                    } catch (IOException e) {
                        // A resource directory that does not exist or cannot be opened contributes
                        // no files instead of failing the build.
                        return Collections.<Path>emptyList().stream();
                    }
                })
                .filter(file -> Files.isRegularFile(file));
    }
}
