/*
 * Feeds the plain machine steps of every business-process zip in the module to the inherited
 * machine-step update logic, using the business-process update type, and keeps the resulting list.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.model.steps.MachineStep;
import com.dorsadex.odf.bundle.versions.api.project.AssetBundleModule;

import java.util.List;
import java.util.stream.Stream;

public final class BpMachineStepsUpdates extends MachineStepsUpdates {
    private final List<Update> updates;

    public BpMachineStepsUpdates(final AssetBundleModule assetBundleModule, final ModelDataProvider modelProvider) {
        // Computed once at construction; getUpdates hands back this same list each time.
        this.updates = createMachineStepsUpdates(assetBundleModule, modelProvider, UpdateType.BUSINESS_PROCESS);
    }

    @Override
    public List<Update> getUpdates() {
        return updates;
    }

    @Override
    protected Stream<MachineStep> streamSteps(final AssetBundleModule module) {
        return module.getBusinessProcessZips().stream()
                .flatMap(zip -> zip.getBusinessProcessSteps().getMachineSteps().stream());
    }
}
