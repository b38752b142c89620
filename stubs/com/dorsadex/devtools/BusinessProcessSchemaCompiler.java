/*
 * Stand-in for com.dorsadex.devtools, the maker's business-process schema compiler, which no
 * registry serves. It holds only what the plugin calls, with the small rules below (README too).
 */
package com.dorsadex.devtools;

import com.dorsadex.devtools.contract.BotStepContracts;
import com.dorsadex.devtools.contract.BpContracts;
import com.dorsadex.devtools.schema.ObjectSchema;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.yaml.snakeyaml.Yaml;

/**
 * Compiles contracts into the business-process object schema.
 * <ul>
 * <li>A contract is YAML declaring named object types under components/schemas (OpenAPI style);
 * their fields may point at other types with $ref, whose type name is the text after the last
 * '/', so '#/components/schemas/Order' names Order.</li>
 * <li>Compiling a contract adds every type it declares to the BP object schema under its name.
 * Where the schema already holds that name, mappingUpdate=true replaces it and false keeps the
 * old one.</li>
 * <li>With schemaValidate=true, a $ref naming no type of that contract, of the BP object schema,
 * of the custom-types schema or of a registered external schema fails with an
 * IllegalArgumentException; with false it is not checked.</li>
 * <li>Contract and mapping texts come back as given.</li>
 * </ul>
 */
public class BusinessProcessSchemaCompiler {

    private static final String REF_KEY = "$ref";

    private final String id;
    private final ObjectSchema businessProcessObjectSchema;
    private final ObjectSchema customTypesSchema;
    private final SchemaRegistry schemaRegistry;
    private final boolean schemaValidate;
    private final boolean mappingUpdate;

    BusinessProcessSchemaCompiler(String id, ObjectSchema businessProcessObjectSchema, ObjectSchema customTypesSchema,
                                  SchemaRegistry schemaRegistry, boolean schemaValidate, boolean mappingUpdate) {
        this.id = id;
        this.businessProcessObjectSchema = businessProcessObjectSchema;
        this.customTypesSchema = customTypesSchema;
        this.schemaRegistry = schemaRegistry;
        this.schemaValidate = schemaValidate;
        this.mappingUpdate = mappingUpdate;
    }

    public BotStepContracts addBotTaskContractsAndCompile(BotStepContracts contracts) {
        compile("step " + contracts.getId(), Arrays.asList(contracts.getInContract(), contracts.getInInternalContract(),
                contracts.getInExternalContract(), contracts.getOutContract(), contracts.getOutInternalContract(),
                contracts.getOutExternalContract()));
        return contracts;
    }

    public void addBotTaskContractsAndCompile(BpContracts contracts) {
        compile("the business process", Arrays.asList(contracts.getInContract(), contracts.getOutContract()));
    }

    public ObjectSchema getBusinessProcessObjectSchema() {
        return businessProcessObjectSchema;
    }

    private void compile(String owner, List<Optional<String>> contracts) {
        contracts.forEach(contract -> contract.ifPresent(text -> {
            Object document = new Yaml().load(text);
            Map<String, Object> declaredTypes = findDeclaredTypes(document);
            if (schemaValidate) {
                validateRefs(owner, document, declaredTypes);
            }
            declaredTypes.forEach((name, definition) -> {
                if (mappingUpdate || !businessProcessObjectSchema.hasType(name)) {
                    businessProcessObjectSchema.putType(name, definition);
                }
            });
        }));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> findDeclaredTypes(Object document) {
        Object schemas = document instanceof Map ? ((Map<String, Object>) document).get("components") : null;
        schemas = schemas instanceof Map ? ((Map<String, Object>) schemas).get("schemas") : null;
        return schemas instanceof Map ? (Map<String, Object>) schemas : Collections.emptyMap();
    }

    private void validateRefs(String owner, Object node, Map<String, Object> declaredTypes) {
        if (node instanceof Map) {
            ((Map<?, ?>) node).forEach((key, value) -> {
                if (REF_KEY.equals(key) && value instanceof String && !isKnownType(typeName((String) value), declaredTypes)) {
                    throw new IllegalArgumentException(String.format(
                            "Contract of %s in business process %s refers to unknown type: $ref '%s'", owner, id, value));
                }
                validateRefs(owner, value, declaredTypes);
            });
        } else if (node instanceof List) {
            ((List<?>) node).forEach(item -> validateRefs(owner, item, declaredTypes));
        }
    }

    private boolean isKnownType(String name, Map<String, Object> declaredTypes) {
        return declaredTypes.containsKey(name)
                || businessProcessObjectSchema.hasType(name)
                || (customTypesSchema != null && customTypesSchema.hasType(name))
                || schemaRegistry.hasExternalType(name);
    }

    private static String typeName(String ref) {
        return ref.substring(ref.lastIndexOf('/') + 1);
    }
}
