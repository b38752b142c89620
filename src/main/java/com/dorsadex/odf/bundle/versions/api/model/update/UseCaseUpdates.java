/*
 * Builds, once in the constructor, an immutable list of text updates for a use case document. The
 * use case's own header fields come first, followed by the updates from the BCB machine-step,
 * machine-step and human-step update sets, all built from the same module and data provider.
 * getUpdates only hands back this fixed list.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.project.AssetBundleModule;
import com.dorsadex.odf.bundle.versions.api.project.BcbModule;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.util.Collection;
import java.util.List;

public class UseCaseUpdates implements Updates {

    @Override
    public List<Update> getUpdates() {
        return updates;
    }

    private final List<Update> updates;

    public UseCaseUpdates(AssetBundleModule assetBundleModule, ModelDataProvider modelDataProvider, Collection<BcbModule> bcbModules) {
        Updates bpBcbStepsUpdates = new UseCaseBcbMachineStepsUpdates(assetBundleModule, bcbModules);
        Updates bpStepsUpdates = new UseCaseMachineStepsUpdates(assetBundleModule, modelDataProvider);
        Updates manualStepsUpdates = new UseCaseHumanStepsUpdates(assetBundleModule, modelDataProvider);

        updates = ImmutableList.<Update>builder()
                .addAll(createUseCaseUpdates(assetBundleModule.getProjectDetails(), modelDataProvider))
                .addAll(bpBcbStepsUpdates.getUpdates())
                .addAll(bpStepsUpdates.getUpdates())
                .addAll(manualStepsUpdates.getUpdates())
                .build();
    }

    /**
     * Names and campaign titles pass through the project's replaceProjectVersion as functions of
     * their current text. Each id field gets a fresh UUID from its own lambda, which ignores the
     * current value. The hash, by contrast, is computed once here, when the list is built, and is
     * passed as a fixed value.
     */
    private List<Update> createUseCaseUpdates(ProjectDetails projectDetails, ModelDataProvider modelDataProvider) {
        return ImmutableList.of(
                new TextFileUpdate("//compositeWorkSetting/name", projectDetails::replaceProjectVersion),
                new TextFileUpdate("//compositeWorkSetting/publicId", current -> modelDataProvider.generateUuid()),

                new TextFileUpdate("//compositeWorkSetting/version/versionUuid", current -> modelDataProvider.generateUuid()),
                new TextFileUpdate("//compositeWorkSetting/version/componentUuid", current -> modelDataProvider.generateUuid()),

                new TextFileUpdate("//compositeWorkSetting/campaign/title", projectDetails::replaceProjectVersion),
                new TextFileUpdate("//compositeWorkSetting/campaign/uuid", current -> modelDataProvider.generateUuid()),

                new TextFileUpdate("//compositeWorkSetting/campaign/version/versionUuid", current -> modelDataProvider.generateUuid()),
                new TextFileUpdate("//compositeWorkSetting/campaign/version/componentUuid", current -> modelDataProvider.generateUuid()),

                new TextFileUpdate("//hashCode", modelDataProvider.generateHash())
        );
    }

}
