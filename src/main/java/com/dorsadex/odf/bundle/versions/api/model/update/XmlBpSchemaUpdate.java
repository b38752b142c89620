/*
 * Regenerates the business-process schema stored in an XML file and rewrites the contracts to
 * point into it. The operator from getUpdatableOperator accepts only XmlFile inputs.
 * recompileBpSchema gathers one Contracts per campaignMap node plus one BpContracts from the
 * document root and compiles them with the existing BP and custom-object schema texts. When the
 * file has a BP schema node, the compile result drives two text updates: one rewrites $ref values
 * in every contract field, the other replaces the schema text.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.devtools.BpContracts;
import com.dorsadex.devtools.BusinessProcessSchemaCompiler;
import com.dorsadex.devtools.Contracts;
import com.dorsadex.devtools.ObjectTypeSearchService;
import com.dorsadex.devtools.SchemaUtils;
import com.dorsadex.devtools.ref.Ref;
import com.dorsadex.devtools.schema.type.AbstractSchemaType;
import com.dorsadex.odf.bundle.versions.api.model.Updatable;
import com.dorsadex.odf.bundle.versions.api.model.XmlFile;
import com.dorsadex.odf.bundle.versions.api.model.xpath.XPathEngine;

import io.swagger.v3.oas.models.OpenAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlBpSchemaUpdate extends UpdatableWrapper {
    /**
     * Compiler injected by the caller; it is also passed explicitly down the private methods
     * rather than read from this field there.
     */
    private final BusinessProcessSchemaCompiler compiler;
    /**
     * Shared engine used for every XPath lookup relative to a campaign node or the root node.
     */
    private final XPathEngine xPathEngine = XPathEngine.getInstance();

    public XmlBpSchemaUpdate(BusinessProcessSchemaCompiler compiler) {
        this.compiler = compiler;
    }

    @Override
    public Optional<Consumer<Updatable<?>>> getUpdatableOperator() {
        return Optional.of(updatable -> {
            // Any other Updatable kind is rejected by throwing instead of being skipped.
            if (!(updatable instanceof XmlFile)) {
                throw new UnsupportedOperationException();
            }
            updateBusinessProcessSchemaAndContractsRef((XmlFile) updatable, compiler);
        });
    }

    private void updateBusinessProcessSchemaAndContractsRef(final XmlFile xmlFile, final BusinessProcessSchemaCompiler compiler) {
        // Compilation runs before the presence check below, so it happens even when the file has
        // no BP schema node and nothing is written back.
        final BusinessProcessSchemaCompiler.Result compilationResult = recompileBpSchema(xmlFile, compiler);

        if(xmlFile.getNodeList(SchemaConstants.BP_SCHEMA_XPATH).getLength() != 0){
            // The first update uses the map keys as element names anywhere in the document: keys
            // "in" and "out" give the union XPath "//in | //out". Each matching contract text is
            // rewritten against the search service of the fresh compilation. The second update
            // overwrites the schema node with the compiled result's string form.
            final List<Update> updates = ImmutableList.<Update>builder()
                    .add(
                            new TextFileUpdate(
                                    ImmutableList.of(
                                            SchemaConstants.BOT_TASK_IN_CONTRACT_XPATH,
                                            SchemaConstants.BOT_TASK_OUT_CONTRACT_XPATH,
                                            SchemaConstants.BUSINESS_PROCESS_CONTRACT_XPATH
                                    )
                                            .stream()
                                            .map(Map::keySet)
                                            .flatMap(Collection::stream)
                                            .map(fieldName -> "//" + fieldName)
                                            .collect(Collectors.joining(" | ")),
                                    originalContract -> castRefInContractToBpSchemaRef(
                                            originalContract,
                                            compilationResult.getObjectTypeSearchService()
                                    )
                            )
                    )
                    .add(
                            new TextFileUpdate(
                                    SchemaConstants.BP_SCHEMA_XPATH,
                                    compilationResult.toString()
                            )
                    )
                    .build();
            xmlFile.applyUpdates(updates);
        }
    }

    private BusinessProcessSchemaCompiler.Result recompileBpSchema(final XmlFile xmlFile, final BusinessProcessSchemaCompiler compiler) {
        final List<Contracts> contractsList = new ArrayList<>();
        final NodeList campaigns = xmlFile.getNodeList("//campaignMap");
        final Node rootNode = xmlFile.getNodeList("/").item(0);

        // The map values, not the keys, are the XPaths evaluated relative to each campaign node to
        // read its bot-task contracts.
        final List<String> botTaskXpathList = ImmutableList.of(
                SchemaConstants.BOT_TASK_IN_CONTRACT_XPATH,
                SchemaConstants.BOT_TASK_OUT_CONTRACT_XPATH
        )
                .stream()
                .map(Map::values)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        // Each campaign yields a Contracts keyed by the text of its uuid child; the supplier
        // defers that lookup until createContracts runs.
        for (int i = 0; i < campaigns.getLength(); i++) {
            final Node campaign = campaigns.item(i);
            contractsList.add(
                    createContracts(
                            campaign,
                            botTaskXpathList,
                            () -> new Contracts(xPathEngine.getSingleNode(campaign, "uuid").getTextContent())
                    )
            );
        }

        // add BP-controller contracts
        contractsList.add(
                createContracts(
                        rootNode,
                        SchemaConstants.BUSINESS_PROCESS_CONTRACT_XPATH.values(),
                        BpContracts::new
                )
        );

        // Each compilation gets a new random identifier. A missing BP schema or custom-object
        // schema node is passed as null.
        return compiler.compile(
                UUID.randomUUID().toString(),
                contractsList,
                xPathEngine.findSingleNode(rootNode, SchemaConstants.BP_SCHEMA_XPATH)
                        .map(Node::getTextContent).orElse(null),
                xPathEngine.findSingleNode(rootNode, SchemaConstants.CUSTOM_OBJECT_SCHEMA_XPATH)
                        .map(Node::getTextContent).orElse(null)
        );
    }

    /**
     * Builds the container first, then adds the text of each XPath that finds a node under the
     * given node. XPaths matching nothing are skipped, so an empty collection yields a container
     * with no contracts.
     */
    private Contracts createContracts(final Node node, final Collection<String> xpathCollection, final Supplier<Contracts> contractSetUp) {
        final Contracts contracts = contractSetUp.get();
        xpathCollection.forEach(
                xpath -> xPathEngine.findSingleNode(node, xpath)
                        .map(Node::getTextContent).ifPresent(contracts::addContract)
        );
        return contracts;
    }

    private String castRefInContractToBpSchemaRef(final String originalContract, final ObjectTypeSearchService searchService) {
        // Replace each $ref in the contract with the absolute BP-Schema ref of the matching object type
        final OpenAPI contractOpenApi = SchemaUtils.readSchemaContent(originalContract);
        // Only fields whose ref resolves to a known object type are changed; unmatched refs keep
        // their original value.
        contractOpenApi.getComponents().getSchemas().values().stream()
                .map(SchemaUtils::getFieldsWithRef)
                .flatMap(Collection::stream)
                .forEach(field -> searchService
                        .searchTypeByRef(SchemaUtils.castContractRefStringToRef(field.get$ref()))
                        .map(AbstractSchemaType::getAbsoluteBusinessProcessSchemaRef)
                        .map(Ref::getRef)
                        .ifPresent(field::set$ref)
                );
        // The modified model is serialized back to text, which becomes the new content of the
        // matched contract node.
        return SchemaUtils.castOpenAPItoString(contractOpenApi);
    }
}
