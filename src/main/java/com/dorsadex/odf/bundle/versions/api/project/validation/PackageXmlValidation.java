/*
 * Checks that the assembly descriptor in the package module's assembly folder points at one of the
 * given projects, in both its outputDirectory and its include entries. Files in the folder are
 * parsed with jsoup until the first one containing an assembly element. In that file,
 * ${project.version} is replaced with the package module version. Each extracted text is then
 * compared with strings built from every project's coordinates. Both entries must match some
 * project, though not necessarily the same one. Folder and parse failures become
 * MojoExecutionRuntimeException.
 */
package com.dorsadex.odf.bundle.versions.api.project.validation;

import com.dorsadex.odf.bundle.versions.plugin.maven.BcbMavenProjects;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.maven.project.MavenProject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PackageXmlValidation {
    private static final Logger logger = LoggerFactory.getLogger(PackageXmlValidation.class);
    private final Path assemblyFolderPath;
    private final BcbMavenProjects bcbMavenProjects;
    private final MavenProject packageModule;

    /**
     * jsoup's text() joins the text of all matches with spaces, so with several dependencySet
     * entries the joined value is compared as one string.
     */
    private static final String OUTPUT_DIRECTORY_TAG_SELECTOR ="dependencySets > dependencySet > outputDirectory";
    private static final String INCLUDE_TAG_SELECTOR = "dependencySets > dependencySet > includes > include";
    private static final String PROJECT_VERSION = "${project.version}";
    private static final String OUTPUT_DIRECTORY_PATH_PREFIX = "artifactory-dependency/bcb";
    /**
     * Internal keys that pick which string format generateAssemblyPathFromBcb builds; they are not
     * element names.
     */
    private static final String OUTPUT_DIRECTORY_TAG = "outputDirectory";
    private static final String INCLUDE_TAG = "includeTag";


    public PackageXmlValidation(MavenProject packageModule, BcbMavenProjects bcbMavenProjects) {
        Path packageModulePath = packageModule.getBasedir().toPath();
        this.assemblyFolderPath = Paths.get(packageModulePath.toString(), "assembly");
        this.bcbMavenProjects = bcbMavenProjects;
        this.packageModule = packageModule;
    }


    public boolean isPackageXmlFileValid() {
        // A missing assembly folder throws here and is rethrown below instead of reaching the
        // error log and false result.
        try (Stream<Path> files = Files.list(assemblyFolderPath)) {
            // The stream is lazy, so files are parsed only up to the first assembly document;
            // Files.list gives no ordering, so with several candidates the one chosen is not
            // fixed.
            Optional<Document> packageXmlDocument =  files
                    .map(this::generateJsoupDocument)
                    .filter(this::isAssemblyConfiguration)
                    .findFirst();

            return packageXmlDocument
                    .map(this::checkOutputDirectoryTagAndIncludeTag)
                    .orElseGet(() -> {
                        // Reached for an empty folder or when no parsed file contains an assembly
                        // element.
                        logger.error("<assembly> tag not found in package.xml or package.xml file not present. Please check project structure");
                        return false;
                    });

        } catch (IOException e) {
            throw new MojoExecutionRuntimeException("Unable to validate outputDirectory and include tags in package.xml file", e);
        }
    }

    private boolean checkOutputDirectoryTagAndIncludeTag(Document document){
        // The && short-circuits, so the include entry is neither checked nor logged when the
        // outputDirectory entry fails.
        return validateOutputDirectoryTag(document) && validateIncludeTag(document);
    }

    // extracts the path from package.xml for the selector and replaces ${project.version} with the package module version
    private String extractBcbRelatedPathsFromPackageModule(Document document, String selector){
        // No match yields an empty string, which then triggers the hardcoded-version warning and
        // matches no generated value.
        String bcbRelatedPathFromPackage =  document.select(selector).text();

        if (bcbRelatedPathFromPackage.contains(PROJECT_VERSION)) {
            // For example "artifactory-dependency/bcb/a/b/core/${project.version}" with module
            // version 1.0 becomes "artifactory-dependency/bcb/a/b/core/1.0"; every occurrence is
            // replaced.
            bcbRelatedPathFromPackage =
                    bcbRelatedPathFromPackage.replace(PROJECT_VERSION, packageModule.getVersion());
        } else {
            logger.warn("Please replace hardcoded version number in outputDirectory tag/include tag inside <dependencySets> with {} and remove explicit version tags from bcb modules and parent module",
                    PROJECT_VERSION);
        }

        logger.info("Extracted Path from package.xml for selector {} is  {}", selector, bcbRelatedPathFromPackage);

        return bcbRelatedPathFromPackage;
    }

    private boolean validateOutputDirectoryTag(Document document){
        String outputDirectoryPathFromPackage = extractBcbRelatedPathsFromPackageModule(document, OUTPUT_DIRECTORY_TAG_SELECTOR);

        // A project with groupId a.b, artifactId core and version 1.0 yields
        // "artifactory-dependency/bcb/a/b/core/1.0".
        boolean outputDirectoryValidationResult = bcbMavenProjects.getAsMavenProjects()
                .stream()
                .map(project -> generateAssemblyPathFromBcb(project, OUTPUT_DIRECTORY_PATH_PREFIX, OUTPUT_DIRECTORY_TAG))
                .anyMatch(path -> path.equals(outputDirectoryPathFromPackage));

        if(outputDirectoryValidationResult){
            logger.info("<outputDirectory> value in package.xml is valid and it matches with bcb " +
                    "groupId, artifactId and version");
        }else{
            logger.warn("<outputDirectory> value in package.xml is invalid and it does not match with bcb " +
                    "groupId,artifactId and version. Please correct the path here.");
        }
        return outputDirectoryValidationResult;
    }


    private boolean validateIncludeTag(Document document) {
        String includeTagPathFromPackage = extractBcbRelatedPathsFromPackageModule(document, INCLUDE_TAG_SELECTOR);

        // The same project with packaging jar yields "a.b:core:jar:1.0"; the empty prefix is
        // ignored for this format.
        boolean includeTagValidationResult = bcbMavenProjects.getAsMavenProjects()
                .stream()
                .map(project -> generateAssemblyPathFromBcb(project, "", INCLUDE_TAG))
                .anyMatch(path -> path.equals(includeTagPathFromPackage));

        if(includeTagValidationResult){
            logger.info("<include> value in package.xml is valid and it matches with bcb " +
                    "groupId, artifactId and version");
        }else{
            logger.warn("<include> value in package.xml is invalid and it does not match with bcb " +
                    "groupId,artifactId and version");
        }

        return includeTagValidationResult;
    }


    /**
     * Returns an empty string for any pathType other than the two keys, and only the
     * outputDirectory format uses the prefix.
     */
    private String generateAssemblyPathFromBcb(MavenProject bcbMavenProject, String prefix, String pathType) {
        // outputDirectory or include path generation from bcb project info
        String generatedPathFromBcbInfo = "";

        switch (pathType){
            case OUTPUT_DIRECTORY_TAG:
                // The dots in the groupId become slashes, since the replacement "\\/" is an
                // escaped slash.
                generatedPathFromBcbInfo = String.format("%s/%s/%s/%s",
                        prefix,
                        bcbMavenProject.getGroupId().replaceAll("\\.", "\\/"),
                        bcbMavenProject.getArtifactId(),
                        bcbMavenProject.getVersion());
                logger.info(generatedPathFromBcbInfo);

                break;
            case INCLUDE_TAG:
                generatedPathFromBcbInfo = bcbMavenProject.getGroupId() + ":" +
                        bcbMavenProject.getArtifactId() + ":" +
                        bcbMavenProject.getPackaging() + ":" +
                        bcbMavenProject.getVersion();

                logger.info(generatedPathFromBcbInfo);
                break;
            default:
                break;
        }

        return  generatedPathFromBcbInfo;
    }

    /**
     * jsoup parses with its HTML parser, so an assembly element anywhere in the file qualifies,
     * whatever its nesting.
     */
    private boolean isAssemblyConfiguration(Document document) {
        return !document.select("assembly").isEmpty();
    }


    private Document generateJsoupDocument(Path path) {
        try {
            File packageXmlFile = new File(path.toString());
            // Parsed as UTF-8; an unreadable file aborts the whole validation rather than being
            // skipped.
            return Jsoup.parse(packageXmlFile, "UTF-8");

        } catch (IOException e) {
            throw new MojoExecutionRuntimeException("package.xml file initialization error. " +
                    "Unable to parse package.xml and create jsoup node.", e);
        }
    }

}
