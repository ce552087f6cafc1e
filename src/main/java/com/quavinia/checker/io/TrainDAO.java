/*
 * Declares lookup of a train by name and retrieval of all trains.
 */
package com.quavinia.checker.io;

import com.quavinia.checker.bo.Train;

import java.util.List;

public interface TrainDAO {

    public Train loadByName(String name);

    public List<Train> loadAll();

}
