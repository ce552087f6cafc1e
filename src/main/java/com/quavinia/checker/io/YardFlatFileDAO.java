/*
 * Reads a scenario's yards from a zipped yards.csv on the first lookup and then answers from a map
 * keyed by name. Each yard is built with the gate, fill and train-category DAOs set on this
 * object, so those setters must be called before the first lookup.
 */
package com.quavinia.checker.io;

import com.quavinia.checker.bo.Yard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipInputStream;

public class YardFlatFileDAO extends FlatFileDAO implements YardDAO{

    private final String scenario;

    /**
     * Keyed by yard name; a duplicate name keeps the last row.
     */
    private Map<String, Yard> cache = null;

    private TrainCategoryDAO trainCategoryDAO;
    private FillDAO fillDAO;
    private GateDAO gateDAO;

    public YardFlatFileDAO(String scenario,String solution) {
        this.scenario = scenario;
    }

    public void setTrainCategoryDAO(TrainCategoryDAO dao){
        this.trainCategoryDAO = dao;
    }

    public void setFillDAO(FillDAO dao){
        this.fillDAO = dao;
    }

    public void setGateDAO(GateDAO dao){
        this.gateDAO = dao;
    }

    public Yard loadByName(String name) {
        initialize();
        Yard entity = cache.get(name);
        return entity;
    }

    public List<Yard> loadAll() {
        initialize();
        List<Yard> list= new ArrayList<Yard>();
        // TreeMap values come back sorted by yard name, not in file order, and the copy keeps
        // changes to the returned list out of the cache.
        list.addAll(cache.values());
        return list;
    }

    /* Initialize cache with data from csv files */
    private void initialize(){
        // If the file cannot be read the map is set back to null, so later calls read it again.
        if(cache==null){
            this.cache= new TreeMap<String, Yard>();
            BufferedReader bufferedReader =null;
            ZipInputStream zis =null;
            try{
                String csvName = "yards.csv";
                zis = getZipEntryInputStream(scenario,csvName);
                bufferedReader = new BufferedReader(new InputStreamReader(zis));
                bufferedReader.readLine(); //first line is header
                String current;
                while( (current = bufferedReader.readLine()) != null){
                    // Only columns 0 and 1 are read, so trailing empty fields dropped by split do
                    // no harm as long as name and capacity are present.
                    String[] splits = current.split(";");
                    Yard temp = deserialize(splits);
                    cache.put(temp.getName(),temp);
                }
            } catch (IOException e) {
                cache = null;
                throw new UncheckedIOException(e);
            } catch (RuntimeException e) {
                cache = null;
                throw e;
            } finally{
                if(bufferedReader!=null){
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

    private Yard deserialize(String[] raw){
        // The DAO references are passed as they stand at this moment; a setter called after
        // loading does not reach yards already built.
        Yard entity = new Yard(gateDAO,fillDAO,trainCategoryDAO);
        entity.setName(raw[0]);
        // A non-integer capacity throws NumberFormatException, which clears the map and is
        // rethrown to the caller.
        entity.setCapacity(Integer.parseInt(raw[1]));
        return entity;
    }





}
