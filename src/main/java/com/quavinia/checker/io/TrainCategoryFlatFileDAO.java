/*
 * Loads a scenario's train categories from zipped CSV data on first use, then answers lookups by
 * name, by departure key or by resource key from memory. The first lookup calls initialize. It
 * reads the category table into a name map, then reads two link tables whose rows pair a key with
 * a category name, resolving each name through loadByName against the map just filled. Later
 * lookups only read the three maps. A failed read clears the name map, so the next lookup rebuilds
 * all three from the start.
 */
package com.quavinia.checker.io;

import com.quavinia.checker.bo.TrainCategory;
import com.quavinia.checker.common.Duration;
import com.quavinia.checker.common.TreeMultiMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipInputStream;

public class TrainCategoryFlatFileDAO extends FlatFileDAO implements TrainCategoryDAO {

    private final String scenario;

    /**
     * Maps each category name to its category, filled from trainCategories.csv; a later row with
     * the same name replaces an earlier one, and null means not loaded yet or last load failed.
     */
    private Map<String, TrainCategory> cache = null;

    /**
     * Groups categories under the first column of compCatDep.csv, so one key can hold several
     * categories.
     */
    private TreeMultiMap<String,TrainCategory> departureIndexedCache = null;

    private TreeMultiMap<String,TrainCategory> resourceIndexedCache = null;

    /**
     * Only the scenario is kept; it is passed to getZipEntryInputStream to find each CSV entry.
     */
    public TrainCategoryFlatFileDAO(String scenario,String solution) {
        this.scenario = scenario;
    }

    @Override
    public TrainCategory loadByName(String name) {
        initialize();
        TrainCategory entity =cache.get(name);
        return entity;
    }

    @Override
    public List<TrainCategory> loadByDeparture(String name) {
        initialize();
        List<TrainCategory> list = departureIndexedCache.get(name);
        return list;
    }

    @Override
    public List<TrainCategory> loadByResource(String name) {
        initialize();
        List<TrainCategory> list = resourceIndexedCache.get(name);
        return list;
    }

    private void initialize(){
        // If any of the three maps is null the whole set is rebuilt, so clearing just cache on
        // failure is enough to make the next call retry everything.
        if(cache==null || departureIndexedCache==null || resourceIndexedCache==null){
            // All three maps are assigned before any reading, so the loadByName calls inside the
            // link-table loops pass this guard and do not restart loading.
            this.cache= new TreeMap<String, TrainCategory>();
            this.departureIndexedCache= new TreeMultiMap<String, TrainCategory>();
            this.resourceIndexedCache= new TreeMultiMap<String, TrainCategory>();
            BufferedReader bufferedReader =null;
            ZipInputStream zis =null;
            try {
                String csvName = "trainCategories.csv";
                zis = getZipEntryInputStream(scenario,csvName);
                bufferedReader = new BufferedReader(new InputStreamReader(zis));
                // The header row is discarded; an empty entry makes this return null and the loop
                // runs zero times.
                bufferedReader.readLine(); //first line is header
                String current;
                while( (current = bufferedReader.readLine()) != null){
                    // split without a limit drops trailing empty fields, so "A;12;;" yields
                    // ["A","12"] and deserialize fails at index 2 with
                    // ArrayIndexOutOfBoundsException, which the RuntimeException branch rethrows.
                    String[] splits = current.split(";");
                    TrainCategory temp = deserialize(splits);
                    cache.put(temp.getName(),temp);
                }
            } catch (IOException e) {
                cache = null;
                // The checked exception is wrapped so the lookup methods keep a plain signature;
                // callers receive UncheckedIOException.
                throw new UncheckedIOException(e);
            } catch (RuntimeException e) {
                cache = null;
                throw e;
            } finally{
                // If opening the entry failed, bufferedReader is still null here and nothing is
                // closed; close errors are only printed, so they cannot replace a result or an
                // exception already under way.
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
                String csvName = "compCatDep.csv";
                zis = getZipEntryInputStream(scenario,csvName);
                bufferedReader = new BufferedReader(new InputStreamReader(zis));
                bufferedReader.readLine(); //first line is header
                String current;
                while( (current = bufferedReader.readLine()) != null){
                    String[] splits = current.split(";");
                    // Each row needs at least two columns; a category name absent from cache puts
                    // null under the key, because TreeMap.get returns null for a missing name.
                    departureIndexedCache.put(splits[0], loadByName(splits[1]));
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
                String csvName = "compCatRes.csv";
                zis = getZipEntryInputStream(scenario,csvName);
                bufferedReader = new BufferedReader(new InputStreamReader(zis));
                bufferedReader.readLine(); //first line is header
                String current;
                while( (current = bufferedReader.readLine()) != null){
                    String[] splits = current.split(";");
                    // Same layout as the departure table: column 0 is the resource key and column
                    // 1 the category name.
                    resourceIndexedCache.put(splits[0], loadByName(splits[1]));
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

    /**
     * Column order is name, length, group, max DBM, max TBM, and the two maintenance times; a
     * non-numeric length or DBM throws NumberFormatException out of the loader.
     */
    private TrainCategory deserialize(String[] entry){
        TrainCategory entity = new TrainCategory();
        entity.setName(entry[0]);
        entity.setLength(Integer.parseInt(entry[1]));
        entity.setCatGroup(entry[2]);
        entity.setMaxDBM(Integer.parseInt(entry[3]));
        entity.setMaxTBM(new Duration(entry[4]));
        entity.setMaintTimeD(new Duration(entry[5]));
        entity.setMaintTimeT(new Duration(entry[6]));
        return entity;
    }


}
