/*
 * Finds bot definitions under a BCB Maven project's build output directory, not its source
 * folders. Bots are built once in the constructor through the BotTasksDirectory helpers.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.maven.project.MavenProject;

public class TargetBotTasksDirectory extends BotTasksDirectory {
    private final List<Bot> bots;

    public TargetBotTasksDirectory(MavenProject bcbMavenProject, ProjectDetails projectDetails,
                                   ModelDataProvider modelDataProvider) {
        // Uses the output directory as configured in the project's build section.
        String outputDirectory = bcbMavenProject.getBuild().getOutputDirectory();
        Path mainConfigDirectory = Paths.get(outputDirectory, MAIN_CONFIGS_PATH_ELEMENTS);

        // There is only one base directory here, so no de-duplication step is needed, unlike the
        // sources variant.
        bots = super.filterOnlyBots(mainConfigDirectory)
                .map(botPath -> createBot(projectDetails, modelDataProvider, botPath))
                .collect(Collectors.toList());
    }

    @Override
    List<Bot> getBots() {
        return bots;
    }
}
