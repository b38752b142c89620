package com.dorsadex.odf.bundle.versions.api.project;

import java.util.regex.Pattern;

/**
 * The version pattern matches any dotted token whose last part has a digit, such as
 * "1.2.3-SNAPSHOT".
 */
public final class ProjectDetailsConstants {

    // With this pattern, we'll bump all version at once
    public static final Pattern PROJECT_VERSION_PATTERN = Pattern.compile("(?:\\d*\\.)+(?:(?:[0-9A-Za-z-]*(?:\\d)+[0-9A-Za-z-]*))+");
    static final String NEW_VERSION_FORMAT = "%s:%s:%s";
    static final String OLD_VERSION_GA_PATTERN_FORMAT = "%s:%s";

    private ProjectDetailsConstants() {
        // Intentionally do nothing
    }
}
