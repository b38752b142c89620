package com.dorsadex.odf.bundle.versions.api.project;

import java.util.Collection;

/**
 * BCB single module. Right now this module can be {@link BcbProject} or {@link BcbJar} but it can be extended.
 *
 */
public interface BcbModule {

    /**
     * Returns module details
     *
     * @return {@code ProjectDetails} information
     */
    ProjectDetails getProjectDetails();

    /**
     * Returns list of bot tasks for this module
     *
     * @return list of BCB tasks
     */
    Collection<Bot> getBotTasks();
}
