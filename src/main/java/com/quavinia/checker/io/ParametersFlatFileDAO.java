/*
 * Reads the scenario's parameters.csv entry once and turns its key;value rows into a single
 * Parameters object, which getParameters returns on every later call. The first field of each row
 * picks the setter and the second field supplies the value, parsed as a Duration, a float or an
 * int depending on the key. The object is built in a local variable and stored in the cache only
 * after the whole file has been read, so a failed read leaves nothing cached and the next call
 * reads the file again.
 */
package com.quavinia.checker.io;

import com.quavinia.checker.bo.Parameters;
import com.quavinia.checker.common.Duration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.zip.ZipInputStream;

public class ParametersFlatFileDAO extends FlatFileDAO implements
		ParametersDAO {

	private final String scenario;
	
	public ParametersFlatFileDAO(String scenario, String solution) {
		this.scenario = scenario;
	}

	/**
	 * Stays null until a full read succeeds; after that every call gets this same instance.
	 */
	Parameters cache = null;

	@Override
	public Parameters getParameters() {
		initialize();
		return cache;
	}

	private void initialize() {
		if (cache == null) {
			BufferedReader bufferedReader = null;
			ZipInputStream zis = null;
			try {
				final String csvName = "parameters.csv";
				zis = this.getZipEntryInputStream(this.scenario, csvName);
				bufferedReader = new BufferedReader(new InputStreamReader(zis));
				String current;
				bufferedReader.readLine(); // discard header
				// Filled row by row; a row whose key matches no branch in deserialize leaves it
				// unchanged, and when a key appears twice the later row's setter call runs last.
				Parameters temp = new Parameters();
				while ((current = bufferedReader.readLine()) != null) {
					String[] splits = current.split(";");
					deserialize(splits, temp);
				}
				// Reached only when every row has parsed; a NumberFormatException from a bad
				// number skips this assignment and leaves cache null.
				cache = temp;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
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
	 * Compares entry[0] with each known key in turn and passes entry[1] to the matching setter;
	 * for example the row "nbDays;7" ends in setNbDays(7). A row with no second field makes
	 * entry[1] throw ArrayIndexOutOfBoundsException, which propagates out of getParameters.
	 */
	private void deserialize(String[] entry, Parameters parameters) {
		// junTime -> parameters.junTime
		if (entry[0].equals("junTime")) {
			parameters.setJunTime(new Duration(entry[1]));
		}
		// disjTime -> parameters.disjTime
		else if (entry[0].equals("disjTime")) {
			parameters.setDisjTime(new Duration(entry[1]));
		}
		// revTime -> parameters.revTime
		else if (entry[0].equals("revTime")) {
			parameters.setRevTime(new Duration(entry[1]));
		}
		// minAsbTime -> parameters.minAsbTime
		else if (entry[0].equals("minAsbTime")) {
			parameters.setMinAsbTime(new Duration(entry[1]));
		}
		// junCost -> parameters.junCost
		else if (entry[0].equals("junCost")) {
			parameters.setJunCost(Float.parseFloat(entry[1]));
		}
		// disjCost -> parameters.disjCost
		else if (entry[0].equals("disjCost")) {
			parameters.setDisjCost(Float.parseFloat(entry[1]));
		}
		// remDCost -> parameters.remDCost
		else if (entry[0].equals("remDCost")) {
			parameters.setRemDCost(Float.parseFloat(entry[1]));
		}
		// remTCost -> parameters.remTCost
		else if (entry[0].equals("remTCost")) {
			parameters.setRemTCost(Float.parseFloat(entry[1]));
		}
		// platAsgCost -> parameters.platAsgCost
		else if (entry[0].equals("platAsgCost")) {
			parameters.setPlatAsgCost(Float.parseFloat(entry[1]));
		}
		// dwellCost -> parameters.dwellCost
		else if (entry[0].equals("dwellCost")) {
			parameters.setDwellCost(Float.parseFloat(entry[1]));
		}
		// reuseCost -> parameters.reuseCost
		else if (entry[0].equals("reuseCost")) {
			parameters.setReuseCost(Float.parseFloat(entry[1]));
		}
		// minResTime -> parameters.minResTime
		else if (entry[0].equals("minResTime")) {
			parameters.setMinResTime(new Duration(entry[1]));
		}
		// maxDwellTime -> parameters.maxDwellTime
		else if (entry[0].equals("maxDwellTime")) {
			parameters.setMaxDwellTime(new Duration(entry[1]));
		}
		// maxMaint -> parameters.maxMaint
		else if (entry[0].equals("maxMaint")) {
			parameters.setMaxMaint(Integer.parseInt(entry[1]));
		}
		// nbDays -> parameters.nbDays
		else if (entry[0].equals("nbDays")) {
			parameters.setNbDays(Integer.parseInt(entry[1]));
		}
		// uncovCost -> parameters.uncovCost
		else if (entry[0].equals("uncovCost")) {
			parameters.setUncovCost(Float.parseFloat(entry[1]));
		}
	}

}
