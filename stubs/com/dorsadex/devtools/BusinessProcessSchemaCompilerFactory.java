/*
 * Stand-in for com.dorsadex.devtools, the maker's business-process schema compiler, which no
 * registry serves. It holds only what the plugin calls; its rules are stated in
 * BusinessProcessSchemaCompiler and in the README.
 */
package com.dorsadex.devtools;

import com.dorsadex.devtools.schema.ObjectSchema;

public class BusinessProcessSchemaCompilerFactory {

    private final SchemaRegistry schemaRegistry;
    private final boolean schemaValidate;
    private final boolean mappingUpdate;

    public BusinessProcessSchemaCompilerFactory(SchemaRegistry schemaRegistry, boolean schemaValidate, boolean mappingUpdate) {
        this.schemaRegistry = schemaRegistry;
        this.schemaValidate = schemaValidate;
        this.mappingUpdate = mappingUpdate;
    }

    /**
     * customTypesSchema may be null.
     */
    public BusinessProcessSchemaCompiler createCompiler(String id, String bpObjectSchema, String customTypesSchema) {
        return new BusinessProcessSchemaCompiler(id,
                ObjectSchema.parseString(bpObjectSchema == null ? "" : bpObjectSchema, ""),
                customTypesSchema == null ? null : ObjectSchema.parseString(customTypesSchema, ""),
                schemaRegistry, schemaValidate, mappingUpdate);
    }
}
