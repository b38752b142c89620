/*
 * Replaces the first version token in a template string with "v" followed by the project's current
 * version.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.util.function.UnaryOperator;
import java.util.regex.Pattern;

public class TemplateContentUpdateFunction implements UnaryOperator<String> {
    /**
     * Matches "v", optional digits and a dot, further digit-and-dot groups, then a token
     * containing at least one digit. In "Review v1.2.3" it matches "v1.2.3", while "v1" alone has
     * no dot and does not match.
     */
    private static final Pattern HUMAN_TASK_TITLE_PATTERN
            = Pattern.compile("((?:v\\d*\\.){1}(?:\\d*\\.)*(?:(?:[0-9A-Za-z-]*(?:\\d)+[0-9A-Za-z-]*))){1}");
    private static final String VERSION_PREFIX = "v";

    private final ProjectDetails projectDetails;

    public TemplateContentUpdateFunction(ProjectDetails projectDetails) {
        this.projectDetails = projectDetails;
    }

    @Override
    public String apply(String oldContent) {
        // Only the first match changes, and text without a match comes back unchanged.
        // calculateCurrentVersion is still called on every apply.
        return HUMAN_TASK_TITLE_PATTERN.matcher(oldContent)
                .replaceFirst(VERSION_PREFIX + projectDetails.calculateCurrentVersion());
    }


}
