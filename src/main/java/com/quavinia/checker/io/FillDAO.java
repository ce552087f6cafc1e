package com.quavinia.checker.io;

import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.common.ROADEFException;

import java.util.List;

/**
 * Data Access Object to retrieve the Fill data base entity from the input files.
 * An implementation of this DAO should implement all methods.
 * Fill is a bit more complicated than the other entities since it can be retrieved by Train or by Resource.
 * 
 */
public interface FillDAO {

  /**
   * Retrieve all Fills.
   * 
   * @return a List object containing all the Fills.
   * @throws ROADEFException An error occurred while reading input files
   */
  public List<Fill> loadAll() throws ROADEFException;

  /**
   * Retrieve Fills by Train.
   * 
   * @param trainName
   *        The name of the Train
   * @return the retrieved Fills.
   * @throws ROADEFException An error occurred while reading input files
   */
  public List<Fill> loadByTrain(String trainName) throws ROADEFException;

  /**
   * Retrieve Fills by Resource occupied by Train.
   * 
   * @param occupationName
   *        The name of the Resource
   * @return the retrieved Fills.
   * @throws ROADEFException An error occurred while reading input files
   */
  public List<Fill> loadByOccupation(String occupationName) throws ROADEFException;

}
