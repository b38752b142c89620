/*
 * Read and write contract shared by resources on disk and entries inside a zip archive.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import java.io.IOException;
import java.io.InputStream;

public interface UpdatableResource {

  InputStream read() throws IOException;

  void write(InputStream inputStream) throws IOException;
}
