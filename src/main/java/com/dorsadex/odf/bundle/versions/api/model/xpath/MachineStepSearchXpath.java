/*
 * XPath expressions that read a machine step's map uuid, its campaign's uuid and title, and the
 * name, gavc and JSON parameters of its machine configuration.
 */
package com.dorsadex.odf.bundle.versions.api.model.xpath;

public class MachineStepSearchXpath {

    public static final String CAMPAIGN_MAP_UUID = "./uuid";

    public static final String CAMPAIGN_UUID = "campaign/uuid";

    public static final String TITLE = "campaign/title";

    public static final String NAME = "campaign/machineConfig/name";

    public static final String GAVC = "campaign/machineConfig/gavc";

    public static final String JSON_PARAMS = "campaign/machineConfig/jsonParams";
}
