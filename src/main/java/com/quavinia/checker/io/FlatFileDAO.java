package com.quavinia.checker.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * General superclass of all Flat File DAOs.
 * 
 */
public class FlatFileDAO {

  /**
   * Returns the stream positioned at the start of the named entry, so reads end at that entry's
   * end. The caller owns the stream and must close it.
   */
  protected ZipInputStream getZipEntryInputStream(String zipFileName, String csvFileName) throws IOException {
    FileInputStream fis = null;
    ZipInputStream zis = null;
    ZipEntry zipEntry = null;

    fis = new FileInputStream(zipFileName);
    zis = new ZipInputStream(fis);
    try {
      zipEntry = zis.getNextEntry();
      // Search csvFileName in zipFileName
      while ((zipEntry != null) && !(zipEntry.getName().equals(csvFileName))) {
        zipEntry = zis.getNextEntry();
        if (zipEntry == null) {
          break;
        }
      }

      // Covers both an empty archive and an archive without the entry.
      if (zipEntry == null) {
        throw new IOException("Could not find " + csvFileName + " in input zip file : " + zipFileName);
      }
    } catch (IOException e) {
      // The stream is the caller's only once it is returned.
      zis.close();
      throw e;
    }

    return zis;
  }
}
