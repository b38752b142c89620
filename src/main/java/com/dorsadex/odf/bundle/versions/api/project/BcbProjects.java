/*
 * Wraps every BCB Maven project as a BcbProject, eagerly and in the order getAsMavenProjects
 * returns them. One project without bots aborts the whole construction, because the BcbProject
 * constructor throws.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.plugin.maven.BcbMavenProjects;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Collection of {@link BcbProject}
 *
 */
public class BcbProjects implements BcbModules {
    private final List<BcbModule> bcbModules;

    public BcbProjects(BcbMavenProjects bcbMavenProjects, ModelDataProvider modelDataProvider) {
        bcbModules = bcbMavenProjects.getAsMavenProjects()
                .stream()
                .map(mavenProject -> new BcbProject(mavenProject, modelDataProvider))
                .collect(Collectors.toList());
    }

    @Override
    public Collection<BcbModule> getBcbModules() {
        // Returns the field itself, not a copy.
        return bcbModules;
    }
}
