package com.quavinia.checker.io;

import com.quavinia.checker.bo.Arrival;

import java.util.List;

/**
 * Data Access Object to retrieve the Arrival data base entity from the input files.
 * An implementation of this DAO should implement all methods.
 * 
 */
public interface ArrivalDAO {

  /**
   * Retrieve an Arrival by name.
   * 
   * @param arrivalName
   *        The name of the Arrival to be retrieved.
   * @return the retrieved Arrival.
   */
  public Arrival loadByName(String arrivalName);

  /**
   * Retrieve an Arrival by train.
   * 
   * @param trainName
   *        The name of the Train corresponding to the Arrival to be retrieved.
   * @return the retrieved Arrival.
   */
  public Arrival loadByTrain(String trainName);

  /**
   * Retrieve all Arrivals.
   * 
   * @return a List object containing all the Arrivals.
   */
  List<Arrival> loadAll();

}
