/*
 * Contract for a project's version coordinates. replaceProjectVersion swaps every dotted
 * version-like match of PROJECT_VERSION_PATTERN for calculateCurrentVersion(), which is evaluated
 * once per call.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import java.util.Optional;

public interface ProjectDetails {
    String getNewVersionGav();

    String getOldVersionGaPattern();

    String getCurrentVersion();

    String calculateCurrentVersion();

    Optional<String> getProperty(String property);

    default String replaceProjectVersion(String text) {
        return ProjectDetailsConstants.PROJECT_VERSION_PATTERN.matcher(text).replaceAll(calculateCurrentVersion());
    }
}
