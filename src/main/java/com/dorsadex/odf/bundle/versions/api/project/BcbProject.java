/*
 * Represents a BCB Maven module by merging the bot XML files from its source tree and from its
 * build output into one collection keyed by file name. Construction does all the work and rejects
 * a module with no bots by throwing MojoExecutionRuntimeException naming the artifact id.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.maven.project.MavenProject;

/**
 * BCB project is a BCB Maven module
 *
 */
public class BcbProject implements BcbModule {
    private final ProjectDetails projectDetails;
    private final Collection<Bot> bots;

    public BcbProject(MavenProject bcbMavenProject, ModelDataProvider modelDataProvider) {
        projectDetails = new MavenProjectDetails(bcbMavenProject);

        SourcesBotTasksDirectory sourcesBotTasksDirectory = new SourcesBotTasksDirectory(bcbMavenProject, projectDetails, modelDataProvider);
        TargetBotTasksDirectory targetBotTasksDirectory = new TargetBotTasksDirectory(bcbMavenProject, projectDetails, modelDataProvider);

        bots = mergeBotTasks(sourcesBotTasksDirectory, targetBotTasksDirectory);

        if (bots.isEmpty()) {
            throw new MojoExecutionRuntimeException(String.format("Bot tasks are not exists in %s project.", bcbMavenProject.getArtifactId()));
        }
    }

    @Override
    public ProjectDetails getProjectDetails() {
        return projectDetails;
    }

    @Override
    public Collection<Bot> getBotTasks() {
        return bots;
    }

    private Collection<Bot> mergeBotTasks(BotTasksDirectory sourcesDirectory, BotTasksDirectory targetDirectory) {
        Map<String, Bot> sourcesDirectoryBotMap = toBotMap(sourcesDirectory);
        Map<String, Bot> targetDirectoryBotMap = toBotMap(targetDirectory);

        // Source bots take precedence: a target bot is added only when no source bot has the same
        // file name, so task.xml present in both keeps the source copy.
        targetDirectoryBotMap.forEach((botFileName, bot) -> sourcesDirectoryBotMap.putIfAbsent(botFileName, bot));

        return sourcesDirectoryBotMap.values();
    }

    private Map<String, Bot> toBotMap(BotTasksDirectory botTasksDirectory) {
        return botTasksDirectory.getBots()
                .stream()
                .collect(Collectors.toMap(Bot::getFileName, bot -> bot));
    }
}
