/*
 * Holds one bot task file and the values derived from it for versioning: its content, optional in
 * and out contracts, coordinates and identifiers. The constructor computes all coordinates from
 * ProjectDetails once and draws two UUIDs from ModelDataProvider, and the matching getters return
 * those fixed values. getUniqueUuid, the keyed campaign generator and getLastModified ask the
 * provider anew on every call. The returned UnaryOperators apply the version rewriting rules to
 * strings the caller supplies.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;

import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import org.apache.commons.io.FilenameUtils;

/**
 * Single BCB file from the filesystem
 *
 */
public class Bot {
    /**
     * The prefix goes in front of the file's base name, so task-1.xml becomes main:task-1.
     */
    private static final String BOT_COORDINATES = "main:%s";

    private final ModelDataProvider modelDataProvider;
    private final String fileName;
    private final String bcbGroupAndArtifact;
    private final String gavc;
    private final String unversionedCoordinates;
    private final String content;
    private final String botRelativePath;
    private final ProjectDetails projectDetails;
    private final String inContract;
    private final String outContract;

    private final String uuid;
    private final String campaignUuid;

    public Bot(ProjectDetails projectDetails, ModelDataProvider modelDataProvider, String fileName, String content, @Nullable String inContract, @Nullable String outContract) {
        // Only projectDetails, modelDataProvider, content and fileName are null-checked; both
        // contracts may be null.
        this.projectDetails = Objects.requireNonNull(projectDetails);
        this.modelDataProvider = Objects.requireNonNull(modelDataProvider);
        this.content = Objects.requireNonNull(content);
        // These are two separate calls, so uuid and campaignUuid come from different generator
        // invocations and stay fixed for the Bot's lifetime.
        this.uuid = modelDataProvider.generateUuid();
        this.campaignUuid = modelDataProvider.generateUuid();
        this.fileName = Objects.requireNonNull(fileName);
        this.inContract = inContract;
        this.outContract = outContract;
        this.bcbGroupAndArtifact = projectDetails.getOldVersionGaPattern();
        this.botRelativePath = createBotRelativePath(fileName);
        // With botRelativePath main:task-1, gavc is getNewVersionGav() followed by :main:task-1;
        // unversionedCoordinates below uses the old group/artifact pattern instead.
        this.gavc = projectDetails.getNewVersionGav() + ":" + botRelativePath;

        this.unversionedCoordinates = projectDetails.getOldVersionGaPattern() + ":" + botRelativePath;
    }

    public Bot(ProjectDetails projectDetails, ModelDataProvider modelDataProvider, String fileName, String content) {
        this(projectDetails, modelDataProvider, fileName, content, null, null);
    }

    public ProjectDetails getProjectDetails() {
        return projectDetails;
    }

    public String getFileName() {
        return fileName;
    }

    public String getBcbGroupAndArtifact() {
        return bcbGroupAndArtifact;
    }

    /**
     * Returns bot coordinates methods with added version
     *
     * @return bot coordinates with version
     */
    public String getGavc() {
        return gavc;
    }

    /**
     * Returns bot coordinates without version
     *
     * @return bot coordinates without version
     */
    public String getUnversionedCoordinates() {
        return unversionedCoordinates;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns generated bot task UUID
     *
     * @return {@code UUID}
     */
    public String getUuid() {
        return uuid;
    }

    public UnaryOperator<String> getCampaignMapUuidGenerator() {
        // Refers to the one-argument generateUuid, so each apply passes its input as the key, the
        // same call getCampaignUuid(String) makes.
        return modelDataProvider::generateUuid;
    }

    /**
     * Returns generated UUID for campaign
     *
     * @return {@code UUID}
     */
    public String getCampaignUuid() {
        return campaignUuid;
    }

    public String getCampaignUuid(String key) {
        return modelDataProvider.generateUuid(key);
    }

    public String getUniqueUuid() {
        return modelDataProvider.generateUuid();
    }

    public String getLastModified() {
        return modelDataProvider.getTimestamp();
    }

    /**
     * Returns names update operator
     *
     * @return updater
     */
    public UnaryOperator<String> getNameUpdateOperator() {
        return projectDetails::replaceProjectVersion;
    }

    /**
     * Returns inclusion code updater
     *
     * @return inclusion code update operator.
     */
    public UnaryOperator<String> getInclusionCodeUpdateOperator() {
        return inclusionCode -> {
            String newInclusionCode;

            // The order of the checks matters: a UUID is always replaced by a fresh one before the
            // coordinate test runs. A code that starts with the old group/artifact pattern and
            // ends with this bot's path, such as the unversionedCoordinates value, becomes gavc.
            // Anything else only has its project version replaced.
            if (UUIDChecker.isUUID(inclusionCode)) {
                newInclusionCode = modelDataProvider.generateUuid();
            } else if (inclusionCode.startsWith(projectDetails.getOldVersionGaPattern()) && inclusionCode.endsWith(getBotRelativePath())) {
                newInclusionCode = getGavc();
            } else {
                newInclusionCode = projectDetails.replaceProjectVersion(inclusionCode);
            }
            return newInclusionCode;
        };
    }

    /**
     * Returns bot path from the project.
     * Example of the bot path: main:example-camunda-oci-bot-task-1
     *
     * @return path to bot
     */
    public String getBotRelativePath() {
        return botRelativePath;
    }

    public Optional<String> getInContract() {
        // Empty when no contract file was found for the task.
        return Optional.ofNullable(inContract);
    }

    public Optional<String> getOutContract() {
        return Optional.ofNullable(outContract);
    }

    private String createBotRelativePath(String fileName) {
        return String.format(BOT_COORDINATES, FilenameUtils.getBaseName(fileName));
    }

}
