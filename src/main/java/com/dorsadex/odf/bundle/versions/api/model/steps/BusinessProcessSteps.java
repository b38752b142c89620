/*
 * Parses one business-process XML document into three step lists: machine campaigns that name a
 * gavc, machine campaigns that do not, and human campaigns. The constructor runs one XPath query
 * per list, each scoped by the prefix of the given UpdateType. It passes every matched campaignMap
 * node to a reader that pulls the node's fields with XPathEngine and builds the step through
 * StepBuilder. All lists are filled eagerly before the XML file is closed, so the getters never
 * touch the document.
 */
package com.dorsadex.odf.bundle.versions.api.model.steps;

import com.dorsadex.odf.bundle.versions.api.model.XmlFile;
import com.dorsadex.odf.bundle.versions.api.model.ZippedFile;
import com.dorsadex.odf.bundle.versions.api.model.update.UpdateType;
import com.dorsadex.odf.bundle.versions.api.model.xpath.XPathEngine;
import com.dorsadex.odf.bundle.versions.api.model.xpath.HumanStepSearchXpath;
import com.dorsadex.odf.bundle.versions.api.model.xpath.MachineStepSearchXpath;
import com.dorsadex.odf.bundle.versions.api.model.xpath.QuestionSearchXpath;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import static com.dorsadex.odf.bundle.versions.api.model.steps.StepBuilder.createBcbMachine;
import static com.dorsadex.odf.bundle.versions.api.model.steps.StepBuilder.createHuman;
import static com.dorsadex.odf.bundle.versions.api.model.steps.StepBuilder.createMachine;

public class BusinessProcessSteps implements Steps {

    /**
     * Matches MACHINE or TRIGGER campaigns whose machineConfig has a gavc element with text, the
     * gavc that the step reads. The plain machine query below negates exactly this gavc test, so
     * keep the two predicates complementary or steps will be lost or counted twice.
     */
    private static final String BCB_STEP_SEARCH_XPATH =
            "//%s//" + "campaignMap[(campaign/executingType='MACHINE' or campaign/executingType='TRIGGER') " +
                    "and boolean(campaign/machineConfig/gavc) and campaign/machineConfig/gavc[text()]]";
    private static final String NON_BCB_STEP_SEARCH_XPATH =
            "//%s//" + "campaignMap[(campaign/executingType='MACHINE' or campaign/executingType='TRIGGER') " +
                    "and (not(boolean(campaign/machineConfig/gavc)) or not(campaign/machineConfig/gavc[text()]))]";
    /**
     * Human campaigns are matched on executingType alone; the gavc test applies only to the two
     * machine queries.
     */
    private static final String HUMAN_STEP_SEARCH_XPATH = "//%s//" + "campaignMap[campaign/executingType='HUMAN']";

    /**
     * One engine is shared by every reader below to evaluate paths relative to a single step node.
     */
    private final XPathEngine xPath = XPathEngine.getInstance();
    /**
     * Each list is filled once in the constructor and returned as is by its getter, so a caller
     * that changes a returned list changes what this object reports.
     */
    private final List<MachineStep> bcbMachineSteps;
    private final List<MachineStep> machineSteps;
    private final List<HumanStep> humanSteps;

    public BusinessProcessSteps(ZippedFile zippedFile, UpdateType updateType) throws IOException, SAXException {
        this(zippedFile.read(), updateType);
    }

    public BusinessProcessSteps(InputStream xmlInputStream, UpdateType updateType) throws IOException, SAXException {
        // The XmlFile is closed when this block ends; each reader copies node text into strings
        // and step objects before then, so the stored steps hold no DOM nodes.
        try (XmlFile xmlFile = new XmlFile(xmlInputStream)) {
            // All three queries are formatted with the same UpdateType prefix, so the lists come
            // from the same part of the document.
            this.bcbMachineSteps = listSteps(xmlFile, BCB_STEP_SEARCH_XPATH, updateType, this::readBcbMachineStep);
            this.machineSteps = listSteps(xmlFile, NON_BCB_STEP_SEARCH_XPATH, updateType, this::readMachineStep);
            this.humanSteps = listSteps(xmlFile, HUMAN_STEP_SEARCH_XPATH, updateType, this::readHumanStep);
        }
    }

    public List<MachineStep> getBcbMachineSteps() {
        return bcbMachineSteps;
    }

    public List<MachineStep> getMachineSteps() {
        return machineSteps;
    }

    public List<HumanStep> getHumanSteps() {
        return humanSteps;
    }

    /**
     * Reads a campaign that the gavc query rejected, so the resulting step's gavc is always empty.
     * The JSON params element is optional: when findSingleNode finds nothing the value is null,
     * and createMachine turns that null into Optional.empty().
     */
    private MachineStep readMachineStep(Node stepNode) {
        String campaignMapUuid = xPath.getSingleNode(stepNode, MachineStepSearchXpath.CAMPAIGN_MAP_UUID).getTextContent();
        String campaignUuid = xPath.getSingleNode(stepNode, MachineStepSearchXpath.CAMPAIGN_UUID).getTextContent();
        String title = xPath.getSingleNode(stepNode, MachineStepSearchXpath.TITLE).getTextContent();
        String name = xPath.getSingleNode(stepNode, MachineStepSearchXpath.NAME).getTextContent();
        String jsonParams = xPath.findSingleNode(stepNode, MachineStepSearchXpath.JSON_PARAMS)
                .map(Node::getTextContent)
                .orElse(null);

        return createMachine(campaignMapUuid, campaignUuid, title, name, jsonParams);
    }

    /**
     * Reads the same fields as readMachineStep plus the gavc text. The BCB query only admits
     * campaigns whose gavc has a text child, and createBcbMachine wraps the value with
     * Optional.of, which rejects null.
     */
    private MachineStep readBcbMachineStep(Node stepNode) {
        String campaignMapUuid = xPath.getSingleNode(stepNode, MachineStepSearchXpath.CAMPAIGN_MAP_UUID).getTextContent();
        String campaignUuid = xPath.getSingleNode(stepNode, MachineStepSearchXpath.CAMPAIGN_UUID).getTextContent();
        String gavc = xPath.getSingleNode(stepNode, MachineStepSearchXpath.GAVC).getTextContent();
        String title = xPath.getSingleNode(stepNode, MachineStepSearchXpath.TITLE).getTextContent();
        String name = xPath.getSingleNode(stepNode, MachineStepSearchXpath.NAME).getTextContent();
        String jsonParams = xPath.findSingleNode(stepNode, MachineStepSearchXpath.JSON_PARAMS)
                .map(Node::getTextContent)
                .orElse(null);

        return createBcbMachine(campaignMapUuid, campaignUuid, title, name, gavc, jsonParams);
    }

    /**
     * Builds a human step from the campaign uuids, its title and the question node, which
     * readQuestion turns into a Question whose template targets are still empty.
     */
    private HumanStep readHumanStep(Node stepNode) {
        String campaignMapUuid = xPath.getSingleNode(stepNode, HumanStepSearchXpath.CAMPAIGN_MAP_UUID).getTextContent();
        String campaignUuid = xPath.getSingleNode(stepNode, HumanStepSearchXpath.CAMPAIGN_UUID).getTextContent();
        String title = xPath.getSingleNode(stepNode, HumanStepSearchXpath.TITLE).getTextContent();
        Node questionNode = xPath.getSingleNode(stepNode, HumanStepSearchXpath.QUESTION);
        Question question = readQuestion(questionNode);
        return createHuman(campaignMapUuid, campaignUuid, title, question);
    }

    /**
     * Substitutes the update type's prefix for the %s in the format, runs the query over the whole
     * file and maps each match through stepGenerator in NodeList order. For example, a prefix of x
     * turns the human query into //x//campaignMap[campaign/executingType='HUMAN']. No match gives
     * an empty list, never null.
     */
    private <T extends Step> List<T> listSteps(XmlFile xmlFile, String xPathExpressionFormat, UpdateType updateType,
                                              Function<Node, T> stepGenerator) {
        String xPathExpression = String.format(xPathExpressionFormat, updateType.getXpathPrefix());
        List<T> result = new ArrayList<>();
        NodeList nodes = xmlFile.getNodeList(xPathExpression);
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add(stepGenerator.apply(nodes.item(i)));
        }
        return result;
    }

    /**
     * Maps every template uuid found under the question to Optional.empty(); those empty values
     * are the slots createHumanCopy later fills with newly generated uuids. A template uuid that
     * occurs twice keeps a single entry, and a question with no templates gets an empty map.
     */
    private Question readQuestion(Node questionNode) {
        String uuid = xPath.getSingleNode(questionNode, QuestionSearchXpath.UUID).getTextContent();
        String title = xPath.getSingleNode(questionNode, QuestionSearchXpath.TITLE).getTextContent();
        Map<String, Optional<String>> templatesMapping = new HashMap<>();
        NodeList templateNodes = xPath.getNodeList(questionNode, QuestionSearchXpath.TEMPLATES);

        for (int i = 0; i < templateNodes.getLength(); i++) {
            Node templateNode = templateNodes.item(i);
            templatesMapping.put(
                    xPath.getSingleNode(templateNode, QuestionSearchXpath.TEMPLATE_UUID).getTextContent(),
                    Optional.empty()
            );
        }
        return new Question(uuid, title, templatesMapping);
    }


}
