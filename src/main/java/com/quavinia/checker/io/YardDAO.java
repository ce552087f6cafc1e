/*
 * Declares lookup of a yard by name and retrieval of all yards.
 */
package com.quavinia.checker.io;

import com.quavinia.checker.bo.Yard;

import java.util.List;

public interface YardDAO {

    public Yard loadByName(String name);

    public List<Yard> loadAll();

}
