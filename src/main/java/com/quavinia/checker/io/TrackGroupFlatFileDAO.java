/*
 * Reads trackGroups.csv once into a map of TrackGroup objects keyed by name, which loadByName and
 * loadAll serve after calling initialize. Each row gives a name, a travel time and a headway, and
 * both times are parsed as Duration. Each object is built with the gate, fill and train category
 * DAOs held at that moment, so those setters must run before the first lookup.
 */
package com.quavinia.checker.io;

import com.quavinia.checker.bo.TrackGroup;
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

public class TrackGroupFlatFileDAO extends FlatFileDAO implements
		TrackGroupDAO {

	private final String scenario;
	
	public TrackGroupFlatFileDAO(String scenario, String solution) {
		this.scenario = scenario;
	}

	/**
	 * TreeMap, so loadAll returns groups sorted by name; a name repeated in the file keeps only
	 * its last row.
	 */
	private Map<String, TrackGroup> cache = null;
	private TrainCategoryDAO trainCategoryDAO;
	private FillDAO fillDAO;
	private GateDAO gateDAO;

	public void setTrainCategoryDAO(TrainCategoryDAO trainCategoryDAO) {
		this.trainCategoryDAO = trainCategoryDAO;
	}

	public void setFillDAO(FillDAO fillDAO) {
		this.fillDAO = fillDAO;
	}

	public void setGateDAO(GateDAO gateDAO) {
		this.gateDAO = gateDAO;
	}

	@Override
	public TrackGroup loadByName(String name) {
		initialize();
		// Returns null when no row carried this name.
		TrackGroup entity = cache.get(name);
		return entity;
	}

	@Override
	public List<TrackGroup> loadAll() {
		initialize();
		// A new list on each call; callers may change it without touching the map, though the
		// TrackGroup objects themselves are shared.
		ArrayList<TrackGroup> list = new ArrayList<TrackGroup>();
		list.addAll(cache.values());
		return list;
	}

	private void initialize() {
		if (cache == null) {
			// Set before reading, and set back to null if the read fails, so it is read again.
			cache = new TreeMap<String, TrackGroup>();
			BufferedReader bufferedReader = null;
			ZipInputStream zis = null;
			try {
				final String csvName = "trackGroups.csv";
				zis = this.getZipEntryInputStream(this.scenario, csvName);
				bufferedReader = new BufferedReader(new InputStreamReader(zis));
				String current;
				bufferedReader.readLine(); // discard header
				while ((current = bufferedReader.readLine()) != null) {
					String[] splits = current.split(";");
					TrackGroup temp = deserialize(splits);
					cache.put(temp.getName(), temp);
				}
			} catch (IOException e) {
				cache = null;
				throw new UncheckedIOException(e);
			} catch (RuntimeException e) {
				cache = null;
				throw e;
			} finally {
				if (bufferedReader != null) {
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
	 * Expects at least three columns: the name in column 0, the travel time in column 1 and the
	 * headway in column 2. A missing column throws ArrayIndexOutOfBoundsException, and initialize
	 * then empties the cache so the next call reads again.
	 */
	private TrackGroup deserialize(String[] raw) {
		TrackGroup entity = new TrackGroup(gateDAO, fillDAO, trainCategoryDAO);
		// name -> entity.name
		entity.setName(raw[0]);
		// travelTime -> entity.travelTime
		entity.setTravelTime(new Duration(raw[1]));
		// headway -> entity.headway
		entity.setHeadway(new Duration(raw[2]));
		return entity;
	}

}
