/*
 * Checks the whole text against one precompiled 8-4-4-4-12 pattern of hex digits in either case.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import java.util.regex.Pattern;

/**
 * Tells whether a text is a UUID in its usual 8-4-4-4-12 hex form.
 */
public final class UUIDChecker {

    private static final Pattern UUID_PATTERN =
            Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

    private UUIDChecker() {
    }

    public static boolean isUUID(String text) {
        // matches() needs the full text to fit, so surrounding spaces or braces fail, and a null
        // text throws from matcher.
        return UUID_PATTERN.matcher(text).matches();
    }
}
