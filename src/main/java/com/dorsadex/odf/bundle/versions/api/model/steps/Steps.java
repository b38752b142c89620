/*
 * Read access to the three step lists that a parsed business process provides.
 */
package com.dorsadex.odf.bundle.versions.api.model.steps;

import java.util.List;

public interface Steps {
    List<MachineStep> getBcbMachineSteps();

    List<MachineStep> getMachineSteps();

    List<HumanStep> getHumanSteps();
}
