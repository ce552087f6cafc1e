package com.quavinia.checker.io;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Resource;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.common.TreeMultiMap;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link FillDAO} as a Flat File DAO.
 * 
 */
public class FillFlatFileDAO implements FillDAO {

  private String solution;
  /**
   * Starts at 1 to count the header, so the first data row is reported as line 2.
   */
  private int line;

  // Caches entities after load in list, for each train and for each resource occupied
  private List<Fill> cache = null;
  private TreeMultiMap<String, Fill> trainIndexedCache = null;
  private TreeMultiMap<String, Fill> occupationIndexedCache = null;

  // Foreign entity DAO
  private TrainDAO trainDAO;
  private ResourceDAO resourceDAO;

  public FillFlatFileDAO(String scenario, String solution) {
    this.solution = solution;
    line = 1;
  }

  public void setTrainDAO(TrainDAO dao) {
    trainDAO = dao;
  }

  public void setResourceDAO(ResourceDAO dao) {
    resourceDAO = dao;
  }

  @Override
  public List<Fill> loadAll() throws ROADEFException {
    initialize();
    ArrayList<Fill> list = new ArrayList<>();
    // A copy, so callers cannot change the cached list.
    list.addAll(cache);
    return list;
  }

  @Override
  public List<Fill> loadByTrain(String trainName) throws ROADEFException {
    initialize();
    return trainIndexedCache.get(trainName);
  }

  @Override
  public List<Fill> loadByOccupation(String occupationName) throws ROADEFException {
    initialize();
    return occupationIndexedCache.get(occupationName);
  }

  /**
   * Initialize the caches from CSV file.
   * 
   * @throws ROADEFException An error occurred while reading input files
   */
  private void initialize() throws ROADEFException {

    // The caches are assigned before reading; a load that fails partway sets cache back to null,
    // so the next call reads the file again from its first line.
    if (trainIndexedCache == null || occupationIndexedCache == null || cache == null) {

      // Initialize caches
      trainIndexedCache = new TreeMultiMap<>();
      occupationIndexedCache = new TreeMultiMap<>();
      cache = new ArrayList<>();
      line = 1;

      BufferedReader bufferedReader = null;

      try {

        // Read CSV file
        bufferedReader = new BufferedReader(new FileReader(this.solution));
        String current;

        // Discard first line = header
        bufferedReader.readLine();
        while ((current = bufferedReader.readLine()) != null) {
          line++;
          String[] splits = current.split(";", -1);

          // Messages count separators, not fields. For example, a row with 5 semicolons has 6
          // fields and is reported as "6 column expected, 5 found".
          if (splits.length != 7) {
            throw new ROADEFException("Error while reading " + this.solution + " (line " + line + ") : " + 6 + " column expected, " + (splits.length - 1) + " found.");
          }

          Fill entity = deserialize(splits);

          // Add entity to caches
          trainIndexedCache.put(splits[0], entity);
          occupationIndexedCache.put(splits[3], entity);
          cache.add(entity);

          // Column 0 must name a known train and column 3 a known resource; otherwise
          // ROADEFException reports the line.
          Train train = trainDAO.loadByName(splits[0]);
          if (train == null) {
            throw new ROADEFException("Error while reading " + this.solution + " (line " + line + ") : " + splits[0] + " is not a train.");
          }
          // Link foreign entity
          entity.setTrain(train);
          Resource resource = resourceDAO.loadByName(splits[3]);
          if (resource == null) {
            throw new ROADEFException("Error while reading " + this.solution + " (line " + line + ") : " + splits[3] + " is not a resource.");
          }
          entity.setResource(resource);

        }

      } catch (IOException e) {
        cache = null;
        throw new ROADEFException("Error while reading " + this.solution + " : " + e.getMessage());
      } catch (ROADEFException | RuntimeException e) {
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
   * @throws ROADEFException An error occurred while reading input files
   */
  private Fill deserialize(String[] raw) throws ROADEFException {

    Fill entity = new Fill();
    try {
      // Any parse failure, whatever its type, is rethrown as ROADEFException with the line number.
      entity.setDate(new Datetime(raw[1]));
    } catch (Exception e) {
      throw new ROADEFException("Error while reading " + this.solution + " (line " + line + ") : " + raw[1] + " is not a correct Datetime.");
    }

    // Event names must match one of the twelve values exactly, including case.
    if (raw[2].equals("Arrival")) {
      entity.setEvent(Event.Arrival);
    } else if (raw[2].equals("BegDisjunction")) {
      entity.setEvent(Event.BegDisjunction);
    } else if (raw[2].equals("BegJunction")) {
      entity.setEvent(Event.BegJunction);
    } else if (raw[2].equals("BegMaintenance")) {
      entity.setEvent(Event.BegMaintenance);
    } else if (raw[2].equals("Departure")) {
      entity.setEvent(Event.Departure);
    } else if (raw[2].equals("EndDisjunction")) {
      entity.setEvent(Event.EndDisjunction);
    } else if (raw[2].equals("EndJunction")) {
      entity.setEvent(Event.EndJunction);
    } else if (raw[2].equals("EndMaintenance")) {
      entity.setEvent(Event.EndMaintenance);
    } else if (raw[2].equals("EnterResource")) {
      entity.setEvent(Event.EnterResource);
    } else if (raw[2].equals("EnterSystem")) {
      entity.setEvent(Event.EnterSystem);
    } else if (raw[2].equals("ExitResource")) {
      entity.setEvent(Event.ExitResource);
    } else if (raw[2].equals("ExitSystem")) {
      entity.setEvent(Event.ExitSystem);
    } else {
      throw new ROADEFException("Error while reading " + this.solution + " (line " + line + ") : " + raw[2] + " is not a correct Event.");
    }

    // The gate is either empty or A or B followed by digits, such as "A12" or "B3". "C1" and "a1"
    // are rejected.
    if (!raw[4].matches("^[AB][0-9]+$|^$")) {
      throw new ROADEFException("Error while reading " + this.solution + " (line " + line + ") : " + raw[4] + " is not a correct Gate.");
    }
    entity.setGate(raw[4]);
    // Column 5 is stored as-is, without any check.
    entity.setComplement(raw[5]);
    return entity;
  }
}
