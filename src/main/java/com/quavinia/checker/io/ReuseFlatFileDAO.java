/*
 * Reads reuses.csv once, turning each row into a Reuse that pairs an arrival with a departure,
 * each looked up by name. The arrival and departure DAOs must be set before the first loadAll.
 * loadAll copies the cached list into a new ArrayList on each call, so changes to the returned
 * list do not reach the cache.
 */
package com.quavinia.checker.io;

import com.quavinia.checker.bo.Reuse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

public class ReuseFlatFileDAO extends FlatFileDAO implements ReuseDAO {

	private final String scenario;

	public ReuseFlatFileDAO(String scenario, String solution) {
		this.scenario = scenario;
	}

	private List<Reuse> cache = null;
	private ArrivalDAO arrivalDAO;
	private DepartureDAO departureDAO;

	public void setArrivalDAO(ArrivalDAO arrivalDAO) {
		this.arrivalDAO = arrivalDAO;
	}

	public void setDepartureDAO(DepartureDAO departureDAO) {
		this.departureDAO = departureDAO;
	}

	@Override
	public List<Reuse> loadAll() {
		initialize();
		ArrayList<Reuse> list = new ArrayList<Reuse>();
		list.addAll(cache);
		return list;
	}

	private void initialize() {
		if (cache == null) {
			// Set before reading, and set back to null if the read fails, so it is read again.
			cache = new ArrayList<Reuse>();
			BufferedReader bufferedReader = null;
			ZipInputStream zis = null;
			try {
				final String csvName = "reuses.csv";
				zis = this.getZipEntryInputStream(this.scenario, csvName);
				bufferedReader = new BufferedReader(new InputStreamReader(zis));
				String current;
				bufferedReader.readLine(); // discard header
				while ((current = bufferedReader.readLine()) != null) {
					// The limit -1 keeps trailing empty fields: the row "A1;" gives ["A1", ""], so
					// splits[1] exists and goes to the departure lookup instead of raising
					// ArrayIndexOutOfBoundsException.
					String[] splits = current.split(";", -1);
					Reuse temp = new Reuse();
					// Added before its fields are set; if a lookup throws, the whole list is
					// dropped.
					cache.add(temp);
					// Column 0 names the arrival and column 1 the departure.
					temp.setArrival(arrivalDAO.loadByName(splits[0]));
					temp.setDeparture(departureDAO.loadByName(splits[1]));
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

}
