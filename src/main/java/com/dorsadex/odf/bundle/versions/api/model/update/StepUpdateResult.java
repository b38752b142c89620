/*
 * Mutable holder for the outcome of updating one step. The task type is fixed at construction,
 * while a name update operator and the old and new campaign and campaign map uuids are filled in
 * later through setters.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import java.util.function.UnaryOperator;

public class StepUpdateResult {

    private String taskType;
    private UnaryOperator<String> nameUpdateOperator;
    private String newCampaignMapUuid;
    private String newCampaignUuid;
    private String oldCampaignUuid;
    private String oldCampaignMapUuid;

    /**
     * Only taskType is set here. Every other field stays null until its setter is called, so the
     * matching getter can return null.
     */
    public StepUpdateResult(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Each setter overwrites whatever value was stored before.
     */
    public void setNameUpdateOperator(UnaryOperator<String> nameUpdateOperator) {
        this.nameUpdateOperator = nameUpdateOperator;
    }

    public void setNewCampaignMapUuid(String newCampaignMapUuid) {
        this.newCampaignMapUuid = newCampaignMapUuid;
    }

    public void setNewCampaignUuid(String newCampaignUuid) {
        this.newCampaignUuid = newCampaignUuid;
    }

    public void setOldCampaignUuid(String oldCampaignUuid) {
        this.oldCampaignUuid = oldCampaignUuid;
    }

    /**
     * The parameter name differs from the field, but the value is stored as the old campaign map
     * uuid.
     */
    public void setOldCampaignMapUuid(String campaignMapUuid) {
        this.oldCampaignMapUuid = campaignMapUuid;
    }

    public String getTaskType() {
        return taskType;
    }

    public UnaryOperator<String> getNameUpdateOperator() {
        return nameUpdateOperator;
    }

    public String getNewCampaignUuid() {
        return newCampaignUuid;
    }

    public String getNewCampaignMapUuid() {
        return newCampaignMapUuid;
    }

    public String getOldCampaignUuid() {
        return oldCampaignUuid;
    }

    public String getOldCampaignMapUuid() {
        return oldCampaignMapUuid;
    }

}
