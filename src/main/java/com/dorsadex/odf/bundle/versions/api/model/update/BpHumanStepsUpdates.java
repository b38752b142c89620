/*
 * Builds the business-process variant of human-step updates: template link updates for the
 * module's templates, followed by campaign-map updates for the human steps of each
 * business-process zip.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.model.steps.HumanStep;
import com.dorsadex.odf.bundle.versions.api.project.AssetBundleModule;

import java.util.List;
import java.util.stream.Stream;

public class BpHumanStepsUpdates extends HumanStepsUpdates {
    private final List<Update> updates;

    public BpHumanStepsUpdates(final AssetBundleModule assetBundleModule, final ModelDataProvider modelDataProvider) {
        // The base class keeps the project details and data provider used for UUIDs, timestamps
        // and versioned names.
        super(assetBundleModule.getProjectDetails(), modelDataProvider);

        // Template updates come before step updates in the resulting immutable list.
        this.updates = ImmutableList.<Update>builder()
                .addAll(getTemplateUpdates(assetBundleModule))
                .addAll(createHumanCampaignMapUpdates(assetBundleModule, UpdateType.BUSINESS_PROCESS))
                .build();
    }

    @Override
    public List<Update> getUpdates() {
        return updates;
    }

    @Override
    protected Stream<HumanStep> streamSteps(final AssetBundleModule module) {
        return module.getBusinessProcessZips().stream()
                .flatMap(zip -> zip.getBusinessProcessSteps().getHumanSteps().stream());
    }
}
