/*
 * Exposes a file on disk as an updatable resource, reading it as a stream and replacing its
 * contents on write.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.IOUtils;

public class UpdatableFile implements UpdatableResource {

  private final Path filePath;

  public UpdatableFile(Path filePath) {
    this.filePath = filePath;
  }

  @Override
  public InputStream read() throws IOException {
    return Files.newInputStream(filePath);
  }

  @Override
  public void write(InputStream inputStream) throws IOException {
    // Opening in non-append mode truncates the file first; the input is read fully into memory
    // before anything is written.
    try (FileOutputStream fileOutputStream = new FileOutputStream(filePath.toFile(), false)) {
      fileOutputStream.write(IOUtils.toByteArray(inputStream));
    }
  }
}
