/*
 * Recompiles a business-process XML file's schema and contracts and writes the results back into
 * that file. getUpdatableOperator exposes the work as a consumer that accepts only XmlFile. The
 * main method reads the BP schema and the custom object schema to create one compiler, then feeds
 * it each campaignMap's contracts followed by the BP-level contracts. Along the way it gathers
 * text updates for the compiled contracts and the resulting schema. All updates are applied
 * together at the end, so every read sees the file as it was before the call.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.dorsadex.devtools.BusinessProcessSchemaCompiler;
import com.dorsadex.devtools.BusinessProcessSchemaCompilerFactory;
import com.dorsadex.devtools.contract.BotStepContracts;
import com.dorsadex.devtools.contract.BpContracts;
import com.dorsadex.odf.bundle.versions.api.model.Updatable;
import com.dorsadex.odf.bundle.versions.api.model.XmlFile;
import com.dorsadex.odf.bundle.versions.api.model.xpath.XPathEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlBpSchemaAndContractsUpdate extends UpdatableWrapper {

    private static final Logger logger = LoggerFactory.getLogger(XmlBpSchemaAndContractsUpdate.class);

    /**
     * Supplies the compiler; a new compiler is created for each file that has a BP schema.
     */
    private final BusinessProcessSchemaCompilerFactory compilerFactory;
    private final XPathEngine xPathEngine = XPathEngine.getInstance();

    public XmlBpSchemaAndContractsUpdate(BusinessProcessSchemaCompilerFactory compilerFactory) {
        this.compilerFactory = compilerFactory;
    }

    @Override
    public Optional<Consumer<Updatable<?>>> getUpdatableOperator() {
        // Any other Updatable kind is rejected with UnsupportedOperationException rather than
        // skipped.
        return Optional.of(updatable -> {
            if (updatable instanceof XmlFile) {
                updateBusinessProcessSchemaAndContractsRef((XmlFile) updatable, compilerFactory);
            } else {
                throw new UnsupportedOperationException();
            }
        });
    }

    private void updateBusinessProcessSchemaAndContractsRef(XmlFile xmlFile, BusinessProcessSchemaCompilerFactory compilerFactory) {
        // The document root is the context node for the root-level XPath lookups below.
        final Node rootNode = xmlFile.getNodeList("/").item(0);
        final NodeList bpSchemaSection = xmlFile.getNodeList(SchemaConstants.BP_SCHEMA_XPATH);
        // A file with no BP schema node is left untouched: no compiler is created and no update is
        // applied.
        if (bpSchemaSection.getLength() != 0) {
            logger.debug("Creating schema compiler");

            // The compiler gets a fresh random id on every run, and a missing schema or custom
            // object schema is passed as null.
            final BusinessProcessSchemaCompiler compiler = compilerFactory
                    .createCompiler(UUID.randomUUID().toString(),
                            xPathEngine.findSingleNode(rootNode, SchemaConstants.BP_SCHEMA_XPATH)
                                    .map(Node::getTextContent)
                                    .orElse(null),
                            xPathEngine.findSingleNode(rootNode, SchemaConstants.CUSTOM_OBJECT_SCHEMA_XPATH)
                                    .map(Node::getTextContent)
                                    .orElse(null));

            logger.debug("Schema compiler created");

            final List<Update> updates = new ArrayList<>();

            final NodeList campaignMapNodes = xmlFile.getNodeList("//campaignMap");
            logger.debug("Compiling contracts for {} campaign(s)", campaignMapNodes.getLength());
            // Each campaignMap is compiled in document order through the same compiler. Its
            // returned contracts become updates aimed at that campaignMap by uuid.
            for (int i = 0; i < campaignMapNodes.getLength(); i++) {
                final Node campaignMapNode = campaignMapNodes.item(i);
                logger.debug("Compiling campaign {}/{}", i + 1, campaignMapNodes.getLength());
                final BotStepContracts botStepContracts = compiler
                        .addBotTaskContractsAndCompile(createContracts(campaignMapNode));
                updates.addAll(createUpdatesFromBotContracts(botStepContracts));
            }

            // Missing BP-level in or out contract nodes are passed to the builder as null.
            final BpContracts bpContracts = new BpContracts.Builder()
                    .setInContract(xPathEngine.findSingleNode(rootNode, SchemaConstants.IN_BP_CONTRACT_XPATH_VALUE)
                            .map(Node::getTextContent)
                            .orElse(null))
                    .setOutContract(xPathEngine.findSingleNode(rootNode, SchemaConstants.OUT_BP_CONTRACT_XPATH_VALUE)
                            .map(Node::getTextContent)
                            .orElse(null))
                    .build();

            logger.debug("Compiling BP-level contracts");
            compiler.addBotTaskContractsAndCompile(bpContracts);

            // Only BP-level contracts present on bpContracts yield updates, each written back to
            // the path it was read from.
            bpContracts.getInContract().ifPresent(s -> updates.add(new TextFileUpdate(SchemaConstants.IN_BP_CONTRACT_XPATH_VALUE, s)));
            bpContracts.getOutContract().ifPresent(s -> updates.add(new TextFileUpdate(SchemaConstants.OUT_BP_CONTRACT_XPATH_VALUE, s)));

            // The schema is read only after every campaign and the BP-level contracts have gone
            // through the compiler, and its text replaces the BP schema node.
            updates.add(new TextFileUpdate(
                    SchemaConstants.BP_SCHEMA_XPATH, compiler.getBusinessProcessObjectSchema().toString()));

            logger.debug("Schema and contracts update applied");
            // One call applies everything after all reads are finished, so campaign nodes are
            // never read from a partly updated document.
            xmlFile.applyUpdates(updates);
        }
    }

    /**
     * Builds the contracts for one campaignMap from its child nodes, using the uuid text as the
     * id. The in and out bot contracts are looked up first at the bot path and then at the manual
     * path. Every other value that has no node is passed as null.
     */
    private BotStepContracts createContracts(Node campaignMapNode) {
        return new BotStepContracts.Builder(
                xPathEngine.getSingleNode(campaignMapNode, "uuid").getTextContent())
                .setInBotContract(getNodeByXpath(campaignMapNode, SchemaConstants.IN_CONTRACT_XPATH_VALUE, SchemaConstants.IN_MANUAL_CONTRACT_XPATH_VALUE)
                        .map(Node::getTextContent)
                        .orElse(null))
                .setInInternalContract(xPathEngine.findSingleNode(campaignMapNode, SchemaConstants.IN_INTERNAL_CONTRACT_XPATH_VALUE)
                        .map(Node::getTextContent)
                        .orElse(null))
                .setInExternalContract(xPathEngine.findSingleNode(campaignMapNode, SchemaConstants.IN_EXTERNAL_CONTRACT_XPATH_VALUE)
                        .map(Node::getTextContent)
                        .orElse(null))
                .setInMapping(xPathEngine.findSingleNode(campaignMapNode, SchemaConstants.IN_MAPPING_XPATH_VALUE)
                        .map(Node::getTextContent)
                        .orElse(null))
                .setOutBotContract(getNodeByXpath(campaignMapNode, SchemaConstants.OUT_CONTRACT_XPATH_VALUE, SchemaConstants.OUT_MANUAL_CONTRACT_XPATH_VALUE)
                        .map(Node::getTextContent)
                        .orElse(null))
                .setOutInternalContract(xPathEngine.findSingleNode(campaignMapNode, SchemaConstants.OUT_INTERNAL_CONTRACT_XPATH_VALUE)
                        .map(Node::getTextContent)
                        .orElse(null))
                .setOutExternalContract(xPathEngine.findSingleNode(campaignMapNode, SchemaConstants.OUT_EXTERNAL_CONTRACT_XPATH_VALUE)
                        .map(Node::getTextContent)
                        .orElse(null))
                .setOutMapping(xPathEngine.findSingleNode(campaignMapNode, SchemaConstants.OUT_MAPPING_XPATH_VALUE)
                        .map(Node::getTextContent)
                        .orElse(null))
                .build();
    }

    /**
     * Turns each present compiled contract into an update scoped to its campaignMap. The in and
     * out bot contracts are each written to both the bot and the manual path, the two places
     * createContracts may have read them from.
     */
    private List<Update> createUpdatesFromBotContracts(BotStepContracts botStepContracts) {
        final List<Update> updates = new ArrayList<>();

        botStepContracts.getInContract().ifPresent(s -> updates.add(createUpdate(s, botStepContracts.getId(), SchemaConstants.IN_CONTRACT_XPATH_VALUE)));
        botStepContracts.getInContract().ifPresent(s -> updates.add(createUpdate(s, botStepContracts.getId(), SchemaConstants.IN_MANUAL_CONTRACT_XPATH_VALUE)));
        botStepContracts.getInInternalContract().ifPresent(s -> updates.add(createUpdate(s, botStepContracts.getId(), SchemaConstants.IN_INTERNAL_CONTRACT_XPATH_VALUE)));
        botStepContracts.getInExternalContract().ifPresent(s -> updates.add(createUpdate(s, botStepContracts.getId(), SchemaConstants.IN_EXTERNAL_CONTRACT_XPATH_VALUE)));
        botStepContracts.getInMappingRules().ifPresent(s -> updates.add(createUpdate(s, botStepContracts.getId(), SchemaConstants.IN_MAPPING_XPATH_VALUE)));

        botStepContracts.getOutContract().ifPresent(s -> updates.add(createUpdate(s, botStepContracts.getId(), SchemaConstants.OUT_CONTRACT_XPATH_VALUE)));
        botStepContracts.getOutContract().ifPresent(s -> updates.add(createUpdate(s, botStepContracts.getId(), SchemaConstants.OUT_MANUAL_CONTRACT_XPATH_VALUE)));
        botStepContracts.getOutInternalContract().ifPresent(s -> updates.add(createUpdate(s, botStepContracts.getId(), SchemaConstants.OUT_INTERNAL_CONTRACT_XPATH_VALUE)));
        botStepContracts.getOutExternalContract().ifPresent(s -> updates.add(createUpdate(s, botStepContracts.getId(), SchemaConstants.OUT_EXTERNAL_CONTRACT_XPATH_VALUE)));
        botStepContracts.getOutMappingRules().ifPresent(s -> updates.add(createUpdate(s, botStepContracts.getId(), SchemaConstants.OUT_MAPPING_XPATH_VALUE)));

        return updates;
    }

    /**
     * Scopes a relative path to one campaignMap by uuid; for id abc and path p, the target is
     * //campaignMap[uuid='abc']/p.
     */
    private Update createUpdate(final String contract, final String campaignMapId, final String xpath) {
        return new TextFileUpdate(String.format("//campaignMap[uuid='%s']/%s", campaignMapId, xpath), contract);
    }

    /**
     * Returns the first node found when the paths are tried in the given order, or empty if none
     * matches. The stream is lazy, so paths after the first hit are never evaluated.
     */
    private Optional<Node> getNodeByXpath(final Node source, final String... xpaths) {
        return Arrays.stream(xpaths)
                .map(xpath -> xPathEngine.findSingleNode(source, xpath))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

}
