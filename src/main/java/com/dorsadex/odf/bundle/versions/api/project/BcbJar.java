/*
 * Builds the bot tasks of a packaged BCB module by reading its zip archive once, during
 * construction. getDataFromJar selects XML entries under a configs folder, either at the archive
 * root or under BOOT-INF/classes, and maps each entry's bare file name to its UTF-8 text.
 * getBotTasksList then turns each pair into a Bot, attaching the in and out contract YAML that
 * getContract finds. Every read error surfaces as an IllegalStateException, so a broken archive
 * makes the constructor fail instead of a later getter.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class BcbJar implements BcbModule {
    private final ProjectDetails projectDetails;
    private final ModelDataProvider modelDataProvider;
    private ZipFile file;
    private List<Bot> botList;

    public BcbJar(ZipFile file, ProjectDetails projectDetails, ModelDataProvider modelDataProvider) {
        this.projectDetails = projectDetails;
        this.modelDataProvider = modelDataProvider;
        this.file = file;
        // Runs last because it reads file, projectDetails and modelDataProvider; getBotTasks
        // returns this list, and the archive is not read again for bots.
        this.botList = getBotTasksList();
    }

    @Override
    public ProjectDetails getProjectDetails() {
        return projectDetails;
    }

    @Override
    public List<Bot> getBotTasks() {
        return botList;
    }

    private List<Bot> getBotTasksList() {
        return getDataFromJar().entrySet().stream()
                .map(entry -> new Bot(projectDetails, modelDataProvider, entry.getKey(), entry.getValue(),
                        getContract(entry.getKey(), "in"), getContract(entry.getKey(), "out")))
                .collect(Collectors.toList());
    }

    private Map<String, String> getDataFromJar() {
        try {
            return file.getFileHeaders().stream()
                    .filter(header -> (header.getFileName().startsWith("configs") ||
                            header.getFileName().startsWith("BOOT-INF/classes/configs")) &&
                            header.getFileName().endsWith(".xml"))
                    // A bot file name found in two config folders keeps its first entry.
                    .collect(Collectors.toMap(this::getFileName, this::getContent, (first, second) -> first));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String getFileName(FileHeader fileHeader) {
        String fileName = fileHeader.getFileName();
        // Drops every folder and keeps only e.g. task.xml, which is why equal names in different
        // folders collide.
        return FilenameUtils.getName(fileName);
    }

    private String getContent(FileHeader fileHeader) {
        try (InputStream in = file.getInputStream(fileHeader)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String getContract(String botTaskFileName, String type) {
        try {
            return file.getFileHeaders().stream()
                    .filter(header -> header.getFileName() != null && Paths.get(header.getFileName()).getFileName() != null)
                    .filter(header -> Paths.get(header.getFileName()).getFileName().toString()
                            .equals(String.format("%s.%s-contract.yaml", botTaskFileName.replaceAll("\\.xml", ""), type)))
                    .findFirst()
                    .map(this::getContent)
                    .orElse(null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
