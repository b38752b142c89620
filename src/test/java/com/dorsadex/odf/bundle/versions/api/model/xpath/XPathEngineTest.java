/*
 * Checks the XPath helper's single-node lookups and its errors. find gives empty for no match, get
 * throws for no match, and both throw when several nodes match. A malformed expression comes out
 * as IllegalArgumentException.
 */
package com.dorsadex.odf.bundle.versions.api.model.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsadex.odf.bundle.versions.api.model.XmlDocumentBuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class XPathEngineTest {

    /**
     * getInstance returns a shared engine, not one per test.
     */
    private final XPathEngine xPath = XPathEngine.getInstance();

    /**
     * Two step elements with uuid a and b, so //step matches twice and a uuid predicate picks one.
     */
    private final Document document = parse("<run><step><uuid>a</uuid></step><step><uuid>b</uuid></step></run>");

    /**
     * Built with the project's builder, which is not namespace-aware, so expressions use bare
     * element names.
     */
    private static Document parse(String xml) {
        try {
            return XmlDocumentBuilder.newBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void singleNodeIsFound() {
        assertEquals("b", xPath.getSingleNode(document, "//step[uuid='b']/uuid").getTextContent());
    }

    @Test
    void missingNodeIsEmptyOrAnError() {
        // No match: find gives an empty Optional, while get throws with a "found nothing" message.
        assertFalse(xPath.findSingleNode(document, "//question").isPresent());
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> xPath.getSingleNode(document, "//question"));
        assertTrue(e.getMessage().contains("found nothing"));
    }

    @Test
    void severalNodesOrABadExpressionAreErrors() {
        // The Optional covers only the no-match case: two matches make find throw as well, with
        // the count in the message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> xPath.findSingleNode(document, "//step"));
        assertTrue(e.getMessage().contains("found 2 nodes"));
        // The unclosed predicate is reported as IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> xPath.getNodeList(document, "//step["));
    }
}
