/*
 * Loads the scenario's platforms from platforms.csv into a map keyed by name, then reads
 * prefPlat.csv into a multimap from a code to the platforms listed for it. initialize fills both
 * structures together, every public method calls it first, and it rebuilds them when either is
 * missing. Each Platform receives the gate, fill and train category DAOs held when it is created,
 * so those setters must be called before the first lookup.
 */
package com.quavinia.checker.io;

import com.quavinia.checker.bo.Platform;
import com.quavinia.checker.common.TreeMultiMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipInputStream;

public class PlatformFlatFileDAO extends FlatFileDAO implements
		PlatformDAO {

	private final String scenario;
	
	public PlatformFlatFileDAO(String scenario, String solution) {
		this.scenario = scenario;
	}

	/**
	 * TreeMap keyed by platform name, so loadAll lists platforms in name order; a repeated name
	 * keeps its last row.
	 */
	private Map<String, Platform> cache = null;
	private TreeMultiMap<String, Platform> dutyIndexedCompatible = null;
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
	public Platform loadByName(String name) {
		initialize();
		Platform entity = cache.get(name);
		return entity;
	}

	@Override
	public List<Platform> loadAll() {
		initialize();
		ArrayList<Platform> list = new ArrayList<Platform>();
		list.addAll(cache.values());
		return list;
	}

	private void initialize() {
		if (cache == null || dutyIndexedCompatible == null) {
			cache = new TreeMap<String, Platform>();
			BufferedReader bufferedReader = null;
			ZipInputStream zis = null;
			try {
				final String csvName = "platforms.csv";
				zis = this.getZipEntryInputStream(this.scenario, csvName);
				bufferedReader = new BufferedReader(new InputStreamReader(zis));
				String current;
				bufferedReader.readLine(); // discard header
				while ((current = bufferedReader.readLine()) != null) {
					String[] splits = current.split(";");
					Platform temp = deserialize(splits);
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
			// Assigned before the loop because loadByName below calls initialize again; with both
			// fields non-null, that nested call returns at once instead of rereading the files.
			dutyIndexedCompatible = new TreeMultiMap<String, Platform>();
			try {
				final String csvName = "prefPlat.csv";
				zis = this.getZipEntryInputStream(this.scenario, csvName);
				bufferedReader = new BufferedReader(new InputStreamReader(zis));
				String current;
				bufferedReader.readLine(); // discard header
				while ((current = bufferedReader.readLine()) != null) {
					String[] splits = current.split(";");
					// Column 0 is the code used as the key and column 1 a platform name resolved
					// against the map just built; a code that appears on several rows collects
					// several platforms.
					Platform platform = loadByName(splits[1]);
					dutyIndexedCompatible.put(splits[0], platform);
				}
			} catch (IOException e) {
				// Clearing cache makes the next call rebuild both structures from the start.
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

	@Override
	public List<Platform> loadCompatible(String depCode) {
		initialize();
		return dutyIndexedCompatible.get(depCode);
	}

	/**
	 * Column 0 is the name and column 1 the length; a non-numeric length throws
	 * NumberFormatException, which clears the cache in initialize.
	 */
	private Platform deserialize(String[] raw) {
		Platform entity = new Platform(gateDAO, fillDAO, trainCategoryDAO);
		// name -> entity.name
		entity.setName(raw[0]);
		// length -> entity.length
		entity.setLength(Integer.parseInt(raw[1]));
		return entity;
	}

}
