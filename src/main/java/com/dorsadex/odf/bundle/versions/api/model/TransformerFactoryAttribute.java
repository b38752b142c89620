/*
 * Sets attributes on a TransformerFactory, tolerating factory implementations that reject an
 * attribute name.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import java.util.Objects;

import javax.xml.transform.TransformerFactory;

final class TransformerFactoryAttribute {

  private final TransformerFactory transformerFactory;

  TransformerFactoryAttribute(TransformerFactory transformerFactory) {
    this.transformerFactory = Objects.requireNonNull(transformerFactory);
  }

  /**
   * An unsupported attribute is dropped without error, so callers cannot tell whether it took
   * effect.
   */
  void set(String name, Object value) {
    try {
      transformerFactory.setAttribute(name, value);
    } catch (IllegalArgumentException ignore) {
      //Attribute is not supported by this factory implementation.
    }
  }
}
