/*
 * Collects bot-task step updates for business-process archives by reading the BCB machine steps of
 * every business-process zip in the module and passing them to the inherited bot-matching logic
 * with the business-process update type.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.dorsadex.odf.bundle.versions.api.model.steps.MachineStep;
import com.dorsadex.odf.bundle.versions.api.project.AssetBundleModule;
import com.dorsadex.odf.bundle.versions.api.project.BcbModule;

import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class BpBcbMachineStepsUpdates extends BcbMachineStepsUpdates {
    private final List<Update> updates;

    public BpBcbMachineStepsUpdates(final AssetBundleModule module, final Collection<BcbModule> bcbs) {
        // Updates are computed once here; getUpdates returns this same list on every call.
        this.updates = getBpUpdates(module, bcbs, UpdateType.BUSINESS_PROCESS);
    }

    @Override
    public List<Update> getUpdates() {
        return updates;
    }

    @Override
    protected Stream<MachineStep> streamSteps(final AssetBundleModule module) {
        return module.getBusinessProcessZips().stream()
                .flatMap(zip -> zip.getBusinessProcessSteps().getBcbMachineSteps().stream());
    }
}
