package com.quavinia.checker.io;

import com.quavinia.checker.bo.Facility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipInputStream;

/**
 * Flat file implementation of {@link MaintenanceFacilityDAO} for Facility business objects.
 */
public class MaintenanceFacilityFlatFileDAO extends FlatFileDAO implements MaintenanceFacilityDAO{

	/** Scenario to load */
	private final String scenario;

	/** Cache map used to manage caching of Facilities */
	private Map<String, Facility> cache = null;

	/** The trainCategoryDAO used to interact with TrainCategory business objects */
	private TrainCategoryDAO trainCategoryDAO;

	/** The fillDAO used to interact with Fill business objects */
	private FillDAO fillDAO;

	/** The gateDAO used to interact with Gate business objects */
	private GateDAO gateDAO;

	/**
	 * Default Constructor
	 * @param scenario
	 * @param solution
	 */
	public MaintenanceFacilityFlatFileDAO(String scenario, String solution){
        this.scenario = scenario;
    }

    /**
     * Set the trainCategoryDAO
     * @param dao
     */
    public void setTrainCategoryDAO(TrainCategoryDAO dao) { this.trainCategoryDAO = dao; }

    /**
     * Set the fillDAO
     * @param dao
     */
    public void setFillDAO(FillDAO dao) { this.fillDAO = dao; }

    /**
     * Set the gateDAO
     * @param dao
     */
    public void setGateDAO(GateDAO dao) { this.gateDAO = dao; }
    
    @Override
    public Facility loadByName(String name) {
    	// facilities.csv is read on the first call. Returns null for an unknown name.
    	initialize();
    	Facility entity = cache.get(name);
    	return entity;
    }
    
    public List<Facility> loadAll() {

        initialize();

		List<Facility> list = new ArrayList<Facility>();
		// Returns a fresh list in name order, because the cache is a TreeMap. The Facility objects
		// themselves are shared with the cache.
		list.addAll(cache.values());

		return list;
    }
    
    /**
     * Load the facility objects from CSV files.
     *
     */
    private void initialize(){
    	
    	if(cache == null){
    		
    		// The cache is set before reading, and set back to null if the load fails.
    		cache = new TreeMap<String, Facility>();
			BufferedReader bufferedReader = null;
			ZipInputStream zis = null;
			
            try{
            	
				String csvName = "facilities.csv";
	            zis = getZipEntryInputStream(scenario, csvName);
	            bufferedReader = new BufferedReader(new InputStreamReader(zis));
			
				// Skip the header
				bufferedReader.readLine();

				// Read the file line by line
				String current;
				while((current = bufferedReader.readLine())!=null)
				{
					// Without a limit, trailing empty fields are dropped, so columns 0 to 2 must
					// all be present and non-empty.
					String[] splits = current.split(";");
					Facility temp = deserialize(splits);	
					// A later line with the same name replaces the earlier one.
					cache.put(temp.getName(), temp);
				}
				
			}catch (IOException e){
				cache = null;
				throw new UncheckedIOException(e);
			}catch (RuntimeException e){
				cache = null;
				throw e;
			}finally{
				if(bufferedReader != null)
					try {
						bufferedReader.close();
						zis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
    		
    	}
    	
    }
	
	/**
	 * Deserialize a line from array to object.
	 * @param raw
	 * @return
	 */
	private Facility deserialize(String[] raw)
    {
        // Facilities get the three DAOs at construction, so all setters must run before the first
        // load. Setter calls made later do not reach facilities already built.
        Facility entity = new Facility(gateDAO, fillDAO, trainCategoryDAO);
        entity.setName(raw[0]);
        entity.setType(raw[1]);
        // A non-numeric length throws NumberFormatException out of loading, and the cache is set
        // back to null.
        entity.setLength(Integer.parseInt(raw[2]));
        return entity;
    }
}
