/*
 * Rebuilds human steps, with their questions and templates, for a new project version. A subclass
 * supplies the steps through streamSteps. For each step, createHumanCampaignMapUpdates makes a
 * copy with StepBuilder and returns three top-level updates: the campaign map found by the old
 * campaign UUID, the matching question under the root run, and the step descriptions. Both
 * question updates get equal children, which give the question and its templates new UUIDs,
 * versioned names and fresh version stamps. getTemplateUpdates separately renames template file
 * references in any text node that mentions the file name.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.model.AssetBundleResource;
import com.dorsadex.odf.bundle.versions.api.model.AssetBundleUpdatableResource;
import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.model.steps.HumanStep;
import com.dorsadex.odf.bundle.versions.api.model.steps.Question;
import com.dorsadex.odf.bundle.versions.api.model.steps.StepBuilder;
import com.dorsadex.odf.bundle.versions.api.project.AssetBundleModule;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;
import com.dorsadex.odf.bundle.versions.api.model.xpath.HumanStepSearchXpath;
import com.dorsadex.odf.bundle.versions.api.model.xpath.QuestionSearchXpath;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class HumanStepsUpdates implements Updates {
    /**
     * Uses only the update type's XPath prefix, so it matches every stepDescription under that
     * prefix, not just the current step's.
     */
    private static final String STEP_DESCRIPTION_SEARCH_XPATH = "//%s//stepDescription";
    private static final String ROOT_RUN_QUESTION_SEARCH_XPATH_FORMAT = "//%s//campaign/question[uuid='%s']";
    private static final String HUMAN_CAMPAIGN_SEARCH_XPATH = "//%s//campaignMap[campaign/uuid='%s']";
    /**
     * Matches any text node in the document that contains the given file name.
     */
    private static final String RESOURCE_LINK_SEARCH_XPATH = "//text()[contains(., '%s')]";

    /**
     * Shared by all generated updates: the project details give the version for names and file
     * names, and the data provider gives UUIDs, timestamps and step copies.
     */
    private final ProjectDetails projectDetails;
    private final ModelDataProvider modelDataProvider;

    public HumanStepsUpdates(final ProjectDetails projectDetails, final ModelDataProvider modelDataProvider) {
        this.projectDetails = projectDetails;
        this.modelDataProvider = modelDataProvider;
    }

    protected abstract Stream<HumanStep> streamSteps(final AssetBundleModule module);

    /**
     * One update per template resource, keyed by the resource's file name rather than its full
     * path.
     */
    protected List<Update> getTemplateUpdates(final AssetBundleModule assetBundleModule) {
        return assetBundleModule.getTemplatesContent().stream()
                .map(AssetBundleUpdatableResource::getResourcePath)
                .map(this::createResourceLinkUpdate)
                .collect(Collectors.toList());
    }

    protected List<Update> createHumanCampaignMapUpdates(final AssetBundleModule assetBundleModule, final UpdateType updateType) {
        // Each step contributes exactly three updates: campaign map, root-run question, then step
        // description.
        return streamSteps(assetBundleModule)
                .flatMap(step -> createHumanCampaignMapUpdate(step, updateType).stream())
                .collect(Collectors.toList());
    }

    private List<Update> createHumanCampaignMapUpdate(final HumanStep humanStep, final UpdateType updateType) {
        final HumanStep newStep = StepBuilder.createHumanCopy(humanStep, modelDataProvider, projectDetails);

        // Without a campaign-map UUID there is no diagram node to locate, so the step gets no
        // graph-node updates.
        final List<Update> graphNodeUpdates = humanStep.getCampaignMapUuid()
                .map(oldUuid -> new GraphNodeUpdates(oldUuid, newStep))
                .map(GraphNodeUpdates::getUpdates)
                .orElseGet(Collections::emptyList);

        final List<Update> stepUpdates = ImmutableList.<Update>builder()
                .add(new TextFileUpdate(HumanStepSearchXpath.TITLE, newStep.getTitle()))
                .add(new TextFileUpdate(HumanStepSearchXpath.CAMPAIGN_UUID, newStep.getCampaignUuid()))
                .add(new TextFileUpdate("campaign//version/versionUuid", uuid -> modelDataProvider.generateUuid()))
                .add(new TextFileUpdate("campaign//version/lastModified", timestamp -> modelDataProvider.getTimestamp()))
                .add(new TextFileUpdate(HumanStepSearchXpath.CAMPAIGN_MAP_UUID, newStep.getCampaignMapUuidUpdateOperator()))
                .add(createCampaignMapQuestionUpdate(humanStep.getQuestion(), newStep.getQuestion()))
                .build();

        // The campaign map is located by the old step's campaign UUID alone, unlike the bot-step
        // search, which also needs the campaign-map UUID.
        return ImmutableList.of(
                new TextFileUpdate(String.format(HUMAN_CAMPAIGN_SEARCH_XPATH, updateType.getXpathPrefix(), humanStep.getCampaignUuid()),
                        stepUpdates, graphNodeUpdates),
                createRootRunQuestionUpdate(humanStep.getQuestion(), newStep.getQuestion(), updateType),
                createStepDescriptionUpdate(humanStep, newStep, updateType)
        );
    }

    private Update createResourceLinkUpdate(final Path resourcePath) {
        // Example: for a resource path ending in mail.html the search becomes //text()[contains(.,
        // 'mail.html')], and the matched text goes to updateTemplateContent.
        final String actualFileName = resourcePath.getFileName().toString();
        return new TextFileUpdate(String.format(RESOURCE_LINK_SEARCH_XPATH, actualFileName), content -> updateTemplateContent(content, actualFileName, resourcePath));
    }

    private Update createCampaignMapQuestionUpdate(final Question oldQuestion, final Question newQuestion) {
        final String campaignMapQuestionSearchXpath = String.format(QuestionSearchXpath.CAMPAIGN_MAP_QUESTION_SEARCH_XPATH_FORMAT, oldQuestion.getQuestionUuid());

        return new TextFileUpdate(campaignMapQuestionSearchXpath, createQuestionDetailsUpdate(newQuestion));
    }

    private Update createStepDescriptionUpdate(final HumanStep oldStep, final HumanStep newStep, final UpdateType updateType) {
        // replaceAll treats the old campaign UUID as a regular expression and the new one as a
        // replacement string, replacing every occurrence in each matched description.
        return new TextFileUpdate(String.format(STEP_DESCRIPTION_SEARCH_XPATH, updateType.getXpathPrefix()),
                stepDescription -> stepDescription.replaceAll(oldStep.getCampaignUuid(), newStep.getCampaignUuid()));
    }

    private Update createRootRunQuestionUpdate(final Question oldQuestion, final Question newQuestion, final UpdateType updateType) {
        final String rootRunQuestionSearchXpath = String.format(ROOT_RUN_QUESTION_SEARCH_XPATH_FORMAT, updateType.getXpathPrefix(), oldQuestion.getQuestionUuid());

        return new TextFileUpdate(rootRunQuestionSearchXpath, createQuestionDetailsUpdate(newQuestion));
    }

    private List<Update> createQuestionDetailsUpdate(final Question newQuestion) {
        // Called for both the campaign-map and root-run questions, so both copies get the same new
        // question and template UUIDs; only version UUIDs and timestamps are drawn fresh.
        return ImmutableList.<Update>builder()
                .add(new TextFileUpdate(QuestionSearchXpath.UUID, newQuestion.getQuestionUuid()))
                .add(new TextFileUpdate(QuestionSearchXpath.TITLE, projectDetails::replaceProjectVersion))
                .add(new TextFileUpdate("./version/versionUuid", uuid -> modelDataProvider.generateUuid()))
                .add(new TextFileUpdate("./version/lastModified", timestamp -> modelDataProvider.getTimestamp()))
                .addAll(createTemplatesUpdates(newQuestion))
                .build();
    }

    private List<Update> createTemplatesUpdates(final Question newQuestion) {
        // Every template mapping entry must hold a generated UUID. An empty one throws
        // IllegalArgumentException while the updates are being built, so the whole list fails.
        return newQuestion.getTemplatesUuidMapping().entrySet()
                .stream()
                .map(entry -> createTemplateUpdate(entry.getKey(), entry.getValue()
                        .orElseThrow(() -> new IllegalArgumentException("Unable to update template without generate UUID"))))
                .collect(Collectors.toList());
    }

    private Update createTemplateUpdate(final String oldUuid, final String newUuid) {
        // The template element is found by its old UUID; its children then set the versioned name
        // and content, the new UUID and fresh version stamps.
        final String templateUpdateXpath = String.format(QuestionSearchXpath.TEMPLATE_SEARCH_XPATH_FORMAT, oldUuid);

        return new TextFileUpdate(templateUpdateXpath, ImmutableList.<Update>builder()
                .add(new TextFileUpdate(QuestionSearchXpath.TEMPLATE_NAME, projectDetails::replaceProjectVersion))
                .add(new TextFileUpdate(QuestionSearchXpath.TEMPLATE_CONTENT, new TemplateContentUpdateFunction(projectDetails)))
                .add(new TextFileUpdate(QuestionSearchXpath.TEMPLATE_UUID, newUuid))
                .add(new TextFileUpdate("./version/versionUuid", uuid -> modelDataProvider.generateUuid()))
                .add(new TextFileUpdate("./version/lastModified", timestamp -> modelDataProvider.getTimestamp()))
                .build());
    }

    private String updateTemplateContent(final String content, final String actualFileName, final Path resourcePath) {
        // The new file name comes from the resource path and the project's current version;
        // String.replace then swaps every literal occurrence of the old file name in the matched
        // text.
        final String newFileName = new AssetBundleResource(resourcePath,
                projectDetails.calculateCurrentVersion()).getUpdatedFilename();
        return content.replace(actualFileName, newFileName);
    }
}
