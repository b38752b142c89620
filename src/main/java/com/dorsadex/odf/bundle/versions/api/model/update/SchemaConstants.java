/*
 * XPath expressions for the contract, mapping and schema nodes of steps and business processes.
 * Paths without a leading "//" are relative to a step node, while the four paths starting with
 * "//run" match from anywhere in the document.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

public final class SchemaConstants {
    // machine steps
    public static final String IN_CONTRACT_XPATH_VALUE = "campaign/machineConfig//inContract";
    // human steps
    public static final String IN_MANUAL_CONTRACT_XPATH_VALUE = "campaign/question//inContract";
    /**
     * Internal and external in contracts, and the in mapping, sit under stepContract rather than
     * under campaign.
     */
    public static final String IN_INTERNAL_CONTRACT_XPATH_VALUE = "stepContract/internalInContract";
    // machine steps external in contracts
    public static final String IN_EXTERNAL_CONTRACT_XPATH_VALUE = "stepContract/externalInContract";
    public static final String IN_MAPPING_XPATH_VALUE = "stepContract/inMapping";
    // machine steps
    public static final String OUT_CONTRACT_XPATH_VALUE = "campaign/machineConfig//outContract";
    // human steps
    public static final String OUT_MANUAL_CONTRACT_XPATH_VALUE = "campaign/question//outContract";
    public static final String OUT_INTERNAL_CONTRACT_XPATH_VALUE = "stepContract/internalOutContract";
    // machine steps external out contracts
    public static final String OUT_EXTERNAL_CONTRACT_XPATH_VALUE = "stepContract/externalOutContract";
    public static final String OUT_MAPPING_XPATH_VALUE = "stepContract/outMapping";
    // business process
    public static final String IN_BP_CONTRACT_XPATH_VALUE = "//run/campaign/bpInContract";
    public static final String OUT_BP_CONTRACT_XPATH_VALUE = "//run/campaign/bpOutContract";
    public static final String BP_SCHEMA_XPATH = "//run/campaign/businessProcessObjectSchema/schema";
    public static final String CUSTOM_OBJECT_SCHEMA_XPATH = "//run/campaign/customTypesObjectSchema/schema";

    /**
     * The class holds only constants and cannot be instantiated from outside.
     */
    private SchemaConstants() {
        // do nothing
    }

}
