package com.quavinia.checker.io;

import com.quavinia.checker.bo.ImposedConsumption;
import com.quavinia.checker.common.Datetime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * Flat file implementation of {@link ImposedConsumptionDAO} for ImposedConsumption business object.
 */
public class ImposedConsumptionFlatFileDAO extends FlatFileDAO implements ImposedConsumptionDAO{

	/** Scenario to load */
	private final String scenario;

	/** Cache list used to manage caching of imposed consumption elements */
	private List<ImposedConsumption> orderedCache = null;

	/** The resourceDAO used to interact with resources layer */
	private ResourceDAO resourceDAO;
    
	/**
	 * Default Constructor
	 * @param scenario
	 * @param solution
	 */
	public ImposedConsumptionFlatFileDAO(String scenario, String solution){
        this.scenario = scenario;
    }

    /**
     * Set the resourceDAO
     * @param dao
     */
    public void setResourceDAO(ResourceDAO dao){resourceDAO=dao;}
    
    @Override
    /**
     * Load all imposed consumption elements
     * @return List of all imposed consumption elements
     */
    public List<ImposedConsumption> loadAll() {
    	// imposedConsumptions.csv is read once, and the file order of its lines is kept.
    	initialize();
    	List<ImposedConsumption> list = new ArrayList<ImposedConsumption>();
    	// Returns a copy, so callers can change the list without touching the cache.
    	list.addAll(orderedCache);
    	return list;
    }
    
    /**
     * Load the imposed consumption elements from CSV files.
     *
     */
    private void initialize(){
    	
    	if(orderedCache == null){
    		
    		// The cache is set before reading, and set back to null if the load fails.
    		orderedCache = new ArrayList<ImposedConsumption>();
			BufferedReader bufferedReader = null;
			ZipInputStream zis = null;
			
            try{
            	
				String csvName = "imposedConsumptions.csv";
	            zis = getZipEntryInputStream(scenario, csvName);
	            bufferedReader = new BufferedReader(new InputStreamReader(zis));
			
				// Skip the header
				bufferedReader.readLine();

				// Read the file line by line
				String current;
				while((current = bufferedReader.readLine())!=null)
				{
					// A limit of -1 keeps trailing empty fields, so entries 1 to 6 exist when the
					// last columns are empty. A line with fewer than seven fields throws an
					// uncaught ArrayIndexOutOfBoundsException.
					String[] splits = current.split(";", -1);
					ImposedConsumption temp = deserialize(splits);	

					orderedCache.add(temp); 
					
					// set resource
					temp.setResource(resourceDAO.loadByName(splits[0]));
					
				}
				
			}catch (IOException e){
				orderedCache = null;
				throw new UncheckedIOException(e);
			}catch (RuntimeException e){
				orderedCache = null;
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
	private ImposedConsumption deserialize(String[] raw)
    {
        ImposedConsumption entity = new ImposedConsumption();

        // Every column is optional: an empty one leaves that property unset. The columns are 1
        // beg, 2 end, 3 nb, 4 origin gate, 5 destination gate, 6 entrance time.
        if(!raw[1].equals(""))
        	entity.setBeg(new Datetime(raw[1]));
        if(!raw[2].equals(""))
        	entity.setEnd(new Datetime(raw[2]));
        if(!raw[3].equals(""))
        	entity.setNb(Integer.parseInt(raw[3]));
        if(!raw[4].equals(""))
        	entity.setOriginGate(raw[4]);
        if(!raw[5].equals(""))
        	entity.setDestinationGate(raw[5]);
        if(!raw[6].equals(""))
        	entity.setEntranceTime(new Datetime(raw[6]));
        
        return entity;
    }
}
