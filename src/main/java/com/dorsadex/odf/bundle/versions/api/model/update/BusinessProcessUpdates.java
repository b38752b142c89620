/*
 * Assembles every update for a business-process project: bot-task steps, machine steps and human
 * steps, each built by its own updater, followed by document-wide rewrites. All parts are computed
 * in the constructor and stored in one immutable list, in that order.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.project.AssetBundleModule;
import com.dorsadex.odf.bundle.versions.api.project.BcbModule;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.util.Collection;
import java.util.List;

public class BusinessProcessUpdates implements Updates {
    private final List<Update> updates;

    @Override
    public List<Update> getUpdates() {
        return updates;
    }

    public BusinessProcessUpdates(final AssetBundleModule assetBundleModule,
                                  final ModelDataProvider modelDataProvider,
                                  final Collection<BcbModule> bcbModules) {

        // Each of these updaters computes its list in its own constructor, so creating them does
        // the work; getUpdates only reads the stored lists.
        final Updates bpBcbStepsUpdates = new BpBcbMachineStepsUpdates(assetBundleModule, bcbModules);
        final Updates bpStepsUpdates = new BpMachineStepsUpdates(assetBundleModule, modelDataProvider);
        final Updates manualStepsUpdates = new BpHumanStepsUpdates(assetBundleModule, modelDataProvider);

        // Step updates come first, then the document-wide updates from createBpUpdates.
        this.updates = ImmutableList.<Update>builder()
                .addAll(bpBcbStepsUpdates.getUpdates())
                .addAll(bpStepsUpdates.getUpdates())
                .addAll(manualStepsUpdates.getUpdates())
                .addAll(createBpUpdates(assetBundleModule.getProjectDetails(), assetBundleModule, modelDataProvider))
                .build();
    }

    private Iterable<Update> createBpUpdates(final ProjectDetails projectDetails, final AssetBundleModule assetBundleModule, final ModelDataProvider modelDataProvider) {
        // Names, titles and task params keep their text with the project version replaced. Run and
        // campaign UUIDs and the hash code ignore the old value and take freshly generated ones.
        // The last entry hands schema and contract updates to an XmlBpSchemaAndContractsUpdate
        // built from the module's schema compiler factory.
        return ImmutableList.<Update>of(
                new TextFileUpdate("//objectContainer/project/name", projectDetails::replaceProjectVersion),
                new TextFileUpdate("//run/campaign/title", projectDetails::replaceProjectVersion),
                new TextFileUpdate("//run/title", projectDetails::replaceProjectVersion),
                new TextFileUpdate("//run/campaign/version/versionUuid", uuid -> modelDataProvider.generateUuid()),
                new TextFileUpdate("//run/campaign/version/componentUuid", uuid -> modelDataProvider.generateUuid()),
                new TextFileUpdate("//run/campaign/uuid", uuid -> modelDataProvider.generateUuid()),
                new TextFileUpdate("//run/uuid", uuid -> modelDataProvider.generateUuid()),
                new TextFileUpdate("//hashCode", hashCode -> modelDataProvider.generateHash()),
                new TextFileUpdate("//runs//description/taskParams", projectDetails::replaceProjectVersion),
                new XmlBpSchemaAndContractsUpdate(assetBundleModule.getBpSchemaCompilerFactory()));
    }
}
