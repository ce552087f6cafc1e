package com.quavinia.checker.io;

import com.quavinia.checker.bo.ArrDepSequence;
import com.quavinia.checker.common.TreeMultiMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * Implementation of {@link ArrDepSequenceDAO} as a Flat File DAO.
 * 
 */
public class ArrDepSequenceFlatFileDAO extends FlatFileDAO implements ArrDepSequenceDAO {

  /**
   * Path of the scenario zip archive that holds arrDepSequences.csv.
   */
  private final String scenario;

  // Cache entities after load for each name
  private TreeMultiMap<String, ArrDepSequence> arrdepIndexedCache = null;

  // Foreign entity DAO
  private TrackGroupDAO trackGroupDAO;

  public ArrDepSequenceFlatFileDAO(String scenario, String solution) {
    this.scenario = scenario;
  }

  public void setTrackGroupDAO(TrackGroupDAO dao) {
    trackGroupDAO = dao;
  }

  @Override
  public List<ArrDepSequence> loadByArrDep(String name) {
    initialize();
    return arrdepIndexedCache.get(name);
  }

  /**
   * Initialize the caches from CSV file.
   */
  private void initialize() {

    // The cache is built once, on the first lookup. It is assigned before reading, and set back to
    // null if the read fails, so the next lookup reads again.
    if (arrdepIndexedCache == null) {

      // Initialize caches
      arrdepIndexedCache = new TreeMultiMap<>();

      BufferedReader bufferedReader = null;
      ZipInputStream zis = null;
      try {

        // Read CSV file
        String csvName = "arrDepSequences.csv";
        zis = getZipEntryInputStream(scenario,
            csvName);
        bufferedReader = new BufferedReader(new InputStreamReader(zis));
        String current;

        // Discard first line : header
        bufferedReader.readLine();
        while ((current = bufferedReader.readLine()) != null) {
          // A split with no limit drops trailing empty fields, so columns 0 to 2 must all be
          // non-empty.
          String[] splits = current.split(";");
          ArrDepSequence temp = deserialize(splits);

          // Add entity to caches
          arrdepIndexedCache.put(splits[0], temp);

          // Link foreign entity
          temp.setTrackGroup(trackGroupDAO.loadByName(splits[1]));
        }

      } catch (IOException e) {
        arrdepIndexedCache = null;
        throw new UncheckedIOException(e);
      } catch (RuntimeException e) {
        arrdepIndexedCache = null;
        throw e;
      } finally {
        if (bufferedReader != null) {
          try {
            bufferedReader.close();
            zis.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }

    }

  }

  /**
   * Create an entity from the raw line in the CSV file.
   * 
   * @param raw
   *        Array to build the entity, corresponding to the split line in the CSV file.
   * @return The deserialized entity
   */
  private ArrDepSequence deserialize(String[] raw) {
    ArrDepSequence entity = new ArrDepSequence();
    // A non-integer order number throws NumberFormatException out of loading.
    entity.setOrderNumber(Integer.parseInt(raw[2]));
    return entity;
  }

}
