/*
 * Updates XML that is held as text inside a compositeStructureXml element. It gathers every
 * update's graph node updates, applies them to that embedded text, and writes the result back into
 * the same element.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.model.update.Update;
import com.dorsadex.odf.bundle.versions.api.model.update.UpdateType;

import java.nio.charset.Charset;
import java.util.List;
import java.util.stream.Collectors;

public class CompositeStructureSideEffect {
    /**
     * The update type's prefix picks the enclosing element, and the string() predicate keeps only
     * elements whose text is non-empty.
     */
    private static final String GRAPH_NODE_SEARCH_XPATH_FORMAT = "//%s//compositeStructureXml[string()]";

    private final XmlFile xmlFile;
    private final String xPath;

    public CompositeStructureSideEffect(XmlFile xmlFile, UpdateType updateType) {
        this.xmlFile = xmlFile;
        xPath = String.format(GRAPH_NODE_SEARCH_XPATH_FORMAT, updateType.getXpathPrefix());
    }

    public void apply(List<Update> campaignUpdates) {
        List<Update> graphNodeUpdates = campaignUpdates.stream()
                .flatMap(update -> update.getGraphNodeUpdates().stream())
                .collect(Collectors.toList());

        // The embedded text is turned into bytes using the outer document's declared encoding, or
        // the platform default when none is declared.
        Charset charset = xmlFile.getXmlEncoding()
                .map(Charset::forName)
                .orElse(Charset.defaultCharset());

        GraphNode graphNode = new GraphNode(xmlFile.getNodeContent(xPath), charset);

        String updatedGraphContent = graphNode.applyUpdates(graphNodeUpdates)
                .getContent();

        xmlFile.setNodeContent(xPath, updatedGraphContent);
    }
}
