/*
 * Shared XPath evaluator that runs expressions against DOM nodes and turns expression errors into
 * IllegalArgumentException. getSingleNode and findSingleNode build on getNodeList and add an
 * exactly-one check.
 */
package com.dorsadex.odf.bundle.versions.api.model.xpath;

import java.util.Optional;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XPathEngine {

    /**
     * The instance is built lazily on the first call, through class initialization of Holder.
     */
    public static XPathEngine getInstance() {
        return XPathEngine.Holder.instance;
    }

    private final XPath xPath;

    private XPathEngine() {
        xPath = XPathFactory.newInstance().newXPath();
    }

    public NodeList getNodeList(Node item, String expression) {
        try {
            return (NodeList) xPath.evaluate(expression, item, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Applies the same check as findSingleNode, but an absent node is also an error.
     */
    public Node getSingleNode(Node item, String expression) {
        return findSingleNode(item, expression)
                .orElseThrow(() ->
                        new IllegalArgumentException(String.format("'%s' was expected to a node, but found nothing", expression))
                );
    }

    /**
     * Zero matches gives empty, one gives that node, and more throws; for example, three matches
     * yield a message ending in "found 3 nodes instead".
     */
    public Optional<Node> findSingleNode(Node item, String expression) {
        NodeList nodeList = getNodeList(item, expression);

        if (nodeList.getLength() == 0) {
            return Optional.empty();
        } else if (nodeList.getLength() == 1) {
            return Optional.of(nodeList.item(0));
        }
        throw new IllegalArgumentException(
                String.format(
                    "'%s' was expected to find single node, but found %s nodes instead",
                    expression,
                    nodeList.getLength()
                )
        );
    }

    private static class Holder {
        static final XPathEngine instance = new XPathEngine();
    }
}
