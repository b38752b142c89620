/*
 * Builds the human step updates for a module's use-case XMLs once, at construction. Template
 * updates come first, then campaign map updates under USE_CASE, combined into one immutable list
 * that getUpdates returns.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.model.steps.HumanStep;
import com.dorsadex.odf.bundle.versions.api.project.AssetBundleModule;

import java.util.List;
import java.util.stream.Stream;

public class UseCaseHumanStepsUpdates extends HumanStepsUpdates {

    private final List<Update> updates;

    public UseCaseHumanStepsUpdates(AssetBundleModule assetBundleModule, ModelDataProvider modelDataProvider) {
        // Java runs the super constructor first, so whatever state the superclass sets from the
        // project details and provider is in place before the inherited builder methods below run.
        super(assetBundleModule.getProjectDetails(), modelDataProvider);
        this.updates = ImmutableList.<Update>builder()
                .addAll(getTemplateUpdates(assetBundleModule))
                .addAll(createHumanCampaignMapUpdates(assetBundleModule, UpdateType.USE_CASE))
                .build();
    }


    @Override
    public List<Update> getUpdates() {
        return updates;
    }

    @Override
    protected Stream<HumanStep> streamSteps(AssetBundleModule module) {
        return module.getUseCaseXmls()
                .stream()
                .flatMap(xml -> xml.getUseCaseSteps().getHumanSteps().stream());
    }

}
