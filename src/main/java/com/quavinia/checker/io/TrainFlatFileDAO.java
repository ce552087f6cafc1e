/*
 * Builds every train of a scenario from two zipped CSV files on first use and keeps them both by
 * name and in reading order. Trains from arrivals.csv come first, then those from
 * initialTrains.csv. Each train is linked to objects from the category, arrival, departure and
 * resource DAOs, so all setters must be called before the first lookup. Arrival trains get an
 * arrival but no resource. Initial trains get a resource but no arrival.
 */
package com.quavinia.checker.io;

import com.quavinia.checker.bo.Train;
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

public class TrainFlatFileDAO extends FlatFileDAO implements TrainDAO{

    private final String scenario;

    /**
     * Holds trains in reading order, arrivals first; a name seen twice appears twice here, while
     * cache keeps only the last one.
     */
    private List<Train> orderedCache= null;

    private Map<String, Train> cache = null;

    /**
     * Injected collaborators; a null one makes initialize throw NullPointerException on the first
     * row that uses it, and the load is discarded.
     */
    private TrainCategoryDAO trainCategoryDAO;
    private FillDAO fillDAO;
    private ArrivalDAO arrivalDAO;
    private DepartureDAO departureDAO;
    private ResourceDAO resourceDAO;

    public TrainFlatFileDAO(String scenario,String solution) {
        this.scenario = scenario;
    }

    public void setTrainCategoryDAO(TrainCategoryDAO dao){
        this.trainCategoryDAO = dao;
    }

    public void setFillDAO(FillDAO dao){
        this.fillDAO = dao;
    }

    public void setArrivalDAO(ArrivalDAO dao){
        this.arrivalDAO = dao;
    }

    public void setDepartureDAO(DepartureDAO dao){
        this.departureDAO = dao;
    }

    public void setResourceDAO(ResourceDAO dao){
        this.resourceDAO = dao;
    }

    public Train loadByName(String name) {
        initialize();
        Train entity = cache.get(name);
        return entity;
    }

    public List<Train> loadAll() {
        initialize();
        List<Train> list= new ArrayList<Train>();
        // Copies into a new list, so callers can change the result without touching the cache.
        list.addAll(orderedCache);
        return list;
    }



    /* Initialize cache with data from csv files */
    private void initialize(){
        // If either collection is null everything is rebuilt; failures null only cache, which is
        // enough to trigger this.
        if(cache==null || orderedCache==null){
            this.cache= new TreeMap<String, Train>();
            this.orderedCache= new ArrayList<Train>();
            BufferedReader bufferedReader =null;
            ZipInputStream zis =null;
            try {
                String csvName = "arrivals.csv";
                zis = getZipEntryInputStream(scenario,csvName);
                bufferedReader = new BufferedReader(new InputStreamReader(zis));
                bufferedReader.readLine(); //first line is header
                String current;
                while( (current = bufferedReader.readLine()) != null){
                    // The -1 limit keeps trailing empty fields, so "a;b;;" gives four elements and
                    // the fixed column indexes stay in range for rows ending in blanks.
                    String[] splits = current.split(";",-1);
                    Train temp = deserializeFromArrivals(splits);
                    cache.put(temp.getName(),temp);
                    orderedCache.add(temp);
                    temp.setArrival(arrivalDAO.loadByTrain(temp.getName()));
                    // In arrivals.csv the category name is column 6 and the train name is column
                    // 1, unlike initialTrains.csv where they are columns 1 and 0.
                    temp.setCategory(trainCategoryDAO.loadByName(splits[6]));
                    temp.setDeparture(departureDAO.loadByTrain(temp.getName()));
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
            try {
                String csvName = "initialTrains.csv";
                zis = getZipEntryInputStream(scenario,csvName);
                bufferedReader = new BufferedReader(new InputStreamReader(zis));
                bufferedReader.readLine(); //first line is header
                String current;
                while( (current = bufferedReader.readLine()) != null){
                    String[] splits = current.split(";",-1);
                    Train temp = deserializeFromInitialTrains(splits);
                    cache.put(temp.getName(),temp);
                    orderedCache.add(temp);
                    // Here column 1 holds the category name and column 2 the resource name.
                    temp.setCategory(trainCategoryDAO.loadByName(splits[1]));
                    temp.setResource(resourceDAO.loadByName(splits[2]));
                    temp.setDeparture(departureDAO.loadByTrain(temp.getName()));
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

    private Train deserializeFromInitialTrains(String[] raw){
        // Each train receives fillDAO when it is constructed, so setFillDAO must be called before
        // loading.
        Train entity = new Train(fillDAO);
        entity.setName(raw[0]);
        // Remaining DBM and TBM are columns 3 and 4 here; a non-integer DBM throws
        // NumberFormatException and aborts the whole load.
        entity.setRemDBM(Integer.parseInt(raw[3]));
        entity.setRemTBM(new Duration(raw[4]));
        return entity;
    }

    private Train deserializeFromArrivals(String[] raw){
        Train entity = new Train(fillDAO);
        entity.setName(raw[1]);
        // In arrivals.csv the same two values are in columns 9 and 10.
        entity.setRemDBM(Integer.parseInt(raw[9]));
        entity.setRemTBM(new Duration(raw[10]));
        return entity;
    }





}
