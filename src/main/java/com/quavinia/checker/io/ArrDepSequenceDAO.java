package com.quavinia.checker.io;

import com.quavinia.checker.bo.ArrDepSequence;

import java.util.List;

/**
 * Data Access Object to retrieve the ArrDepSequence data base entity from the input files.
 * An implementation of this DAO should implement all methods.
 * 
 */
public interface ArrDepSequenceDAO {

  /**
   * Retrieve the ArrDepSequences of an arrival or departure by name.
   * 
   * @param arrDepName
   *        The name of the arrival or departure whose ArrDepSequences are to be retrieved.
   * @return the retrieved ArrDepSequences.
   */
  List<ArrDepSequence> loadByArrDep(String arrDepName);

}
