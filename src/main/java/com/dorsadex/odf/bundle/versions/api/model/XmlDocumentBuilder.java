/*
 * Each call returns a new DOM builder from a default JAXP factory. A builder is not guaranteed to
 * be thread-safe, so callers never share one. The factory is used as created, with no features
 * set.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Gives a new DOM builder for each caller. It is not namespace-aware, so XPath expressions name
 * elements without a prefix.
 */
public final class XmlDocumentBuilder {

  private XmlDocumentBuilder() {
  }

  public static DocumentBuilder newBuilder() {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      // ParserConfigurationException is checked but only signals a factory that cannot build a
      // parser, so it is rethrown unchecked.
      throw new IllegalStateException(e);
    }
  }
}
