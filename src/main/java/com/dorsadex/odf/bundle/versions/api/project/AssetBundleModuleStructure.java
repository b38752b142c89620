/*
 * Maps the fixed folder layout of an asset bundle module onto file-system paths and lists the
 * files of each kind. Every location is resolved under <project>/src/main/resources. Each public
 * stream method pairs a folder with a filter and hands it to one of two private listers, one for
 * direct children and one for all depths. A missing folder gives an empty stream, and each listing
 * is read in full before it is returned, so callers need not close it.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.MetaInfoJson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.maven.project.MavenProject;

public class AssetBundleModuleStructure {

	public static final String TEMPLATE_FOLDER = "template";

	public static final String CONFIGURATION_FILE_NAME = "install.changelog.xml";

	/**
	 * Joined under the project directory. The other element arrays are joined under the resulting
	 * resources folder; for example, use cases come from
	 * src/main/resources/use-case/business-process.
	 */
	private static final String[] resourcesPathElements = new String[] { "src", "main", "resources" };

	private static final String[] usecasesPathElements = new String[] { "use-case", "business-process" };

	private static final String[] businessProcessPathElements = new String[] { "business-process" };

	private static final String[] bcbPath = new String[] { "artifactory-dependency", "bcb" };

	private static final String[] dataStorePathElements = new String[] { "datastore" };

	/**
	 * Points to src/main/resources/datastore/migrations/install.changelog.xml, which is a file
	 * rather than a folder.
	 */
	private static final String[] dataStoreMigrationsConfigurationPathElements = new String[]{ "datastore", "migrations", CONFIGURATION_FILE_NAME };

	private static final String[] s3PathElements = new String[]{ "s3" };

	private static final String[] templateResourcesPathElements = new String[]{ TEMPLATE_FOLDER };

	private final Path projectDirectory;


	public AssetBundleModuleStructure(Path projectDirectory) {
		this.projectDirectory = Objects.requireNonNull(projectDirectory);
	}

	/**
	 * Uses the folder that contains the project's pom file as the project directory.
	 */
	public AssetBundleModuleStructure(MavenProject assetBundleMavenProject) {
		this(Paths.get(assetBundleMavenProject.getFile().toURI()).getParent());
	}

	public Stream<Path> streamUseCasePaths() {
		Path resourcesPath = getResourcesPath();
		return listFolderContent(Paths.get(resourcesPath.toString(), usecasesPathElements), this::isXml);
	}

	public Stream<Path> streamTemplateResourceFiles() {
		Path resourcesPath = getResourcesPath();
		return listFolderAndSubFolders(
				Paths.get(resourcesPath.toString(), templateResourcesPathElements),
				this::emptyFilter
		);
	}

	public Stream<Path> streamBusinessProcessZip() {
		Path resourcesPath = getResourcesPath();
		return listFolderContent(Paths.get(resourcesPath.toString(), businessProcessPathElements), this::isZip);
	}

	public Stream<Path> streamBcbJarPaths() {
		Path resourcesPath = getResourcesPath();
		return listFolderAndSubFolders(Paths.get(resourcesPath.toString(), bcbPath), this::isJar);
	}

	/**
	 * Only direct children of datastore are listed, so CSVs inside the migrations subfolder are
	 * not included.
	 */
	public Stream<Path> streamDataStorePaths() {
		Path resourcesPath = getResourcesPath();
		return listFolderContent(
				Paths.get(resourcesPath.toString(), dataStorePathElements),
				this::isCsv
		);
	}

	public Stream<Path> streamS3Paths() {
		Path resourcesPath = getResourcesPath();
		return listFolderAndSubFolders(
				Paths.get(resourcesPath.toString(), s3PathElements),
				this::emptyFilter
		);
	}

	public Path getMetaInfoJsonPath() {
		Path resourcesPath = getResourcesPath();
		return Paths.get(resourcesPath.toString(), MetaInfoJson.INFO_FILE_NAME);
	}

	/**
	 * Existence is not checked here; callers test the returned path.
	 */
	public Path getDataStoreMigrationConfigurationPath() {
		return Paths.get(getResourcesPath().toString(), dataStoreMigrationsConfigurationPathElements);
	}

	private Path getResourcesPath() {
		return Paths.get(projectDirectory.toString(), resourcesPathElements);
	}

	/**
	 * The .xml and .jar checks are case-sensitive, while the .zip and .csv checks lower-case the
	 * path first, so A.XML is skipped but B.ZIP is kept.
	 */
	private boolean isXml(Path path) {
		return path.toString().endsWith(".xml");
	}

	private boolean isJar(Path path) {
		return path.toString().endsWith(".jar");
	}

	private boolean isZip(Path path) {
		return path.toString().toLowerCase().endsWith(".zip");
	}

	private boolean isCsv(Path path) {
		return path.toString().toLowerCase().endsWith(".csv");
	}

	/**
	 * Accepts every path, for folders where any kind of file is wanted.
	 */
	private boolean emptyFilter(Path path) {
		return true;
	}

	/**
	 * Searches at unlimited depth and keeps regular files only. The search is done and its
	 * directory handles closed before the stream is returned.
	 */
	private Stream<Path> listFolderAndSubFolders(Path folder, Predicate<Path> filter) {
		// Checking existence first avoids the IOException that Files.find would raise for a
		// missing folder; other I/O failures become IllegalStateException.
		try (Stream<Path> files = folder.toFile().exists()?
				Files.find(folder, Integer.MAX_VALUE, (filePath, fileAttr) -> fileAttr.isRegularFile()) :
				Stream.empty()) {
			return files.filter(filter).collect(Collectors.toList()).stream();
		} catch (IOException e) {
			throw new IllegalStateException("Unable to list folder content recursively", e);
		}
	}

	/**
	 * Lists direct children only. Directories are included if they pass the filter, for example a
	 * folder named x.csv. The folder is listed and closed before the stream is returned.
	 */
	private Stream<Path> listFolderContent(Path folder, Predicate<Path> filter) {
		// Handles a missing folder the same way as the recursive lister.
		try (Stream<Path> content = folder.toFile().exists() ? Files.list(folder) : Stream.empty()) {
			return content.filter(filter).collect(Collectors.toList()).stream();
		} catch (IOException e) {
			throw new IllegalStateException("Unable to list folder content", e);
		}
	}

}
