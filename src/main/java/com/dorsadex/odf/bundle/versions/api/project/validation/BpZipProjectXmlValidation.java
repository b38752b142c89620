/*
 * Checks that the project.xml inside each zip archive under the package module's
 * src/main/resources/business-process folder refers, through its gavc elements, to at least one
 * new-version coordinate of the given projects. The constructor resolves that folder once and
 * keeps it only if it exists. It also precomputes one new-version GAV string per project.
 * isProjectXmlValid then lists the folder, drops entries zip4j does not accept as archives, parses
 * each project.xml with the shared DOM builder, reads gavc text through XPath, cuts it at ":main"
 * and compares the results with the precomputed list. Listing or parse failures surface as
 * MojoExecutionRuntimeException.
 */
package com.dorsadex.odf.bundle.versions.api.project.validation;

import com.dorsadex.odf.bundle.versions.api.model.BusinessProcessXml;
import com.dorsadex.odf.bundle.versions.api.model.XmlDocumentBuilder;
import com.dorsadex.odf.bundle.versions.api.model.xpath.XPathEngine;
import com.dorsadex.odf.bundle.versions.api.project.MavenProjectDetails;
import com.dorsadex.odf.bundle.versions.plugin.maven.BcbMavenProjects;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;

import net.lingala.zip4j.ZipFile;

import org.apache.commons.lang3.StringUtils;
import org.apache.maven.project.MavenProject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BpZipProjectXmlValidation {
    private static final Logger logger = LoggerFactory.getLogger(BpZipProjectXmlValidation.class);
    private final DocumentBuilder db = XmlDocumentBuilder.newBuilder();
    private final XPathEngine xPath = XPathEngine.getInstance();
    private final List<String> gavcVersionTags;
    /**
     * Empty when the business-process folder is absent, in which case no values are collected and
     * the check passes.
     */
    private final Optional<Path> bpZip;

    /**
     * Matches every gavc element under campaignMap/campaign/machineConfig anywhere in the document
     * that has at least one text child, so empty gavc elements are not counted.
     */
    private static final String GAVC_XPATH = "//campaignMap/campaign/machineConfig/gavc[text()]";

    public BpZipProjectXmlValidation(BcbMavenProjects bcbMavenProjects, MavenProject packageModule){
        Path packageModulePath = packageModule.getBasedir().toPath();
        Path bpZipPath = Paths.get(packageModulePath.toString(), "src", "main", "resources","business-process");
        // Only existence is tested, so a regular file with this name is kept too, and Files.list
        // then fails with an IOException that is rethrown.
        this.bpZip = Optional.of(bpZipPath).filter(path ->path.toFile().exists());

        // version tags added for each project to list
        this.gavcVersionTags = bcbMavenProjects.getAsMavenProjects().
                stream().
                map(MavenProjectDetails::new).
                map(MavenProjectDetails::getNewVersionGav).
                collect(Collectors.toList());
    }


    /**
     * Compares exact strings, so the cut gavc text must equal a new-version GAV exactly; one match
     * among many tags is enough.
     */
    public boolean isProjectXmlValid(){
        List<String> tags = collectGavcValuesFromAllBpZipFiles();

        // valid when no gavc tags are found or any of them matches a new version gav
        return tags.isEmpty() || tags.stream().anyMatch(gavcVersionTags::contains);
    }

    private List<String> collectGavcValuesFromAllBpZipFiles(){
        return bpZip.map(bpZipPath -> {
            // Files.list is not recursive, so only archives directly in the folder are read, and
            // the try-with-resources closes the listing stream.
            try (Stream<Path> files = Files.list(bpZipPath)) {

                // collecting all zip files from specific business-process directory
                return files.
                        map(Path::toFile).
                        map(ZipFile::new).
                        filter(BpZipProjectXmlValidation::isValidZipFile).
                        map(this::collectGavcValuesFromEachProjectXml).
                        flatMap(List::stream).
                        collect(Collectors.toList());
            } catch (IOException e) {
                // Wrapped as an unchecked exception because it is thrown from inside the
                // Optional.map lambda.
                throw new MojoExecutionRuntimeException("Unable to parse file", e);
            }
        }).orElseGet(Collections::emptyList);
    }


    /**
     * Collects the cut gavc values from the project.xml entry of one archive, in document order
     * and with duplicates kept.
     */
    private List<String> collectGavcValuesFromEachProjectXml(ZipFile zipFile){
        List<String> gavcTagValues = new ArrayList<>();

        // read project.xml from the zip file
        try (InputStream inputStream = zipFile.
                getInputStream(zipFile.getFileHeader(BusinessProcessXml.PROJECT_FILE_NAME))) {

            // The same builder instance is reused for every archive this object reads.
            Document parsedDocument = db.parse(inputStream);
            NodeList gavcNodes = xPath.getNodeList(parsedDocument, GAVC_XPATH);
            logger.info("Number of gavcNodes present in {} is {}", zipFile.getFile().getName(), gavcNodes.getLength());

            // For example the text "a.b:core:1.0:main" is stored as "a.b:core:1.0".
            for (int i = 0; i < gavcNodes.getLength(); i++) {
                // getting item of all gavc tags and fetching the text
                String gavcValue = gavcNodes.item(i).getTextContent();

                // adding part of gavc tag up to ":main", or the whole tag when it has none
                gavcTagValues.add(StringUtils.substringBefore(gavcValue, ":main"));
            }
        } catch (IOException | SAXException e) {
            // A malformed project.xml in any single archive aborts the whole check, not just that
            // archive.
            throw new MojoExecutionRuntimeException("Unable to parse project.xml file", e);
        }
        return gavcTagValues;
    }

    /**
     * Used as a stream filter so that files which are not zip archives are skipped with a warning
     * instead of failing the parse.
     */
    private static boolean isValidZipFile(ZipFile zipFile) {
        boolean isValidZipFile = zipFile.isValidZipFile();
        if (!isValidZipFile) {
            logger.warn("Zip file {} is not valid", zipFile.getFile().getName());
        }
        return isValidZipFile;
    }

}
