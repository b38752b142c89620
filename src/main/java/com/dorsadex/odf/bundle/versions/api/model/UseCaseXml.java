/*
 * Wraps a use-case XML file whose name may carry a project version, parsing its steps on
 * construction. Applying updates loads the file into an XmlFile, applies the updates and a
 * composite-structure side effect, writes the result back to the original path, and then renames
 * it to the new name. I/O and parse failures surface as MojoExecutionRuntimeException.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.model.steps.BusinessProcessSteps;
import com.dorsadex.odf.bundle.versions.api.model.steps.Steps;
import com.dorsadex.odf.bundle.versions.api.model.update.Update;
import com.dorsadex.odf.bundle.versions.api.model.update.UpdateType;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

public class UseCaseXml implements Updatable<UseCaseXml> {

  private final Path xmlFile;
  private final Path newFilePath;
  private final UpdateType updateType;
  private final Steps usecaseSteps;

  public UseCaseXml(Path xmlFile, ProjectDetails projectDetails) throws IOException, SAXException {
    // The target file name is the current file name with the project version replaced by
    // ProjectDetails.
    this(xmlFile, projectDetails.replaceProjectVersion(FilenameUtils.getName(xmlFile.toString())));
  }

  public UseCaseXml(Path xmlFile, String newFileName) throws IOException, SAXException {
    this.xmlFile = xmlFile;
    // The renamed file stays in the same directory as the original.
    this.newFilePath = Paths.get(xmlFile.getParent().toString(), newFileName);
    this.updateType = UpdateType.USE_CASE;
    // Steps are parsed from the file as it is at construction, before any updates are applied.
    this.usecaseSteps = new BusinessProcessSteps(new FileInputStream(xmlFile.toFile()),updateType);
  }

  @Override
  public UseCaseXml applyUpdates(List<Update> updates) {
    try {
      // Order matters: the save writes to the old path, and only then is that file moved to the
      // new name.
      try (XmlFile xmlResource = new XmlFile(xmlFile)) {
        xmlResource.applyUpdates(updates);
        new CompositeStructureSideEffect(xmlResource, updateType).apply(updates);
        xmlResource.save(xmlFile);
        renameFile(xmlFile, newFilePath);
      }
    } catch (IOException | SAXException e) {
      // Checked exceptions are wrapped so this method fits the Updatable signature, which declares
      // none.
      throw new MojoExecutionRuntimeException(String
          .format("Unable to apply updates for usecase %s", xmlFile.toFile().getAbsolutePath()),
          e);
    }

    return this;
  }

  public Steps getUseCaseSteps() {
    return usecaseSteps;
  }

  private void renameFile(Path xmlFilePath, Path newFilePath) {
    // When the new name equals the old one, no rename is attempted.
    if (!StringUtils.equals(xmlFile.toString(), newFilePath.toString())) {
      final File oldXmlFile = xmlFilePath.toFile();
      final File newFile = newFilePath.toFile();
      // File.renameTo reports failure by returning false instead of throwing, so the result is
      // checked explicitly.
      if (!oldXmlFile.renameTo(newFile)) {
        throw new MojoExecutionRuntimeException(String
            .format("Unable to update version in usecase filename: %s", newFile.getAbsolutePath()));
      }
    }
  }
}
