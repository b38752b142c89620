/*
 * Supplies the shared steps for turning bot XML files on disk into Bot objects. filterOnlyBots
 * walks a folder for XML files, and createBot reads one file together with its contracts.
 * Subclasses supply the bots through getBots. Listing and read failures become
 * MojoExecutionRuntimeException with a message or the offending path.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Abstract class that contains core methods for getting BCBs files from the filesystem
 *
 */
public abstract class BotTasksDirectory {

    /**
     * Segments of the configs/main folder path, in order.
     */
    static final String[] MAIN_CONFIGS_PATH_ELEMENTS = new String[]{"configs", "main"};

    /**
     * Returns bots config list from the BCB/main directory.
     *
     * @return config list
     */
    abstract List<Bot> getBots();

    /**
     * Filter candidate builders and returns only those which are bots.
     *
     * @return streams of bots
     */
    Stream<Path> filterOnlyBots(Path mainFolder) {
        // A missing folder yields an empty stream instead of an error, so a module without that
        // folder contributes no bots.
        if (mainFolder.toFile().exists()) {
            try {
                // The search has no depth limit, so XML files in nested subfolders count too; the
                // stream holds directory handles open until it is closed.
                return Files.find(mainFolder, Integer.MAX_VALUE, this::isBotXml);
            } catch (IOException e) {
                throw new MojoExecutionRuntimeException("Unable to list all files in bot task directory.", e);
            }
        }
        return Stream.empty();
    }

    /**
     * Check if provided path is a bot file.
     *
     * @param path       input path candidate
     * @param attributes attributes of the input path candidate
     * @return {@code true} if builder is bot, otherwise -- {@code false}
     */
    boolean isBotXml(Path path, BasicFileAttributes attributes) {
        // A directory named like x.xml is excluded, and the suffix test is case-sensitive, so
        // TASK.XML is skipped.
        return attributes.isRegularFile() && path.toFile().getName().endsWith(".xml");
    }

    /**
     * Creates a {@code Bot} instance
     *
     * @param projectDetails   information about the current maven project
     * @param modelDataProvider bot task UUID generator
     * @param botPath          Path to the bot file
     * @return {@code Bot} instance
     */
    Bot createBot(ProjectDetails projectDetails, ModelDataProvider modelDataProvider, Path botPath) {
        try {
            // The Bot gets only the file name, not the path, so the later merge by name treats
            // equal names from different folders as the same bot.
            return new Bot(projectDetails, modelDataProvider, botPath.toFile().getName(),
                    new String(Files.readAllBytes(botPath), StandardCharsets.UTF_8), getContract(botPath, "in"), getContract(botPath, "out"));
        } catch (IOException e) {
            throw new MojoExecutionRuntimeException(String.format("Unable to read bot: %s", botPath.toAbsolutePath()), e);
        }
    }

    private String getContract(Path botPath, String type) throws IOException {
        // Looks only among siblings in the bot's own folder; for task.xml and type in, the wanted
        // file is task.in-contract.yaml. listFiles returns null when the folder can't be listed,
        // and requireNonNull turns that into a NullPointerException.
        Optional<Path> contractPath = Arrays.stream(Objects.requireNonNull(botPath.toFile().getParentFile().listFiles()))
                .filter(file -> file.getName().equals(String.format("%s.%s-contract.yaml",
                        botPath.getFileName().toString().replaceAll("\\.xml", ""), type)))
                .findFirst()
                .map(File::getPath)
                .map(filePath -> Paths.get(filePath));
        // No contract file gives null, which Bot exposes as an empty Optional.
        return contractPath.isPresent()?
                new String(Files.readAllBytes(contractPath.get()), StandardCharsets.UTF_8) : null;
    }
}
