/*
 * Sorts a list of classification results into four path lists, one per status. It then answers
 * whether a list is empty and logs the to-be-versioned and not-to-be-versioned groups. The lists
 * are filled only in the constructor, keep the input order and keep duplicates. A new instance is
 * built for each check from that check's results.
 */
package com.dorsadex.odf.bundle.versions.api.project.validation;

import com.dorsadex.odf.bundle.versions.api.project.BundleVersionPluginConstants;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BundleResourcesValidator {
    private static final Logger logger = LoggerFactory.getLogger(BundleResourcesValidator.class);
    private final List<Path> filesToBeVersioned = new ArrayList<>();
    private final List<Path> filesWithWrongVersion = new ArrayList<>();
    private final List<Path> filesNotToBeVersioned = new ArrayList<>();
    private final List<Path> filesWithCorrectVersion = new ArrayList<>();
    
    
    /**
     * A null status would throw NullPointerException at the switch; each of the four current
     * constants has a case.
     */
    public BundleResourcesValidator(List<ResourceValidationResult> bundleResources) {
        for (ResourceValidationResult validationResult : bundleResources) {
            switch (validationResult.getStatus()) {
                case VERSIONED_VALID:
                    filesWithCorrectVersion.add(validationResult.getResourceFile());
                    break;
                case VERSIONED_INVALID:
                    filesWithWrongVersion.add(validationResult.getResourceFile());
                    break;
                case NON_VERSIONED:
                    filesNotToBeVersioned.add(validationResult.getResourceFile());
                    break;
                case VERSIONED:
                    filesToBeVersioned.add(validationResult.getResourceFile());
                    break;
                default:
                    // Reached only by a status constant that has no case above.
                    throw new IllegalStateException(validationResult.getStatus() + " status is not supported.");
            }
        }
    }

    boolean filesToBeVersionedIsEmpty(){
        return filesToBeVersioned.isEmpty();
    }

    boolean filesWithCorrectVersionIsEmpty(){
        return filesWithCorrectVersion.isEmpty();
    }

    /**
     * Each group is printed only when non-empty; its header message receives the system property
     * named by LINE_SEPARATOR as its argument.
     */
    void promptFileNames(){
        if(!filesToBeVersioned.isEmpty()){
            logger.info(BundleVersionPluginConstants.FILES_TO_BE_VERSIONED_LOG_MESSAGE,
                    System.getProperty(BundleVersionPluginConstants.LINE_SEPARATOR));
            filesToBeVersioned.forEach(file -> logger.info("file {} ", file.toString()));
            logger.info("=============================================================================================");
        }
        if(!filesNotToBeVersioned.isEmpty()){
            logger.warn(BundleVersionPluginConstants.FILES_NOT_TO_BE_VERSIONED_LOG_MESSAGE,
                    System.getProperty(BundleVersionPluginConstants.LINE_SEPARATOR));
            // Entries are logged at info level although the group's header is a warning.
            filesNotToBeVersioned.forEach(file -> logger.info("file {} ", file.toString()));
            logger.info("=============================================================================================");
        }
    }

}
