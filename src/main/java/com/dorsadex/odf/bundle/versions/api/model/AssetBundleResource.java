/*
 * Holds a file path and the current project version, and renames the file so the text after the
 * version separator becomes that version. getUpdatedFilename builds the new name and runs the
 * checkFileName hook. rename applies that name on disk and stores the new path, so a later rename
 * starts from it. Subclasses change the version text and the name validation by overriding the two
 * protected hooks.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.model.update.Update;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FilenameUtils;

/**
 * Asset bundle resource.
 */
public class AssetBundleResource {
    public static final String VERSION_SEPARATOR = "_v_";
    /**
     * Arguments are the base name, the version and the extension, in that order.
     */
    private static final String VERSIONED_FILENAME_FORMAT = "%s" + VERSION_SEPARATOR + "%s.%s";

    private Path resourcePath;
    private String currentVersion;

    public AssetBundleResource(Path resourcePath, final String currentVersion) {
        this.resourcePath = resourcePath;
        this.currentVersion = currentVersion;
    }

    /**
     * Renames in the same directory to the name from getUpdatedFilename and keeps the new path; a
     * failed rename aborts with a runtime exception.
     */
    void rename() {
        File srcFile = resourcePath.toFile();
        String dstFileName = getUpdatedFilename();
        File dstFile = Paths.get(srcFile.getParent(), dstFileName).toFile();
        if (!srcFile.renameTo(dstFile)) {
            throw new MojoExecutionRuntimeException(String.format("Unable to update version in filename: %s", srcFile.getAbsolutePath()));
        }
        resourcePath = dstFile.toPath();
    }

    public String getUpdatedFilename() {
        final String srcFile = resourcePath.toFile().getName();
        String filenameWithoutExtension = FilenameUtils.removeExtension(srcFile);
        String[] splittedFilename = filenameWithoutExtension.split(VERSION_SEPARATOR);
        // Only a name with exactly one separator is rewritten: with version "2.0",
        // "orders_v_1.0.csv" becomes "orders_v_2.0.csv". A name with no separator, or with
        // several, is returned unchanged but is still checked.
        String newFileName = splittedFilename.length == 2
                ? String.format(VERSIONED_FILENAME_FORMAT, splittedFilename[0], normalizeVersionFormat(currentVersion), FilenameUtils.getExtension(srcFile))
                : srcFile;
        checkFileName(newFileName);
        return newFileName;
    }

    protected void checkFileName(final String fileName) {
        //do nothing by default
    }

    protected String normalizeVersionFormat(String version) {
        return version;
    }

    protected Path getResourcePath() {
        return resourcePath;
    }

    /**
     * Returns this same instance so the caller can chain rename on it.
     */
    AssetBundleResource applyUpdate(Update update) {
        return this;
    }
}
