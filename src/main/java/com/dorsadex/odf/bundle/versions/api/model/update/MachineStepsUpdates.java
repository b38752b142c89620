/*
 * Turns each machine step streamed by a subclass into one update that locates the step's
 * campaignMap node in the XML and rewrites it for a new copy. For every step, a fresh step is
 * built with new uuids and a version-adjusted title and name. Child updates, relative to the
 * matched node, write those values plus a new config uuid, inclusion codes, version uuids and
 * timestamps. Graph node updates are attached when the old step has a campaign map uuid.
 * Subclasses supply streamSteps and choose the UpdateType whose prefix scopes the search.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.model.steps.MachineStep;
import com.dorsadex.odf.bundle.versions.api.model.steps.StepBuilder;
import com.dorsadex.odf.bundle.versions.api.project.AssetBundleModule;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;
import com.dorsadex.odf.bundle.versions.api.model.xpath.MachineStepSearchXpath;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class MachineStepsUpdates implements Updates {

    /**
     * Filled as prefix, old campaign uuid, then old campaign map uuid. With USE_CASE, "c1" and
     * "m1" the result is "//objectContainer/compositeWorkSetting//campaignMap[campaign/uuid='c1'
     * and ./uuid='m1']".
     */
    private static final String MACHINE_STEP_SEARCH_XPATH_FORMAT = "//%s//campaignMap[campaign/uuid='%s' and ./uuid='%s']";

    /**
     * Subclasses choose which of the module's steps are rewritten.
     */
    protected abstract Stream<MachineStep> streamSteps(AssetBundleModule assetBundleModule);

    protected List<Update> createMachineStepsUpdates(AssetBundleModule assetBundleModule,
                                                     ModelDataProvider modelDataProvider,
                                                     UpdateType updateType) {
        // One update per streamed step, in stream order.
        return streamSteps(assetBundleModule)
                .map(step -> createMachineStepUpdate(step, assetBundleModule.getProjectDetails(), modelDataProvider, updateType))
                .collect(Collectors.toList());
    }

    private Update createMachineStepUpdate(MachineStep machineStep, ProjectDetails projectDetails,
                                           ModelDataProvider provider, UpdateType updateType) {
        // Title and name pass through replaceProjectVersion, and a step without JSON params passes
        // null.
        MachineStep newStep = StepBuilder.createMachine(
                provider.generateUuid(),
                provider.generateUuid(),
                projectDetails.replaceProjectVersion(machineStep.getTitle()),
                projectDetails.replaceProjectVersion(machineStep.getName()),
                machineStep.getJsonParams().orElse(null));

        // A step without a campaign map uuid gets an empty list of graph node updates.
        List<Update> graphNodeUpdates = machineStep.getCampaignMapUuid()
                .map(oldUuid -> new GraphNodeUpdates(oldUuid, newStep))
                .map(GraphNodeUpdates::getUpdates)
                .orElseGet(Collections::emptyList);

        List<Update> childrenUpdates = ImmutableList.<Update>builder()
                .add(new TextFileUpdate(MachineStepSearchXpath.NAME, newStep.getName()))
                .add(new TextFileUpdate(MachineStepSearchXpath.TITLE, newStep.getTitle()))
                .add(new TextFileUpdate("campaign/machineConfig/uuid", provider.generateUuid()))
                .add(new TextFileUpdate("campaign/machineConfig/inclusionCode", uuid -> provider.generateUuid()))
                .add(new TextFileUpdate(MachineStepSearchXpath.CAMPAIGN_UUID, newStep.getCampaignUuid()))
                .add(new TextFileUpdate("campaign//version/versionUuid", uuid -> provider.generateUuid()))
                .add(new TextFileUpdate("campaign//version/lastModified", timestamp -> provider.getTimestamp()))
                .add(new TextFileUpdate(MachineStepSearchXpath.CAMPAIGN_MAP_UUID, newStep.getCampaignMapUuidUpdateOperator()))
                .build();

        // A step with no campaign map uuid is searched with ./uuid='', which matches only a
        // campaignMap whose uuid text is empty.
        return new TextFileUpdate(String.format(MACHINE_STEP_SEARCH_XPATH_FORMAT,
                updateType.getXpathPrefix(),
                machineStep.getCampaignUuid(),
                machineStep.getCampaignMapUuid().orElse("")
        ), childrenUpdates, graphNodeUpdates);
    }

}
