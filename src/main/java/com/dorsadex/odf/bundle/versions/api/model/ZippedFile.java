/*
 * Treats one named entry inside a zip4j archive as an updatable resource. Reads stream the entry's
 * current contents, and writes add a stream under a name with overwrite enabled, replacing any
 * existing entry of that name.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

public class ZippedFile implements UpdatableResource {

  private final ZipFile sourceZipFile;
  private final String fileName;

  public ZippedFile(ZipFile sourceZipFile, String fileName) {
    this.sourceZipFile = sourceZipFile;
    this.fileName = fileName;
  }

  @Override
  public InputStream read() throws IOException {
    // The entry is looked up by name in the archive's file headers each time it is read.
    return sourceZipFile.getInputStream(sourceZipFile.getFileHeader(fileName));
  }

  @Override
  public void write(InputStream fileInputStream) throws IOException {
    write(fileName, fileInputStream);
  }

  /**
   * Accepts any entry name, so callers can add or replace entries other than this one in the same
   * archive.
   */
  public void write(String fileName, InputStream fileInputStream) throws ZipException {
    final ZipParameters zipParameters = new ZipParameters();
    zipParameters.setFileNameInZip(fileName);
    // With overwrite on, writing to the entry's own name replaces it rather than adding a
    // duplicate.
    zipParameters.setOverrideExistingFilesInZip(true);
    sourceZipFile.addStream(fileInputStream, zipParameters);
  }
}
