/*
 * Holds XML as a string and applies updates by parsing it into an XmlFile, running the updates and
 * keeping the serialized result. Because content is replaced each time, chained calls each work on
 * the previous result.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.model.update.Update;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

public class GraphNode implements Updatable<GraphNode> {

    private String content;
    /**
     * Charset used to turn content into bytes for parsing.
     */
    private final Charset charset;

    public GraphNode(String oldGraphValue, Charset charset) {
        this.content = oldGraphValue;
        this.charset = charset;
    }

    @Override
    public GraphNode applyUpdates(List<Update> updates) {
        try (XmlFile graphXml = new XmlFile(getInputStreamFromString(content))) {
            graphXml.applyUpdates(updates);
            content = graphXml.getContent();
        } catch (IOException | SAXException e) {
            // Failures surface unchecked. content is assigned only after a successful update, so
            // on failure it stays unchanged.
            throw new IllegalStateException(e);
        }
        return this;
    }

    public String getContent() {
        return content;
    }

    private InputStream getInputStreamFromString(String graph) {
        try (InputStream inputStream = IOUtils.toInputStream(graph, charset)){
            return inputStream;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
