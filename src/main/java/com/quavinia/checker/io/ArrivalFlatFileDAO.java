package com.quavinia.checker.io;

import com.quavinia.checker.bo.ArrDepSequence;
import com.quavinia.checker.bo.Arrival;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.Duration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipInputStream;

/**
 * Implementation of {@link ArrivalDAO} as a Flat File DAO.
 * 
 */
public class ArrivalFlatFileDAO extends FlatFileDAO implements ArrivalDAO {

  /**
   * Path of the scenario zip archive that holds arrivals.csv.
   */
  private final String scenario;

  // Caches entities after load for each name and for each train
  private Map<String, Arrival> cache = null;
  private Map<String, Arrival> trainIndexedCache = null;

  // Foreign entity DAO
  private ArrDepSequenceDAO arrDepSequenceDAO;
  private PlatformDAO platformDAO;
  private TrainDAO trainDAO;
  private DepartureDAO departureDAO;
  private JointArrDepDAO jointArrDepDAO;

  public ArrivalFlatFileDAO(String scenario, String solution) {
    this.scenario = scenario;
  }

  public void setArrDepSequenceDAO(ArrDepSequenceDAO dao) {
    arrDepSequenceDAO = dao;
  }

  public void setPlatformDAO(PlatformDAO dao) {
    platformDAO = dao;
  }

  public void setTrainDAO(TrainDAO dao) {
    trainDAO = dao;
  }

  public void setDepartureDAO(DepartureDAO dao) {
    departureDAO = dao;
  }

  public void setJointArrDepDAO(JointArrDepDAO dao) {
    jointArrDepDAO = dao;
  }

  @Override
  public Arrival loadByName(String arrivalName) {
    initialize();
    Arrival entity = cache.get(arrivalName);
    return entity;
  }

  @Override
  public Arrival loadByTrain(String trainName) {
    initialize();
    Arrival entity = trainIndexedCache.get(trainName);
    return entity;
  }

  @Override
  public List<Arrival> loadAll() {
    initialize();
    ArrayList<Arrival> list = new ArrayList<>();
    // Returns a new list in name order, so callers can change it without touching the cache.
    list.addAll(cache.values());
    return list;
  }

  /**
   * Initialize the caches from CSV file.
   */
  private void initialize() {

    // Both caches are always created together and before reading; a failed read sets cache back to
    // null, so the next lookup reads again.
    if (cache == null || trainIndexedCache == null) {

      // Initialize caches
      cache = new TreeMap<>();
      trainIndexedCache = new TreeMap<>();

      BufferedReader bufferedReader = null;
      ZipInputStream zis = null;
      try {

        // Read CSV file
        String csvName = "arrivals.csv";
        zis = getZipEntryInputStream(scenario,
            csvName);
        bufferedReader = new BufferedReader(new InputStreamReader(zis));
        String current;

        // Discard first line : header
        bufferedReader.readLine();
        while ((current = bufferedReader.readLine()) != null) {
          // A split with no limit drops trailing empty fields, so column 8 (max dwell) must be
          // non-empty for raw[8] to exist.
          String[] splits = current.split(";");
          Arrival temp = deserialize(splits);

          // Add entity to cache
          cache.put(temp.getName(), temp);
          // Keyed by column 1, the same train name passed to trainDAO. A later row with the same
          // train replaces the earlier one.
          trainIndexedCache.put(splits[1], temp);

          // Link foreign entity
          temp.setTrain(trainDAO.loadByName(splits[1]));
          // Column 3 is the sequence key, column 4 the joint arr/dep name and column 5 the linked
          // departure name.
          List<ArrDepSequence> sequenceList = arrDepSequenceDAO.loadByArrDep(splits[3]);
          for (ArrDepSequence seq : sequenceList) {
            temp.addArrSequence(seq);
          }
          // This triggers the departure DAO's own lazy load, so every foreign DAO must be set
          // before the first arrival lookup.
          temp.setLinkedDep(departureDAO.loadByName(splits[5]));
          temp.setJointArrDep(jointArrDepDAO.loadByName(splits[4]));

        }

      } catch (IOException e) {
        cache = null;
        throw new UncheckedIOException(e);
      } catch (RuntimeException e) {
        cache = null;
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
  private Arrival deserialize(String[] raw) {
    // The platform DAO is bound at construction, so setPlatformDAO must be called before loading.
    Arrival entity = new Arrival(platformDAO);
    entity.setName(raw[0]);
    entity.setArrTime(new Datetime(raw[2]));
    entity.setIdealDwell(new Duration(raw[7]));
    entity.setMaxDwell(new Duration(raw[8]));
    return entity;
  }

}
