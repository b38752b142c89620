/*
 * Static factories for the step classes, used by BusinessProcessSteps for parsed steps and by
 * callers that need a renumbered copy of a human step. Parsed steps get a fixed campaign map uuid.
 * Copies and the generator overload of createBcbMachine get an operator that produces the uuid
 * later.
 */
package com.dorsadex.odf.bundle.versions.api.model.steps;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import static com.dorsadex.odf.bundle.versions.api.model.steps.StepType.HUMAN;
import static com.dorsadex.odf.bundle.versions.api.model.steps.StepType.MACHINE;

public final class StepBuilder {

    private StepBuilder() {
    }

    /**
     * JSON params may be null and then become Optional.empty(); the gavc is always empty here.
     */
    public static MachineStep createMachine(String campaignMapUuid, String campaignUuid, String title, String name,
                                            String jsonParams) {
        return new MachineStep(MACHINE, campaignMapUuid, campaignUuid, title, name, Optional.empty(),
                Optional.ofNullable(jsonParams));
    }

    /**
     * The gavc must be non-null because Optional.of rejects null; all three machine factories use
     * StepType.MACHINE, never BCB_MACHINE.
     */
    public static MachineStep createBcbMachine(String campaignMapUuid, String campaignUuid, String title, String name,
                                               String gavc, String jsonParams) {
        return new MachineStep(MACHINE, campaignMapUuid, campaignUuid, title, name, Optional.of(gavc),
                Optional.ofNullable(jsonParams));
    }

    public static MachineStep createBcbMachine(UnaryOperator<String> campaignMapUuidGenerator, String campaignUuid,
                                               String title, String name, String gavc, String jsonParams) {
        return new MachineStep(MACHINE, campaignMapUuidGenerator, campaignUuid, title, name, Optional.of(gavc),
                Optional.ofNullable(jsonParams));
    }

    public static HumanStep createHuman(String campaignMapUuid, String campaignUuid, String title, Question question) {
        return new HumanStep(HUMAN, campaignMapUuid, campaignUuid, title, question);
    }

    /**
     * Builds a copy with fresh identities: each template uuid key is kept and mapped to a new
     * uuid, then the question and the campaign get new uuids, and the campaign map uuid is left to
     * the generator. Both titles come from the old question's title after replaceProjectVersion,
     * and the old step's own title is not used. For example, a question with two templates calls
     * generateUuid four times during the copy.
     */
    public static HumanStep createHumanCopy(HumanStep humanStep, ModelDataProvider modelDataProvider,
                                            ProjectDetails details) {
        Question oldQuestion = humanStep.getQuestion();
        Map<String, Optional<String>> newTemplates = oldQuestion.getTemplatesUuidMapping()
                .entrySet()
                .stream()
                .map(entry -> new AbstractMap.SimpleImmutableEntry<>(entry.getKey(),
                        Optional.of(modelDataProvider.generateUuid())))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        Question newQuestion = new Question(
                modelDataProvider.generateUuid(),
                details.replaceProjectVersion(oldQuestion.getTitle()),
                newTemplates
        );

        return new HumanStep(HUMAN,
                modelDataProvider::generateUuid,
                modelDataProvider.generateUuid(),
                details.replaceProjectVersion(oldQuestion.getTitle()),
                newQuestion
        );
    }

}
