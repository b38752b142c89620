/*
 * Finds bot definitions in a BCB Maven project's source resource folders, at construction. It
 * relies on BotTasksDirectory for the config path elements, the bot-path filter and bot creation.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;

import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.maven.model.FileSet;
import org.apache.maven.project.MavenProject;

public class SourcesBotTasksDirectory extends BotTasksDirectory {
    private final List<Bot> bots;

    public SourcesBotTasksDirectory(MavenProject bcbMavenProject, ProjectDetails projectDetails,
                                    ModelDataProvider modelDataProvider) {
        // Duplicate resource directories are removed before filtering so the same bots are not
        // created twice. Each kept folder gets MAIN_CONFIGS_PATH_ELEMENTS appended, and
        // filterOnlyBots then expands it into bot paths.
        bots = bcbMavenProject.getResources()
                .stream()
                .map(FileSet::getDirectory)
                .distinct()
                .filter(this::filterResourceFolder)
                .map(directory -> Paths.get(directory, MAIN_CONFIGS_PATH_ELEMENTS))
                .flatMap(this::filterOnlyBots)
                .map(botPath -> createBot(projectDetails, modelDataProvider, botPath))
                .collect(Collectors.toList());
    }

    @Override
    List<Bot> getBots() {
        return bots;
    }

    /**
     * This is a plain string suffix check, so "src/main/resources", "src/test/resources" and any
     * folder name ending in "resources" all pass.
     */
    private boolean filterResourceFolder(String resourceFolder) {
        return resourceFolder.endsWith("resources");
    }
}
