/*
 * Collects, at construction, the updates that getBpUpdates builds for the module and its BCB
 * modules under USE_CASE. Through streamSteps it supplies the BCB machine steps of every use-case
 * XML in the module.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.dorsadex.odf.bundle.versions.api.model.steps.MachineStep;
import com.dorsadex.odf.bundle.versions.api.project.AssetBundleModule;
import com.dorsadex.odf.bundle.versions.api.project.BcbModule;

import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class UseCaseBcbMachineStepsUpdates extends BcbMachineStepsUpdates {
    private final List<Update> updates;

    public UseCaseBcbMachineStepsUpdates(AssetBundleModule module, Collection<BcbModule> bcbs) {
        this.updates = getBpUpdates(module, bcbs, UpdateType.USE_CASE);
    }

    @Override
    public List<Update> getUpdates() {
        return updates;
    }

    @Override
    protected Stream<MachineStep> streamSteps(AssetBundleModule module) {
        return module.getUseCaseXmls()
                .stream()
                .flatMap(xml -> xml.getUseCaseSteps().getBcbMachineSteps().stream());
    }
}
