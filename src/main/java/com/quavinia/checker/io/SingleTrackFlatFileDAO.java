/*
 * Reads singleTracks.csv once into a map of SingleTrack objects keyed by name, which loadByName
 * and loadAll serve after calling initialize. Each row gives a name, a length and a capacity. Each
 * object is built with the gate, fill and train category DAOs held at that moment, so those
 * setters must run before the first lookup.
 */
package com.quavinia.checker.io;

import com.quavinia.checker.bo.SingleTrack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipInputStream;

public class SingleTrackFlatFileDAO extends FlatFileDAO implements
		SingleTrackDAO {

	private final String scenario;

	public SingleTrackFlatFileDAO(String scenario, String solution) {
		this.scenario = scenario;
	}

	/**
	 * TreeMap, so loadAll returns tracks sorted by name; a name repeated in the file keeps only
	 * its last row.
	 */
	private Map<String, SingleTrack> cache = null;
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
	public SingleTrack loadByName(String name) {
		initialize();
		// Returns null when no row carried this name.
		SingleTrack entity = cache.get(name);
		return entity;
	}

	@Override
	public List<SingleTrack> loadAll() {
		initialize();
		// A new list on each call; callers may change it without touching the map, though the
		// SingleTrack objects themselves are shared.
		ArrayList<SingleTrack> list = new ArrayList<SingleTrack>();
		list.addAll(cache.values());
		return list;
	}

	private void initialize() {
		if (cache == null) {
			// Set before reading, and set back to null if the read fails, so it is read again.
			cache = new TreeMap<String, SingleTrack>();
			BufferedReader bufferedReader = null;
			ZipInputStream zis = null;
			try {
				final String csvName = "singleTracks.csv";
				zis = this.getZipEntryInputStream(this.scenario, csvName);
				bufferedReader = new BufferedReader(new InputStreamReader(zis));
				String current;
				bufferedReader.readLine(); // discard header
				while ((current = bufferedReader.readLine()) != null) {
					String[] splits = current.split(";");
					SingleTrack temp = deserialize(splits);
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
	 * Expects at least three columns; the row "V1;400;2" gives name "V1", length 400 and capacity
	 * 2. A missing column or a non-integer value throws, and initialize then empties the cache.
	 */
	private SingleTrack deserialize(String[] raw) {
		SingleTrack entity = new SingleTrack(gateDAO, fillDAO, trainCategoryDAO);
		// name -> entity.name
		entity.setName(raw[0]);
		// length -> entity.length
		entity.setLength(Integer.parseInt(raw[1]));
		// capacity -> entity.capacity
		entity.setCapacity(Integer.parseInt(raw[2]));
		return entity;
	}

}
