/*
 * Keeps database driver, system and test-system settings in a text file and publishes each system
 * as serialized data-source references in a file-system SAPContext. The three sorted maps are
 * filled from the source file, changed by the change and delete methods, written back in full by
 * storeSystemInfo, and then mirrored into the context rooted at the destination directory. A
 * manager built with the no-argument constructor has no source file and no context until setSource
 * and setDestination are called. The methods that change maps or bindings are synchronized, but
 * the getters are not.
 */
package com.sap.sql.jdbc.internal;

import com.sap.sql.jdbc.DatabaseVendor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.naming.Reference;
import javax.sql.DataSource;

public class DataSourceManager {

	private String source;
	private String destination;
	/**
	 * Maps a vendor name to its default driver class name.
	 */
	private SortedMap drivers;
	/**
	 * Maps a system name to a map from entry type ("driver" or "datasource") to that entry's
	 * property map.
	 */
	private SortedMap systems;
	/**
	 * Maps a vendor name to a test system name, as read by getTestSystems.
	 */
	private SortedMap testSystems;
	private SAPContext context;

	public DataSourceManager() {
		super();
		drivers = new TreeMap();
		systems = new TreeMap();
		testSystems = new TreeMap();
	}

	public DataSourceManager(String sourceFilename, String destPath) throws Exception {
		super();
		drivers = new TreeMap();
		systems = new TreeMap();
		testSystems = new TreeMap();
		source = sourceFilename;
		destination = destPath;
		// The file is loaded before the context exists, so a missing source file makes the
		// constructor throw.
		loadSystemInfo();
		context = new SAPContext(new File(destination));
	}
	
	public String getDestination() {
		return destination;
	}
	
	public String getSource() {
		return source;
	}

	public void setDestination(String destPath) {
		destination = destPath;
		context = new SAPContext(new File(destination));
	}
	
	public void setSource(String sourceFilename) throws Exception {
		source = sourceFilename;
		// The maps are cleared first so that entries absent from the new file do not survive the
		// reload.
		drivers.clear();
		systems.clear();
		testSystems.clear();
		loadSystemInfo();
	}

	public String[] getVendors() throws Exception {
		return DatabaseVendor.getVendorNames();
	}
	
	/**
	 * Has one entry for each vendor DatabaseVendor knows, with "" where no driver is set; drivers
	 * stored under other keys are left out.
	 */
	public Map getDrivers() {
		String[] vendors = DatabaseVendor.getVendorNames();
		SortedMap map = new TreeMap();
		for (int i=0; i<vendors.length; i++) {
			String driver = (String)drivers.get(vendors[i]);
			if (driver == null)
				driver = "";
			map.put(vendors[i], driver); 
		}
		return map;
	}
	
	public synchronized void changeDriver(Map map) throws Exception {
		drivers.putAll(map);
		storeSystemInfo();
	}

	public Iterator getSystems() {
		return systems.keySet().iterator();
	}

	public String getSystemVendor(String systemName) throws Exception {
		Map prop = getSystemProperties(systemName, "driver");
		return (String)prop.get("Vendor");
	}

	/**
	 * Throws for an unknown system and returns an empty map when the system has no "driver" entry;
	 * the copy lets "Vendor" be removed without touching the stored properties.
	 */
	public Map getSystemDriver(Map map) throws Exception {
		String systemName = (String)map.get("System");
		Map prop = new TreeMap();
		Map sysProp = getSystemProperties(systemName, "driver");
		if (sysProp != null) {
			prop.putAll(sysProp);
			prop.remove("Vendor");
		}
		return prop;
	}

	/**
	 * Builds a blank property template for a new system, with the vendor's default class name
	 * filled in; it throws if the name is already used.
	 */
	public Map getSystemDriverProperties(Map map) throws Exception {
		String systemName = (String)map.get("System");
		String systemVendor = (String)map.get("Vendor");
		if (systems.get(systemName) != null)
			throw new Exception("System " + systemName + " already existing!");
		String classname = (String)drivers.get(systemVendor);
		if (classname == null)
			classname = "";
		Map prop = new TreeMap();
		prop.put("Classname", classname);
		prop.put("Url", "");
		prop.put("User", "");
		prop.put("Password", "");
		return prop;
	}
	
	public synchronized void changeSystemDriver(Map map) throws Exception {
		String systemName = (String)map.get("System");
		// The caller's map, minus "System", is stored itself as the driver properties, so later
		// changes the caller makes to it also change systems.
		map.remove("System");
		Map driverMap = (Map)systems.get(systemName);
		if (driverMap == null) {
			driverMap = new TreeMap();
			systems.put(systemName, driverMap);
		}
		driverMap.put("driver", map);
		// The file is written before binding, so a failed bind still leaves the new settings on
		// disk.
		storeSystemInfo();
		bindSystem(systemName);
	}

	public synchronized void deleteSystemDriver(String systemName) throws Exception {
		systems.remove(systemName);
		storeSystemInfo();
		unbindSystem(systemName);
	}

	public Map getTestSystems() throws Exception {
		String[] vendors = DatabaseVendor.getVendorNames();
		SortedMap map = new TreeMap();
		for (int i=0; i<vendors.length; i++) {
			String testSystem = (String)testSystems.get(vendors[i]);
			if (testSystem == null)
				testSystem = "";
			map.put(vendors[i], testSystem); 
		}
		return map;
	}
	
	public synchronized void changeTestSystem(Map map) throws Exception {
		testSystems.putAll(map);
		storeSystemInfo();
		bindTestSystems();
	}

	public synchronized void bindAllSystems() throws Exception {
		Iterator iter = systems.keySet().iterator();
		while (iter.hasNext()) {
			String name = (String)iter.next();
			bindSystem(name);
		}
	}

	public synchronized void bindSystem(String systemName) throws Exception {
		// A "datasource" entry takes precedence over a "driver" entry.
		Map prop = getSystemProperties(systemName, "datasource");
		DataSource baseDataSource;
		Reference reference;
		if (prop != null) {
			baseDataSource = initDataSource(prop);
		} else {
			prop = getSystemProperties(systemName, "driver");
			baseDataSource = initDriver(prop);
		}

		// Each of the three wrappers is bound under two names, and unbindSystem removes these same
		// six names.
		SAPDataSource sapDataSource = new SAPDataSource(baseDataSource, 1);
		reference = sapDataSource.getReference();
		context.bind("jdbc/native/" + systemName, reference);
		context.bind("jdbc/vendorsql/" + systemName, reference);

		sapDataSource = new SAPDataSource(baseDataSource, 2);
		reference = sapDataSource.getReference();
		context.bind("jdbc/direct/" + systemName, reference);
		context.bind("jdbc/nativesql/" + systemName, reference);

		sapDataSource = new SAPDataSource(baseDataSource, 3);
		reference = sapDataSource.getReference();
		context.bind("jdbc/common/" + systemName, reference);
		context.bind("jdbc/opensql/" + systemName, reference);
	}

	public synchronized void bindTestSystems() throws Exception {
		context.bind("test/systems", testSystems);
	}

	public synchronized void refreshBindings() throws Exception {
		// delete existing bindings
		String[] types = context.list("jdbc");
		for (int i=0; i<types.length; i++) {
			String[] systemNames = context.list("jdbc/" + types[i]);
			for (int j=0; j<systemNames.length; j++) {
				context.unbind("jdbc/" + types[i] + "/" + systemNames[j]);
			}
		}
		context.unbind("test/systems");
		// create new bindings
		bindAllSystems();
		bindTestSystems();
	}

	private synchronized void unbindSystem(String systemName) throws Exception {
		context.unbind("jdbc/native/" + systemName);
		context.unbind("jdbc/vendorsql/" + systemName);
		context.unbind("jdbc/direct/" + systemName);
		context.unbind("jdbc/nativesql/" + systemName);
		context.unbind("jdbc/common/" + systemName);
		context.unbind("jdbc/opensql/" + systemName);
	}
	
	/**
	 * Throws when the system is unknown, but returns null when the system exists and has no entry
	 * of the given type.
	 */
	private Map getSystemProperties(String systemName, String driverType) throws Exception {
		Map driverMap = (Map)systems.get(systemName);
		if(driverMap==null)
			throw new Exception("no info for system " + systemName + " available!");
		return (Map)driverMap.get(driverType);
	}
	
	private DataSource initDataSource(Map prop) {
		return null;
	}
	
	private DataSource initDriver(Map prop) {
		String classname = (String)prop.get("Classname");
		String url = (String)prop.get("Url");
		String user = (String)prop.get("User");
		String password = (String)prop.get("Password");
		return new DriverDataSource(classname, url, user, password);
	}

	/**
	 * reads the sorted lines of the source file: driver entries first,
	 * then system entries, then test system entries
	 */ 
	private void loadSystemInfo() throws Exception {
		String lastName = "";
		String lastType = "";
		String name;
		String value;
		Map driverMap = null;
		Map propMap = null;
		// The TreeSet sorts lines and drops duplicates; because "driver." sorts before "system."
		// and that before "testsystem.", the three loops below meet their lines in that order,
		// whatever order storeSystemInfo wrote them in. Each loop stops at the first line without
		// its prefix.
		SortedSet buffer = new TreeSet();
		BufferedReader in = new BufferedReader(new FileReader(source));
		String s, line;
		while ((s=in.readLine()) != null) {
			line = s.trim();
			if (line.length() > 0)
				buffer.add(line);
		}
		in.close();
		Iterator iter = buffer.iterator();
		if (!iter.hasNext())
			return;
		line = (String)iter.next();
		while (line.startsWith("driver.")) { 
			// The search starts after "driver.", so for "driver.ORA=a.b" the name is "ORA" and the
			// value "a.b".
			int i = line.indexOf("=", 7);
			name = line.substring(7, i);
			value = line.substring(i+ 1);
			drivers.put(name, value);
			if (!iter.hasNext())
				break;
			line = (String)iter.next();
		}
		while (line.startsWith("system.")) {
			// For "system.S1.driver.Url=x.y" the tokens are "system", "S1" and "driver", then
			// "Url" up to the "=", and the rest "=x.y" loses its "=" to give "x.y". Values may
			// contain dots, but system names and types may not.
			StringTokenizer token = new StringTokenizer(line, "."); 
			token.nextToken();
			String systemName = token.nextToken();
			String driverType = token.nextToken();
			String propKey = token.nextToken(".=");
			String propValue = token.nextToken("").substring(1);
			// Sorting keeps the lines of one system, and of one type within it, next to each
			// other, so a new map is started only when the name or type changes.
			if (!(systemName.equals(lastName))) { 
				lastName = systemName;
				lastType = "";
				driverMap = new TreeMap();
				systems.put(systemName, driverMap);
			}
			if (!(driverType.equals(lastType))) {
				lastType = driverType;
				propMap = new TreeMap();
				driverMap.put(driverType, propMap);
			}
			propMap.put(propKey, propValue);
			if (!iter.hasNext())
				break;
			line = (String)iter.next();
		}
		while (line.startsWith("testsystem.")) {
			// Same parsing as for drivers, with the name starting after "testsystem.".
			int i = line.indexOf("=", 11);
			name = line.substring(11, i);
			value = line.substring(i + 1);
			testSystems.put(name, value);
			if (!iter.hasNext())
				break;
			line = (String)iter.next();
		}
	}
	
	private void storeSystemInfo() throws Exception {
		Map.Entry entry;
		Iterator iter;
		// FileWriter truncates the file, which is rebuilt entirely from the three maps.
		PrintWriter out = new PrintWriter(new FileWriter(source));
		iter = drivers.entrySet().iterator();
		while (iter.hasNext()) {
			entry = (Map.Entry)iter.next();
			out.println("driver." + (String)entry.getKey() + "=" + (String)entry.getValue());
		}
		iter = testSystems.entrySet().iterator();
		while (iter.hasNext()) {
			entry = (Map.Entry)iter.next();
			out.println("testsystem." + (String)entry.getKey() + "=" + (String)entry.getValue());
		}
		iter = systems.keySet().iterator();
		while (iter.hasNext()) {
			String systemName = (String)iter.next();
			Map driverMap = (Map)systems.get(systemName);
			Iterator driverIter = driverMap.keySet().iterator();
			while(driverIter.hasNext()) {
				String driverType = (String)driverIter.next();
				Map propMap = (Map)driverMap.get(driverType);
				Iterator propIter = propMap.entrySet().iterator();
				while (propIter.hasNext()) {
					Map.Entry prop = (Map.Entry)propIter.next();
					StringBuffer buffer = new StringBuffer("system.");
					buffer.append(systemName).append(".");
					buffer.append(driverType).append(".");
					buffer.append((String)prop.getKey()).append("=");
					buffer.append((String)prop.getValue());
					out.println(buffer.toString());
				}
			}
		}
		out.close();
	}
}
