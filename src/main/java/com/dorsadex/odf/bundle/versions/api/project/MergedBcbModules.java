/*
 * Combines packaged BCB modules with the modules built from Maven projects into one collection,
 * with a single module per group/artifact pattern.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.plugin.maven.BcbMavenProjects;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Merged modules from CLI and from {@link AssetBundleModule}
 *
 */
public class MergedBcbModules implements BcbModules {

    private final Collection<BcbModule> bcbModules;

    public MergedBcbModules(AssetBundleModule assetBundleProject, BcbMavenProjects bcbMavenProjects, ModelDataProvider modelDataProvider) {
        // Building BcbProjects here reads every Maven project's bots immediately and fails if any
        // project has none.
        this(assetBundleProject.getBcbJarModules(), new BcbProjects(bcbMavenProjects, modelDataProvider).getBcbModules());
    }

    public MergedBcbModules(Collection<BcbModule> bcbJarModules, Collection<BcbModule> bcbSourceModules) {
        Map<String, BcbModule> bcbModulesMap = new HashMap<>();
        // Jar modules are inserted first and putIfAbsent never replaces, so a jar module wins over
        // a source module with the same old group/artifact pattern; the values come back in no
        // particular order.
        bcbJarModules.stream().forEach(module -> bcbModulesMap.putIfAbsent(module.getProjectDetails().getOldVersionGaPattern(), module));
        bcbSourceModules.stream().forEach(module -> bcbModulesMap.putIfAbsent(module.getProjectDetails().getOldVersionGaPattern(), module));
        bcbModules = bcbModulesMap.values();
    }

    @Override
    public Collection<BcbModule> getBcbModules() {
        return bcbModules;
    }
}
