package com.dorsadex.odf.bundle.versions.api.project;

import java.util.Collection;

/**
 * BCB modules list
 *
 */
public interface BcbModules {

    /**
     * Returns all BCBs
     *
     * @return all BCB modules
     */
    Collection<BcbModule> getBcbModules();
}
