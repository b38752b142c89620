/*
 * Stand-in for com.dorsadex.devtools, the maker's business-process schema compiler, which no
 * registry serves. It holds only what the plugin calls; its rules are stated in
 * BusinessProcessSchemaCompiler and in the README.
 */
package com.dorsadex.devtools.schema;

import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * An object schema: YAML with a package name and named types,
 * <pre>
 * package: com.example.orders
 * types:
 *   Order:
 *     properties:
 *       id: {type: string}
 * </pre>
 */
public class ObjectSchema {

    private static final String PACKAGE_KEY = "package";
    private static final String TYPES_KEY = "types";

    private final String packageName;
    private final Map<String, Object> types;

    private ObjectSchema(String packageName, Map<String, Object> types) {
        this.packageName = packageName;
        this.types = types;
    }

    /**
     * Empty text gives a schema without types. The package falls back to defaultPackage. Text
     * that is no YAML mapping, or whose types are no mapping, is refused.
     */
    @SuppressWarnings("unchecked")
    public static ObjectSchema parseString(String content, String defaultPackage) {
        Object document = new Yaml().load(content);
        if (document == null) {
            return new ObjectSchema(defaultPackage, new LinkedHashMap<>());
        }
        if (!(document instanceof Map)) {
            throw new IllegalArgumentException("An object schema must be a YAML mapping");
        }
        Map<String, Object> schema = (Map<String, Object>) document;
        Object types = schema.get(TYPES_KEY);
        if (types != null && !(types instanceof Map)) {
            throw new IllegalArgumentException("The types of an object schema must be a mapping of type names");
        }
        Object packageName = schema.get(PACKAGE_KEY);
        return new ObjectSchema(packageName == null ? defaultPackage : packageName.toString(),
                types == null ? new LinkedHashMap<>() : new LinkedHashMap<>((Map<String, Object>) types));
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean hasType(String name) {
        return types.containsKey(name);
    }

    public void putType(String name, Object definition) {
        types.put(name, definition);
    }

    /**
     * The schema written back as YAML.
     */
    @Override
    public String toString() {
        Map<String, Object> schema = new LinkedHashMap<>();
        schema.put(PACKAGE_KEY, packageName);
        schema.put(TYPES_KEY, types);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(schema);
    }
}
