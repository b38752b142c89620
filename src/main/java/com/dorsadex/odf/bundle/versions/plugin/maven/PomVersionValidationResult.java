/*
 * Holds the root, package and per-BCB POM versions and checks that they are all equal, logging
 * each version first and then an info or error summary.
 */
package com.dorsadex.odf.bundle.versions.plugin.maven;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PomVersionValidationResult {

    private static final Logger logger = LoggerFactory.getLogger(PomVersionValidationResult.class);    
    
    private final String rootPomVersion;
    private final String packagePomVersion;
    private final Map<String, String> bcbArtifactIdPomVersionMap;
    
    public PomVersionValidationResult(String rootPomVersion, String packagePomVersion, Map<String, String> bcbArtifactIdPomVersionMap){
        this.rootPomVersion = rootPomVersion;
        this.packagePomVersion = packagePomVersion;
        this.bcbArtifactIdPomVersionMap = bcbArtifactIdPomVersionMap;
    }
    
    public boolean validatePomVersionsInProject(){
        displayAllPomVersions();

        List<String> allPomVersions = new ArrayList<>();
        allPomVersions.add(rootPomVersion);
        allPomVersions.add(packagePomVersion);
        // Order does not matter; an empty BCB map just compares root against package.
        allPomVersions.addAll(bcbArtifactIdPomVersionMap.values());

        // limit(2) stops once a second distinct version is seen; e.g. 1.0, 1.0, 1.1 yields 2
        // distinct values and returns false, while all 1.0 yields 1 and returns true.
        boolean pomVersionResult = allPomVersions.stream()
                .distinct()
                .limit(2)
                .count() <= 1;
        
        if (pomVersionResult) {
            logger.info("Pre-check of root, bcb & package pom is completed. All pom versions are same");
        } else {
            logger.error("Pre-check of root, bcb & package pom is completed. Pom versions are different. Please ensure all versions are same");
        }
        return pomVersionResult;
    }

    public void displayAllPomVersions() {
        logger.info("Root pom version is {}", rootPomVersion);
        logger.info("Package pom version is {}", packagePomVersion);
        // Follows the map's iteration order, which is unspecified for the HashMap built in
        // MavenProjectStructure.
        bcbArtifactIdPomVersionMap.forEach((artifactId, bcbVersion) -> {
            logger.info("Bcb : {} pom version is {}", artifactId, bcbVersion);
        });

    }
}
