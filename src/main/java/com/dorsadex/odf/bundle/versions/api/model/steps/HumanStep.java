/*
 * Immutable human step holding the campaign uuid, the title, the Question to ask and a campaign
 * map uuid that is either already known or produced on demand by an operator. StepBuilder creates
 * both forms: parsed steps carry a fixed uuid, while copies carry a generator.
 */
package com.dorsadex.odf.bundle.versions.api.model.steps;

import java.util.Optional;
import java.util.function.UnaryOperator;

public class HumanStep implements Step<HumanStep> {
    private final StepType stepType;
    private final Optional<String> campaignMapUuid;
    private final UnaryOperator<String> campaignMapUuidGenerator;
    private final String campaignUuid;
    private final String title;
    private final Question question;

    /**
     * This is the known-uuid form: the uuid is wrapped with Optional.of, so it must not be null,
     * and the operator ignores its input and always returns this same uuid.
     */
    HumanStep(StepType stepType, String campaignMapUuid, String campaignUuid, String title, Question question) {
        this.stepType = stepType;
        this.campaignMapUuid = Optional.of(campaignMapUuid);
        this.campaignMapUuidGenerator = uuid -> campaignMapUuid;
        this.campaignUuid = campaignUuid;
        this.title = title;
        this.question = question;
    }

    /**
     * This is the form with no uuid yet: getCampaignMapUuid is empty, and callers must obtain a
     * uuid through the update operator.
     */
    HumanStep(StepType stepType, UnaryOperator<String> campaignMapUuidGenerator,
              String campaignUuid, String title, Question question) {
        this.stepType = stepType;
        this.campaignMapUuid = Optional.empty();
        this.campaignMapUuidGenerator = campaignMapUuidGenerator;
        this.campaignUuid = campaignUuid;
        this.title = title;
        this.question = question;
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

    public Question getQuestion() {
        return question;
    }

    @Override
    public HumanStep convertTo(Class<HumanStep> clazz) {
        if (clazz == HumanStep.class) {
            return this;
        }

        throw new IllegalArgumentException("Unable to convert HumanStep to" + clazz.getName());
    }
}
