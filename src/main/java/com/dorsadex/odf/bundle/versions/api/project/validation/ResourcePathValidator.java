/*
 * Classifies one resource file from its immediate parent folder and its file name. Files whose
 * parent ends with business-process always count as versioned. Files in the datastore, s3,
 * use-case/bot-task or template folders count only when their names match a version pattern: the
 * datastore pattern for datastore, the project pattern for the others. validate returns VERSIONED
 * or NON_VERSIONED; validateFileVersion also requires the module version in the name for
 * VERSIONED_VALID.
 */
package com.dorsadex.odf.bundle.versions.api.project.validation;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.project.BundleVersionPluginConstants;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcePathValidator {
    private static final Logger logger = LoggerFactory.getLogger(ResourcePathValidator.class);
    private static final String BUSINESS_PROCESS_DIR = "business-process";
    private static final String DATASTORE_DIR = "datastore";

    /**
     * Path.endsWith compares whole name elements, so use-case/bot-task needs both last folders,
     * and a folder named my-template does not match template.
     */
    private static final List<Path> versionedResourcesFolder = ImmutableList.of(
            Paths.get(BUSINESS_PROCESS_DIR),
            Paths.get(DATASTORE_DIR),
            Paths.get("s3"),
            Paths.get("use-case", "bot-task"),
            Paths.get("template"));
    private final String version;

    ResourcePathValidator(String version) {
        this.version = version;
    }

    ResourceValidationResult validate(Path resourceFile) {
        if (isVersionedResource(resourceFile)) {
            return new ResourceValidationResult(resourceFile, ResourceValidationStatus.VERSIONED);
        }

        return new ResourceValidationResult(resourceFile, ResourceValidationStatus.NON_VERSIONED);
    }

    ResourceValidationResult validateFileVersion(Path resourceFile) {
        if (isVersionedResource(resourceFile)) {
            if(isVersionValid(resourceFile)){
                return new ResourceValidationResult(resourceFile, ResourceValidationStatus.VERSIONED_VALID);
            }else{
                return new ResourceValidationResult(resourceFile, ResourceValidationStatus.NON_VERSIONED);
            }
        }
        // if file is already non-versioned don't bother
        return new ResourceValidationResult(resourceFile, ResourceValidationStatus.NON_VERSIONED);
    }

    private boolean isVersionedResource(Path file) {
        // Business-process files skip the file-name pattern check entirely.
        if (file.getParent().endsWith(Paths.get(BUSINESS_PROCESS_DIR))) {
            return true;
        }
        return versionedResourcesFolder
                .stream()
                .anyMatch(folder -> isInVersionedFolder(folder, file) && isVersionedFileName(file));
    }

    private boolean isVersionedFileName(Path file) {
        // Datastore files are checked against their own pattern instead of the project one.
        if (file.getParent().endsWith(DATASTORE_DIR)) {
            return BundleVersionPluginConstants.DATASTORE_VERSION_PATTERN.matcher(file.getFileName().toString()).find();
        }
        return BundleVersionPluginConstants.PROJECT_VERSION_PATTERN.matcher(file.getFileName().toString()).find();
    }

    private boolean isVersionValid(Path file) {
        if (file.getParent().endsWith(Paths.get(BUSINESS_PROCESS_DIR))) {
            return true;
        }

        if(file.getParent().endsWith(Paths.get(DATASTORE_DIR))){
            // Datastore names carry the version with underscores, for example version 1.2.0 is
            // looked for as "1_2_0".
            return file.getFileName().toString().contains(version.replace(".","_"));
        }

        // For version 1.2.0 a name such as report_v_1.2.0.json passes.
        boolean isVersionValid = file.getFileName().toString().contains("_v_" + version);
        if(isVersionValid){
            return true;
        }
        logger.warn("File name {} does not have the correct version post applying updates to the asset bundle", file.getFileName());
        return false;
    }

    private boolean isInVersionedFolder(Path versionedFolder, Path file) {
        return file.getParent().endsWith(versionedFolder);
    }
}
