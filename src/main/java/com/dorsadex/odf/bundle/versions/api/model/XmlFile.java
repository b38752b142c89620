/*
 * Holds a parsed XML DOM that can be queried and modified through XPath and serialized back out.
 * Construction parses the whole input and records the declared encoding; applyUpdates walks the
 * list of updates in order, each either changing the text of the nodes its XPath matches
 * (recursing into child updates) or running an operator on this whole object. The save methods and
 * getContent serialize the current DOM through one shared Transformer, always as UTF-8 bytes.
 * close only closes the input stream given at construction.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.model.update.Update;
import com.dorsadex.odf.bundle.versions.api.model.xpath.XPathEngine;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlFile implements Updatable<XmlFile>, Closeable {

  private final DocumentBuilder documentBuilder;
  private final XPathEngine xPath;
  private final Optional<String> xmlEncoding;
  private final InputStream xmlInputStream;
  private final Document parsedDocument;
  private final Transformer transformer;

  public XmlFile(Path xmlFile) throws IOException, SAXException {
    // The file is read fully into memory, so the stream this object later closes holds no file
    // handle.
    this(new ByteArrayInputStream(Files.readAllBytes(xmlFile)));
  }

  public XmlFile(InputStream xmlInputStream) throws IOException, SAXException {
    this.xmlInputStream = xmlInputStream;
    documentBuilder = XmlDocumentBuilder.newBuilder();
    transformer = newDocumentTransformer();
    xPath = XPathEngine.getInstance();
    parsedDocument = documentBuilder.parse(xmlInputStream);
    // Empty when the document has no encoding in its XML declaration.
    xmlEncoding = Optional.ofNullable(parsedDocument.getXmlEncoding());
  }

  @Override
  public XmlFile applyUpdates(List<Update> updates) {
    updates.forEach(entry -> updateNodes(parsedDocument, entry));
    return this;
  }

  @Override
  public void close() throws IOException {
    xmlInputStream.close();
  }

  public void save(ZippedFile zippedFile) {
    // The whole serialized document is written as a single entry through the zip file's write
    // method.
    try (ByteArrayInputStream fileInputStream = new ByteArrayInputStream(toByteArray())) {
      zippedFile.write(fileInputStream);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public void save(Path output) {
    try {
      Files.write(output, toByteArray());
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public Document getDocument() {
    return parsedDocument;
  }

  public String getContent() {
    try {
      return new String(toByteArray(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public Optional<String> getXmlEncoding() {
    return xmlEncoding;
  }

  public String getNodeContent(String xPathExpression) {
    // Throws NullPointerException if getSingleNode returns null for an expression that matches
    // nothing.
    return xPath.getSingleNode(parsedDocument, xPathExpression).getTextContent();
  }

  public void setNodeContent(String xPathExpression, String updatedGraphContent) {
    xPath.getSingleNode(parsedDocument, xPathExpression).setTextContent(updatedGraphContent);
  }

  public NodeList getNodeList(String xPathExpression) {
    return xPath.getNodeList(parsedDocument, xPathExpression);
  }

  private byte[] toByteArray() throws IOException {
    try (StringWriter writer = new StringWriter()) {
      // The DOM is serialized to a string first and then encoded as UTF-8, regardless of the
      // encoding declared in the source.
      transformer.transform(new DOMSource(parsedDocument), new StreamResult(writer));
      return writer.toString().getBytes(StandardCharsets.UTF_8);
    } catch (TransformerException e) {
      throw new IllegalStateException(e);
    }
  }

  private void updateNodes(Node rootNode, Update update) {
    // An update with a search expression edits matched nodes; one without it acts on this whole
    // XmlFile instead.
    if (update.getSearchExpression().isPresent()) {
      NodeList nodes = xPath.getNodeList(rootNode, update.getSearchExpression().get());
      for (int i = 0; i < nodes.getLength(); i++) {
        Node node = nodes.item(i);
        String oldValue = node.getTextContent();
        // Precedence is an explicit new value, otherwise the operator applied to the old text,
        // otherwise the old text unchanged.
        String newValue = update.getNewValue().orElse(update.getUpdateOperator()
            .map(o -> o.apply(oldValue))
            .orElse(oldValue));

        if (oldValue != newValue) {
          node.setTextContent(newValue);
        }

        // Child updates are evaluated with the matched node as their XPath context, so relative
        // expressions resolve beneath it.
        update.getChildrenUpdates().forEach(childUpdate -> updateNodes(node, childUpdate));
      }
    } else {
      // An update with neither a search expression nor an updatable operator does nothing.
      update.getUpdatableOperator().ifPresent(operator -> operator.accept(this));
    }
  }

  private Transformer newDocumentTransformer() {
    try {
      final TransformerFactory transformerFactory = TransformerFactory.newInstance();
      // Secure processing makes the factory apply its limits on external resources and processing.
      transformerFactory
          .setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      final TransformerFactoryAttribute factoryAttribute = new TransformerFactoryAttribute(
          transformerFactory);
      // These attributes restrict external DTD and stylesheet access where the factory supports
      // them; otherwise they are ignored.
      factoryAttribute
          .set(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      factoryAttribute
          .set(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
      final Transformer xmlTransformer = transformerFactory.newTransformer();
      // Marks the output declaration as standalone="yes".
      xmlTransformer.setOutputProperty(OutputKeys.STANDALONE, "yes");

      return xmlTransformer;
    } catch (TransformerConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }
}
