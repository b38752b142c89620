/*
 * Shared patterns, log templates and naming text for recognising versioned asset bundle file
 * names.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import java.util.regex.Pattern;

/**
 * Bundle version plugin constants
 *
 */
public class BundleVersionPluginConstants {

    /**
     * Matches _v_, then number groups that each end in a dot, then a final token that contains a
     * digit. _v_1.2.3 and _v_1.0.0-SNAPSHOT match, _v_abc does not. The datastore variant uses
     * underscores instead, e.g. _v_1_2_3.
     */
    public static final Pattern PROJECT_VERSION_PATTERN = Pattern.compile("_v_" + "(?:\\d*\\.)+" + "(?:(?:[0-9A-Za-z-]*(?:\\d)+[0-9A-Za-z-]*))+");
    public static final Pattern DATASTORE_VERSION_PATTERN = Pattern.compile("_v_" + "(?:\\d*\\_)+" + "(?:(?:[0-9A-Za-z-]*(?:\\d)+[0-9A-Za-z-]*))+");
    public static final String FILES_NOT_TO_BE_VERSIONED_LOG_MESSAGE = "Asset bundle files which will not be versioned are the following: Please add \"_v_\" in the file name if you want it to be versioned by versioning plugin {} ";
    public static final String FILES_TO_BE_VERSIONED_LOG_MESSAGE = "Asset bundle files which will be versioned are the following: {}";
    public static final String LINE_SEPARATOR = "line.separator";

    public static final String FILE_NAMING_CONVENTION = "_v_{project.version}";

}
