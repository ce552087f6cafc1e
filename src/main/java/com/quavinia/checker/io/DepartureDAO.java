package com.quavinia.checker.io;

import com.quavinia.checker.bo.Departure;

import java.util.List;

/**
 * Data Access Object to retrieve the Departure data base entity from the input files.
 * An implementation of this DAO should implement all methods.
 * 
 */
public interface DepartureDAO {

  /**
   * Retrieve a Departure by name.
   * 
   * @param departureName
   *        The name of the Departure to be retrieved.
   * @return the retrieved Departure.
   */
  public Departure loadByName(String departureName);

  /**
   * Retrieve all Departures.
   * 
   * @return a List object containing all the Departures.
   */
  public List<Departure> loadAll();

  /**
   * Retrieve a Departure by train.
   * 
   * @param trainName
   *        The name of the Train corresponding to the Departure to be retrieved.
   * @return the retrieved Departure.
   */
  public Departure loadByTrain(String trainName);

}
