package com.quavinia.checker.io;

import com.quavinia.checker.bo.JointArrDep;
import com.quavinia.checker.bo.JointArrDepEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipInputStream;

/**
 * Flat file implementation of {@link JointArrDepDAO} for JointArrDep business objects.
 */
public class JointArrDepFlatFileDAO extends FlatFileDAO implements JointArrDepDAO{

	/** Scenario to load */
	private final String scenario;

	/** Cache map used to manage caching of JointArrDep */
	private Map<String, JointArrDep> cache = null;
	
	/**
	 * Default Constructor
	 * @param scenario
	 * @param solution
	 */
	public JointArrDepFlatFileDAO(String scenario, String solution){
        this.scenario = scenario;
    }
    
    @Override
    public JointArrDep loadByName(String name) {
    	initialize();
    	// Returns the cached object itself, or null for an unknown name.
    	JointArrDep entity = cache.get(name);
    	return entity;
    }
    
    /**
     * Load the JointArrDep objects from CSV files.
     *
     */
    private void initialize(){
    	
    	if(cache == null){
    		
    		// The cache is set before reading, and set back to null if the load fails.
    		cache = new TreeMap<String, JointArrDep>();
			BufferedReader bufferedReader = null;
			ZipInputStream zis = null;
			
            try{
            	
				String csvName = "jointArrDep.csv";
	            zis = getZipEntryInputStream(scenario, csvName);
	            bufferedReader = new BufferedReader(new InputStreamReader(zis));
			
				// Skip the header
				bufferedReader.readLine();

				// Read the file line by line
				String current;
				while((current = bufferedReader.readLine())!=null)
				{
					// Without a limit, trailing empty fields are dropped, so column 2 must not be
					// empty.
					String[] splits = current.split(";");
					JointArrDep temp = deserialize(splits);	
					// Lines that share a name extend the same object, which is put again under its
					// own key.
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
	private JointArrDep deserialize(String[] raw)
    {
        // Reuses the object from an earlier line with this name so its entries accumulate. For
        // example, three lines named A give one JointArrDep with three entries in file order. The
        // position is stored but does not sort the entries here.
        JointArrDep entity = cache.get(raw[0]);
        
        if(entity == null){
        	entity = new JointArrDep();
            entity.setName(raw[0]);
        }
        
        JointArrDepEntry entry = new JointArrDepEntry();
        entry.setArrDep(raw[1]);
        entry.setPosition(Integer.parseInt(raw[2]));
        
        entity.addEntryList(entry);
        
        return entity;
    }
}
