/*
 * Stand-in for com.dorsadex.devtools, the maker's business-process schema compiler, which no
 * registry serves. It holds only what the plugin calls; its rules are stated in
 * BusinessProcessSchemaCompiler and in the README.
 */
package com.dorsadex.devtools;

import com.dorsadex.devtools.schema.ObjectSchema;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Object schemas from outside the business process, such as those of dependency jars, by key.
 */
public class SchemaRegistry {

    private final Map<String, ObjectSchema> externalSchemas = new LinkedHashMap<>();

    public void registerExternalSchema(String content, String key) {
        externalSchemas.put(key, ObjectSchema.parseString(content, ""));
    }

    boolean hasExternalType(String name) {
        return externalSchemas.values().stream().anyMatch(schema -> schema.hasType(name));
    }
}
