/*
 * Rewrites the regular machine steps of every use-case XML in a module, using MachineStepsUpdates
 * with the USE_CASE prefix. The list is built once at construction, and the class is final.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.model.steps.MachineStep;
import com.dorsadex.odf.bundle.versions.api.project.AssetBundleModule;

import java.util.List;
import java.util.stream.Stream;

public final class UseCaseMachineStepsUpdates extends MachineStepsUpdates {

    private final List<Update> updates;

    public UseCaseMachineStepsUpdates(AssetBundleModule assetBundleModule, ModelDataProvider modelProvider) {
        // createMachineStepsUpdates calls streamSteps from inside this constructor, which works
        // because that override reads only its argument and no field of this class.
        this.updates = createMachineStepsUpdates(assetBundleModule, modelProvider, UpdateType.USE_CASE);
    }

    @Override
    public List<Update> getUpdates() {
        return updates;
    }

    @Override
    protected Stream<MachineStep> streamSteps(AssetBundleModule module) {
        return module.getUseCaseXmls()
                .stream()
                .flatMap(xml -> xml.getUseCaseSteps().getMachineSteps().stream());
    }

}
