/*
 * Step kinds and the strings derived from them: HUMAN gives human, human_task and HumanTask, and
 * MACHINE gives machine, machine_task and MachineTask.
 */
package com.dorsadex.odf.bundle.versions.api.model.steps;

import org.apache.commons.lang3.StringUtils;

public enum StepType {
    HUMAN("human"),
    MACHINE("machine"),
    /**
     * Shares MACHINE's text, so its three strings match MACHINE's; MACHINE must stay declared
     * first for this reference to compile.
     */
    BCB_MACHINE(MACHINE.taskType);

    private final String taskType;

    StepType(String taskType) {
        this.taskType = taskType;
    }

    public String getExecutingType() {
        return taskType.toLowerCase();
    }

    public String getTaskType() {
        return taskType + "_task";
    }

    public String getGraphNodeName() {
        return StringUtils.capitalize(taskType) + "Task";
    }
}
