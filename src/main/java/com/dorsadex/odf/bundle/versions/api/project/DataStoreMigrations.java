/*
 * Collects the versioned data-store migrations reachable from an install changelog. A file path is
 * read as the changelog itself, and a directory is searched for install.changelog.xml. A null or
 * missing path, or a directory without that changelog, yields an empty list instead of an error.
 * From the changelog, only includes whose file starts with "versioned/" are followed; each such
 * changelist is opened, and every include in it becomes a DataStoreMigration, in document order.
 * The list is built once, in the constructor.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.DataStoreMigration;
import com.dorsadex.odf.bundle.versions.api.model.XmlFile;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DataStoreMigrations {

  public static final String CONFIGURATION_FILE_NAME = "install.changelog.xml";
  private final List<DataStoreMigration> migrations;

  public DataStoreMigrations(final Path migrationsDirectoryPath) {
    // The existence check comes first, so the isFile test below only runs on paths that exist.
    if (migrationsDirectoryPath == null || !migrationsDirectoryPath.toFile().exists()) {
      migrations = Collections.emptyList();
    } else if (migrationsDirectoryPath.toFile().isFile()) {
      migrations = getMigrationsByInstallChangelog(migrationsDirectoryPath);
    } else {
      migrations = getMigrationsByDirectoryPath(migrationsDirectoryPath);
    }
  }

  public List<DataStoreMigration> getVersionedMigrations() {
    return migrations;
  }

  private List<DataStoreMigration> getMigrationsByDirectoryPath(final Path migrationsDirectoryPath) {
    // Both resolve and Paths.get point at the same file in the given directory.
    return migrationsDirectoryPath.resolve(CONFIGURATION_FILE_NAME).toFile().exists()
        ? getMigrationsByInstallChangelog(Paths.get(migrationsDirectoryPath.toString(), CONFIGURATION_FILE_NAME))
        : Collections.emptyList();
  }

  private List<DataStoreMigration> getMigrationsByInstallChangelog(final Path installChangelogFile) {
    // Two levels: the install changelog lists versioned changelists, and each of those lists the
    // migration files.
    return streamIncludedPaths(installChangelogFile, "//include[starts-with(@file, \"versioned/\")]")
        .flatMap(path -> getMigrationsByChangelist(path).stream())
        .collect(Collectors.toList());
  }

  private List<DataStoreMigration> getMigrationsByChangelist(final Path changelist) {
    return streamIncludedPaths(changelist, "//include")
        .map(DataStoreMigration::new)
        .collect(Collectors.toList());
  }

  // Resolves the "file" attribute of each matched include against the changelist's directory.
  private Stream<Path> streamIncludedPaths(final Path changelistFilePath, final String xPath) {
    // Include paths are relative to the XML file that holds them; db/install.changelog.xml with
    // file="versioned/v1.xml" gives db/versioned/v1.xml.
    final String parentDirectory = changelistFilePath.getParent().toString();
    final List<Path> versionedChangeSetPaths = new ArrayList<>();
    // Read and parse failures are wrapped in MojoExecutionRuntimeException, which is unchecked and
    // so can pass out of the stream lambdas that call this method.
    try (final XmlFile changelistXml = new XmlFile(changelistFilePath)) {
      final NodeList versionedChangeSetIncludes = changelistXml.getNodeList(xPath);
      for (int i = 0; i < versionedChangeSetIncludes.getLength(); i++) {
        final Node include = versionedChangeSetIncludes.item(i);
        // Each matched include is expected to carry a file attribute.
        final String changeSetRelativePath = include.getAttributes().getNamedItem("file").getTextContent();
        versionedChangeSetPaths.add(Paths.get(parentDirectory, changeSetRelativePath));
      }
    } catch (IOException | SAXException e) {
      throw new MojoExecutionRuntimeException("Unable to read changeset " + changelistFilePath, e);
    }
    // The paths are collected into a list first, so the XML file is closed before callers consume
    // the stream.
    return versionedChangeSetPaths.stream();
  }
}
