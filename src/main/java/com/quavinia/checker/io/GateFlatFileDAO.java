package com.quavinia.checker.io;

import com.quavinia.checker.bo.Gate;
import com.quavinia.checker.common.TreeMultiMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * Flat file implementation of {@link GateDAO} for Gate business object.
 */
public class GateFlatFileDAO extends FlatFileDAO implements GateDAO{
		
	/** Scenario to load */
	private final String scenario;
		
	/** Cache map used to manage caching of gates. Here the structure used is a little particular since each gate can have multiple neighbors */
	private TreeMultiMap<String, Gate> neighborsCache = null;

	/** The resourceDAO used to interact with resources layer */
	private ResourceDAO resourceDAO;
    
	/**
	 * Default Constructor
	 * @param scenario
	 * @param solution
	 */
	public GateFlatFileDAO(String scenario, String solution){
        this.scenario = scenario;
    }

    /**
     * Set the resourceDAO
     * @param dao
     */
    public void setResourceDAO(ResourceDAO dao){resourceDAO=dao;}
    
    @Override
    /**
     * Load all the gates covering gate named <name>
     * @param name
     * @return The list of all gates covering gate named <name>
     */
    public List<Gate> loadNeighborsOf(String name) {
    	// gates.csv is read on the first call only; later calls reuse the cache.
    	initialize();
    	List<Gate> list = new ArrayList<Gate>();
    	// Returns a copy, so callers can change the list without touching the cache.
    	list.addAll(neighborsCache.get(name));
    	return list;
    }
    
    /**
     * Load neighbors from CSV files.
     *
     */
    private void initialize(){
    	
    	if(neighborsCache == null){
    		
    		// The cache is set before reading, and set back to null if the load fails part way,
    		// so the next lookup reads again.
    		neighborsCache = new TreeMultiMap<String, Gate>();
			BufferedReader bufferedReader = null;
			ZipInputStream zis = null;
			
            try{
            	
				String csvName = "gates.csv";
	            zis = getZipEntryInputStream(scenario, csvName);
	            bufferedReader = new BufferedReader(new InputStreamReader(zis));
			
				// Skip the header
				bufferedReader.readLine();
				// Read the file line by line
				String current;
				while((current = bufferedReader.readLine())!=null)
				{
					// A limit of -1 keeps trailing empty fields, so a line ending in empty
					// neighbor columns still has entries 3 to 5.
					String[] splits = current.split(";", -1);
					Gate temp = deserialize(splits);	

					neighborsCache.put(splits[0], temp);
					
					// set neighbor
					temp.setNeighborResource(resourceDAO.loadByName(splits[3]));
					
				}
				
			}catch (IOException e){
				neighborsCache = null;
				throw new UncheckedIOException(e);
			}catch (RuntimeException e){
				neighborsCache = null;
				throw e;
			}finally{
				if(bufferedReader!= null)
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
	private Gate deserialize(String[] raw)
    {
        Gate entity = new Gate();
        
        entity.setSide(raw[1]);
        entity.setIndex(Integer.parseInt(raw[2]));
        
        // Columns 4 and 5 are read only when the neighbor name in column 3 is not empty.
        if(!raw[3].equals("")){
        	entity.setNeighborSide(raw[4]);
        	entity.setNeighborIndex(Integer.parseInt(raw[5]));
        }
        
        return entity;
    }
}
