/*
 * Common view of human and machine steps; convertTo hands back the step as its own concrete type
 * T.
 */
package com.dorsadex.odf.bundle.versions.api.model.steps;

import java.util.Optional;
import java.util.function.UnaryOperator;

public interface Step<T extends Step> {
    StepType getStepType();

    Optional<String> getCampaignMapUuid();

    UnaryOperator<String> getCampaignMapUuidUpdateOperator();

    String getCampaignUuid();

    String getTitle();

    T convertTo(Class<T> clazz);
}
