/*
 * Works on a business process zip through a copy in a fresh temporary directory, so updates do not
 * touch the original until a save. The constructor copies the zip and opens the copy for
 * project.xml edits, and applyUpdates changes only that copy. save writes the copy's bytes over
 * the original or over another path. saveAndRename also renames the original to a name with the
 * project version replaced.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.model.steps.Steps;
import com.dorsadex.odf.bundle.versions.api.model.update.BusinessProcessUpdates;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.lingala.zip4j.ZipFile;

import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

/**
 * Business process zip file to be updated
 */
public class BusinessProcessZip {

    private final BusinessProcessXml businessProcessXml;
    private final File initialZip;
    /**
     * Temporary copy that receives every edit; its bytes are what save writes out.
     */
    private final File copiedZip;
    private final ProjectDetails projectDetails;

    public BusinessProcessZip(final ProjectDetails projectDetails, Path bpZip) throws IOException, SAXException {
        this.projectDetails = projectDetails;
        Path temporaryZipFolder = newTemporaryDirectory("temporary-zip-folder");

        copiedZip = copyFileToDirectory(temporaryZipFolder, bpZip);
        // The original zip, which save overwrites and saveAndRename moves.
        initialZip = bpZip.toFile();

        ZipFile bpZipFile = new ZipFile(copiedZip);
        businessProcessXml = new BusinessProcessXml(bpZipFile);
    }

    public BusinessProcessZip applyUpdates(BusinessProcessUpdates bpUpdates) {
        businessProcessXml.applyUpdates(bpUpdates.getUpdates());
        return this;
    }

    public void saveAndRename() {
        // Saving first puts the edited bytes into the original before it is moved, so the renamed
        // file holds the updates.
        save();
        File fileWithNewName = getFileWithNewName(projectDetails, initialZip);
        if (!initialZip.renameTo(fileWithNewName)) {
            throw new MojoExecutionRuntimeException(String.format("Unable to update version in business process zip to %s", fileWithNewName.getAbsolutePath()));
        }
    }

    public void save(final Path path) {
        copyFiles(copiedZip, path.toFile());
    }

    public void save() {
        copyFiles(copiedZip, initialZip);
    }

    public Steps getBusinessProcessSteps() {
        return businessProcessXml.getBusinessProcessSteps();
    }

    public String getInitialZipName() {
        return initialZip.getName();
    }

    private static File copyFileToDirectory(Path directory, Path initialFile) {
        Path temporaryZipFile = newTemporaryZipFile(directory, "temporary_zip_file");
        copyPaths(initialFile, temporaryZipFile);
        return temporaryZipFile.toFile();
    }

    private static Path newTemporaryDirectory(String baseName) {
        try {
            Path tempDirectory = Files.createTempDirectory(baseName);
            // Deletion at JVM exit runs in reverse order of registration. The zip copy, registered
            // later, is removed first, and this directory is deleted only if it is then empty.
            tempDirectory.toFile().deleteOnExit();
            return tempDirectory;
        } catch (IOException e) {
            throw new IllegalStateException("Unable to create temporary directory", e);
        }
    }

    private static Path newTemporaryZipFile(Path directory, String fileName) {
        try {
            Path tempFile = Files.createTempFile(directory, fileName, "zip");
            tempFile.toFile().deleteOnExit();
            return tempFile;
        } catch (IOException e) {
            throw new IllegalStateException("Unable to create temporary file", e);
        }
    }

    private static void copyFiles(File from, File to) {
        copyPaths(from.toPath(), to.toPath());
    }

    private static void copyPaths(Path from, Path to) {
        try (InputStream input = Files.newInputStream(from);
             OutputStream output = Files.newOutputStream(to)) {
            IOUtils.copy(input, output);
        } catch (IOException e) {
            throw new IllegalStateException(String.format("Unable to copy from %s to %s",
                    from.toAbsolutePath(),
                    to.toAbsolutePath()), e);
        }
    }

    private static File getFileWithNewName(ProjectDetails projectDetails, File initialZip) {
        // The new file stays in the original's directory; only the file name goes through
        // replaceProjectVersion.
        String path = Paths.get(initialZip.toURI()).getParent().toString();
        String newName = projectDetails.replaceProjectVersion(initialZip.getName());
        return Paths.get(path, newName).toFile();
    }
}
