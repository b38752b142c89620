/*
 * Immutable machine step read from a campaign, holding its uuids, title, name, optional JSON
 * parameters and an optional gavc. A present gavc marks a step built by createBcbMachine, and
 * plain machine steps keep it empty. Both kinds carry StepType.MACHINE, so the gavc is what tells
 * them apart.
 */
package com.dorsadex.odf.bundle.versions.api.model.steps;

import java.util.Optional;
import java.util.function.UnaryOperator;

public class MachineStep implements Step<MachineStep> {

    private final StepType stepType;
    private final Optional<String> campaignMapUuid;
    private final UnaryOperator<String> campaignMapUuidGenerator;
    private final String campaignUuid;
    private final String title;
    private final String name;
    /**
     * These are Optional rather than null: jsonParams is empty when the campaign has no params
     * element, and gavc is empty for plain machine steps.
     */
    private final Optional<String> jsonParams;
    private final Optional<String> gavc;


    /**
     * This is the fixed-uuid form: Optional.of rejects a null uuid, and the update operator
     * returns that same uuid whatever it is given.
     */
    MachineStep(StepType stepType, String campaignMapUuid, String campaignUuid, String title, String name,
                Optional<String> gavc, Optional<String> jsonParams) {
        this.stepType = stepType;
        this.campaignMapUuid = Optional.of(campaignMapUuid);
        this.campaignMapUuidGenerator = uuid -> campaignMapUuid;
        this.campaignUuid = campaignUuid;
        this.title = title;
        this.name = name;
        this.gavc = gavc;
        this.jsonParams = jsonParams;
    }

    /**
     * This is the generator form: no uuid is stored, so getCampaignMapUuid is empty and the
     * operator must supply one.
     */
    MachineStep(StepType stepType, UnaryOperator<String> campaignMapUuidGenerator, String campaignUuid, String title,
                String name, Optional<String> gavc, Optional<String> jsonParams) {
        this.stepType = stepType;
        this.campaignMapUuid = Optional.empty();
        this.campaignMapUuidGenerator = campaignMapUuidGenerator;
        this.campaignUuid = campaignUuid;
        this.title = title;
        this.name = name;
        this.gavc = gavc;
        this.jsonParams = jsonParams;
    }

    public StepType getStepType() {
        return stepType;
    }

    public Optional<String> getCampaignMapUuid() {
        return campaignMapUuid;
    }

    public UnaryOperator<String> getCampaignMapUuidUpdateOperator() {
        return campaignMapUuidGenerator;
    }

    public String getCampaignUuid() {
        return campaignUuid;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public Optional<String> getGavc() {
        return gavc;
    }

    public Optional<String> getJsonParams() {
        return jsonParams;
    }

    @Override
    public MachineStep convertTo(Class<MachineStep> clazz) {
        if (clazz == MachineStep.class) {
            return this;
        }

        throw new IllegalArgumentException("Unable to convert MachineStep to" + clazz.getName());
    }
}
