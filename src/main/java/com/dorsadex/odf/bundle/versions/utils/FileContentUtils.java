/*
 * Reads and writes whole files as UTF-8 text through Commons IO, turning any IOException into an
 * unchecked IllegalStateException that names the file path and keeps the original cause.
 */
package com.dorsadex.odf.bundle.versions.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class FileContentUtils {
  public static String read(File file) {
    try {
      return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    } catch (IOException exc) {
      throw new IllegalStateException(String.format("Can not read content from %s", file.getPath()), exc);
    }
  }

  public static void write(File file, String content) {
    try {
      // Overwrites any existing content rather than appending, and Commons IO creates missing
      // parent directories first.
      FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
    } catch (IOException exc) {
      throw new IllegalStateException(String.format("Can not write content to %s", file.getPath()), exc);
    }
  }
}
