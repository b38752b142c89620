/*
 * Builds updates that rewrite one step's node in a process diagram. The node is located by its old
 * campaignMapUUID attribute, and its name, labels, task UUID and campaign-map UUID are set to
 * match the new step.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.model.steps.Step;

import java.util.List;

public class GraphNodeUpdates implements Updates {
    /**
     * All five expressions select attributes of any element, anywhere in the document, whose
     * campaignMapUUID equals the old value.
     */
    private static final String STEP_NAME_XPATH_FORMAT = "//*[@campaignMapUUID='%s']/@name";
    private static final String STEP_LABEL_XPATH_FORMAT = "//*[@campaignMapUUID='%s']/@label";
    private static final String STEP_ORIGINAL_LABEL_XPATH_FORMAT = "//*[@campaignMapUUID='%s']/@originalLabel";
    private static final String CAMPAIGN_MAP_UUID_XPATH_FORMAT = "//*[@campaignMapUUID='%s']/@campaignMapUUID";
    private static final String TASK_CAMPAIGN_UUID_XPATH_FORMAT = "//*[@campaignMapUUID='%s']/@taskUUID";

    private final List<Update> updates;

    public GraphNodeUpdates(final String oldCampaignMapUuid, final Step newStep) {
        updates = listGraphNodeUpdate(oldCampaignMapUuid, newStep);
    }

    @Override
    public List<Update> getUpdates() {
        return updates;
    }

    private List<Update> listGraphNodeUpdate(final String oldCampaignMapUuid, final Step newStep) {
        // Name, label and originalLabel all take the new title. The campaignMapUUID entry comes
        // last; since every expression matches on the old value, moving it earlier would leave
        // later entries matching nothing if updates run in list order.
        return ImmutableList.<Update>builder()
                .add(new TextFileUpdate(String.format(STEP_NAME_XPATH_FORMAT, oldCampaignMapUuid), newStep.getTitle()))
                .add(new TextFileUpdate(String.format(STEP_LABEL_XPATH_FORMAT, oldCampaignMapUuid), newStep.getTitle()))
                .add(new TextFileUpdate(String.format(STEP_ORIGINAL_LABEL_XPATH_FORMAT, oldCampaignMapUuid), newStep.getTitle()))
                .add(new TextFileUpdate(String.format(TASK_CAMPAIGN_UUID_XPATH_FORMAT, oldCampaignMapUuid), newStep.getCampaignUuid()))
                .add(new TextFileUpdate(String.format(CAMPAIGN_MAP_UUID_XPATH_FORMAT, oldCampaignMapUuid), newStep.getCampaignMapUuidUpdateOperator()))
                .build();
    }
}
