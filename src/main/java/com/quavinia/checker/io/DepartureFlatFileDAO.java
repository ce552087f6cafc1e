package com.quavinia.checker.io;

import com.quavinia.checker.bo.ArrDepSequence;
import com.quavinia.checker.bo.Departure;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.Duration;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipInputStream;

/**
 * Implementation of {@link DepartureDAO} as a Flat File DAO.
 * 
 */
public class DepartureFlatFileDAO extends FlatFileDAO implements DepartureDAO {

  /**
   * Plain text solution file, read directly rather than from the zip archive.
   */
  private String solution;
  private final String scenario;

  // Caches entities after load for each name and for each train
  private Map<String, Departure> cache = null;
  private Map<String, Departure> trainIndexedCache = null;

  // Foreign entity DAO
  private ArrDepSequenceDAO arrDepSequenceDAO;
  private PlatformDAO platformDAO;
  private TrainCategoryDAO trainCategoryDAO;
  private JointArrDepDAO jointArrDepDAO;
  private TrainDAO trainDAO;

  public DepartureFlatFileDAO(String scenario, String solution) {
    this.scenario = scenario;
    this.solution = solution;
  }

  public void setArrDepSequenceDAO(ArrDepSequenceDAO dao) {
    arrDepSequenceDAO = dao;
  }

  public void setPlatformDAO(PlatformDAO dao) {
    platformDAO = dao;
  }

  public void setTrainCategoryDAO(TrainCategoryDAO dao) {
    trainCategoryDAO = dao;
  }

  public void setJointArrDepDAO(JointArrDepDAO dao) {
    jointArrDepDAO = dao;
  }

  public void setTrainDAO(TrainDAO dao) {
    trainDAO = dao;
  }

  @Override
  public Departure loadByName(String departureName) {
    initialize();
    Departure entity = cache.get(departureName);
    return entity;
  }

  @Override
  public List<Departure> loadAll() {
    initialize();
    ArrayList<Departure> list = new ArrayList<>();
    list.addAll(cache.values());
    return list;
  }

  @Override
  public Departure loadByTrain(String trainName) {
    initialize();
    Departure entity = trainIndexedCache.get(trainName);
    return entity;
  }

  /**
   * Initialize the caches from CSV file.
   */
  private void initialize() {

    // Both caches are created before reading; if either file fails to load, cache is set back to
    // null, so the next lookup reads both again.
    if (cache == null || trainIndexedCache == null) {

      // Initialize caches
      cache = new TreeMap<>();
      trainIndexedCache = new TreeMap<>();

      BufferedReader bufferedReader = null;
      ZipInputStream zis = null;
      
      try {

        // Read CSV file
        String csvName = "departures.csv";
        zis = getZipEntryInputStream(scenario,
            csvName);
        bufferedReader = new BufferedReader(new InputStreamReader(zis));
        String current;

        // Discard first line : header
        bufferedReader.readLine();
        while ((current = bufferedReader.readLine()) != null) {
          // The -1 limit keeps trailing empty fields, so a row with empty last columns still
          // reaches raw[7].
          String[] splits = current.split(";", -1);
          Departure temp = deserialize(splits);

          // Add entity to cache
          cache.put(temp.getName(), temp);

          // Link foreign entity
          List<ArrDepSequence> sequenceList = arrDepSequenceDAO.loadByArrDep(splits[2]);
          for (ArrDepSequence seq : sequenceList) {
            temp.addDepSequence(seq);
          }
          temp.setJointArrDep(jointArrDepDAO.loadByName(splits[3]));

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

      // read solution file
      try {

        // Reuses the reader variable; the scenario reader was already closed in the finally block
        // above.
        bufferedReader = new BufferedReader(new FileReader(this.solution));
        String current;

        // Discard first line = header
        bufferedReader.readLine();
        while ((current = bufferedReader.readLine()) != null) {

          String[] splits = current.split(";", -1);

          // Only 7-field rows whose event column is "Departure" are used here. Other rows are
          // skipped without error.
          if (splits.length == 7 && splits[2].equals("Departure")) {

            Train train = trainDAO.loadByName(splits[0]);
            Departure dep = cache.get(splits[5]);
            // Column 0 is the train and column 5 the departure name. The entry is stored even when
            // dep is null, so loadByTrain then returns null for that train.
            trainIndexedCache.put(splits[0], dep);

            // Link foreign entity
            if (train != null && dep != null) {
              dep.setTrain(train);
            }
          }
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
  private Departure deserialize(String[] raw) {
    // The platform and train category DAOs are bound at construction and must be set first.
    Departure entity = new Departure(platformDAO, trainCategoryDAO);
    entity.setName(raw[0]);
    entity.setDepTime(new Datetime(raw[1]));
    entity.setIdealDwell(new Duration(raw[4]));
    entity.setMaxDwell(new Duration(raw[5]));
    // Column 6 must be an integer; otherwise NumberFormatException is thrown.
    entity.setReqDBM(Integer.parseInt(raw[6]));
    entity.setReqTBM(new Duration(raw[7]));
    return entity;
  }

}
