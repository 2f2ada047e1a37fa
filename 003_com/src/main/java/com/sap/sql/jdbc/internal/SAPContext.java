package com.sap.sql.jdbc.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class SAPContext {

	private static final String propFilename = "com/sap/sql/jdbc/internal/context.properties";
	private String providerUrl = null;
	private File path = null;
	
	/**
	 * the classes of what bind writes: data source references, the data source reference inside
	 * them, and the test systems map
	 */
	static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter("javax.naming.Reference;javax.naming.RefAddr;"
		+ "javax.naming.StringRefAddr;javax.naming.BinaryRefAddr;java.util.Vector;java.util.TreeMap;java.lang.String;java.lang.Object;!*");
	
	/**
	 * creates a jndi context whose provider url is read from the properties file
	 */
	public SAPContext() throws NamingException {
		
		super();
		loadProperties();
	}
	
	/**
	 * creates a jndi context which retrieves objects from a given url
	 * @param url base url provided by the http server 
	 */
	public SAPContext(String url) {
		
		super();
		
		providerUrl = url + (url.endsWith("/") ? "" : "/"); 
	}
	
	/**
	 * creates a jndi context which retrieves objects directly from the file system
	 * @param path
	 */
	public SAPContext(File path) {
		
		super();
		
		this.path = path;
	}
	
	/**
	 * retrieves an object from the context
	 * @param name abstract name
	 * @return object retrieved from url
	 * @throws NamingException
	 */
	public Object lookup(String name) throws NamingException {
		
		ObjectInputStream in = null;
		String factoryName = null;
		String url = null;
		
		try {
			if (providerUrl != null) {
				url = providerUrl + name;
				
				in = new ObjectInputStream(new URL(url).openStream());
			}
			else {
				File file = new File(path, name);
				
				url = file.getAbsolutePath();
				
				in = new ObjectInputStream(new FileInputStream(file));
			}
			
			in.setObjectInputFilter(FILTER);
			Object object = in.readObject();
			
			if (object instanceof Reference) {  
				factoryName = ((Reference) object).getFactoryClassName();
			
				Class factoryClass = Class.forName(factoryName, false, SAPContext.class.getClassLoader()).asSubclass(SAPDataSource.class);
				
				ObjectFactory factory = (ObjectFactory) factoryClass.newInstance();
				
				object = factory.getObjectInstance((Reference) object, null, null, null);
				
				if (object instanceof SAPDataSource) {
					
					/* --------------------------------
					 * store abstract name with data source
					 * -------------------------------- */
					 
					int i = name.lastIndexOf('/') + 1;
				
					((SAPDataSource) object).setConnectionName(name.substring(i));
				}
			}
			
			return object;
		}
		catch (IOException ex) {
			throw new NamingException("Failed to access url input stream '" + url + "'");
		}
		catch(ClassNotFoundException ex) {
			throw new NamingException("Factory class '" + factoryName + "' not found");
		}
		catch(InstantiationException ex) {
			throw new NamingException("Failed to access factory class '" + factoryName + "'");
		}
		catch(RuntimeException ex) {
			throw ex;
		}
		catch(Exception ex) {
			throw new NamingException("Factory '" + factoryName + "' failed to create object instance");
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch(IOException ex) {
					// ignore
				}
			}
		}
		
	}
	
	/**
	 * lists the subcontexts of a given directory 
	 * @param name name of context directory
	 * @return array of subcontexts
	 */
	public String[] list(String name) throws NamingException {
	
		String url = null;
	
		/* --------------------------------
		 * list with HTTP server (providerUrl specified)
		 * -------------------------------- */
		 
		if (providerUrl != null) {
			List list = new Vector();
			
            try {
				url = providerUrl + name;
				
				InputStream in = new URL(url).openStream();
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				
				String line;
				
				// skip html header
				
				while ((line = reader.readLine()) != null && line.indexOf("Parent Directory") == -1) {
					// do nothing
				}
				
				// read html content 
				
				while ((line = reader.readLine()) != null) {
					int i = line.indexOf("<A HREF=\"");
					
					if (i != -1) {
						int j = i + 9;
						int k = line.indexOf("\">", j);
						String file = line.substring(j, k);
						j = k + 2;
						k = line.indexOf("</A>", j);
		                String text = line.substring(j, k).trim();
		                
		                if (file.equals(text))
		                	list.add(file);
					}
				}
				
				reader.close();
            }
			catch (IOException ex) {
				throw new NamingException("Failed to access url input stream '" + url + "'");
			}
			
			String[] array = (String[]) list.toArray(new String[0]);
			
			return array;
		}
		
		/* --------------------------------
		 * list with file system 
		 * -------------------------------- */
		 
		File file = new File(path, name);
		
		if (!file.exists())
			throw new NamingException("Failed to access file '" + file.getAbsolutePath() + "'");
		
		String[] names = file.list();
		
		if (names != null)
			return names;
		else
			return new String[0];
	}
	
	/**
	 * binds an object instance to a context name
	 * @param name context name
	 * @param object instance
	 */
	public void bind(String name, Object object) throws NamingException {
	
		/* --------------------------------
		 * bind with file system  
		 * -------------------------------- */
		 
		ObjectOutputStream out = null;
		
		try {
			if (path == null)
				throw new NamingException("Target path not specified");
			
			File file = new File(path, name);
			
			File dir = file.getParentFile();
			
			dir.mkdirs();
			
			out = new ObjectOutputStream(new FileOutputStream(file));
			
			out.writeObject(object);
		}
		catch(FileNotFoundException ex) {
			throw new NamingException("Failed to create target object file");
		}
		catch(IOException ex) {
			throw new NamingException("Failed to access target object file");
		}
		finally {
			if (out != null) {
				try {
					out.close();
				}
				catch(IOException ex) {
					// ignore
				}
			}
		}
	}
	
	/**
	 * unbinds an object from the context 
	 * @param name context name
	 */
	public void unbind(String name) throws NamingException {
		
		/* --------------------------------
		 * unbind with file system 
		 * -------------------------------- */
		 
		if (path == null)
			throw new NamingException("Target path not specified");
			
		File file = new File(path, name);
		
		file.delete();
	}
	
	/**
	 * load properties from properties file
	 */
	private void loadProperties() throws NamingException {
		
		InputStream in = null;
		
		try {
			Properties prop = new Properties();
			
			in = getClass().getClassLoader().getResourceAsStream(propFilename);
			
			if (in == null) 
				throw new NamingException("Properties file '" + propFilename + "' not found");
			
			prop.load(in);
			
			String url = prop.getProperty("provider.url");
			
			if (url == null) 
				throw new NamingException("Property 'provider.url' not defined in properties file '" + propFilename + "'");
				
			providerUrl = url + (url.endsWith("/") ? "" : "/");
		}
		catch (IOException ex) {
			throw new NamingException("Failed to access properties file '" + propFilename + "'");
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch(IOException ex) {
					// ignore
				}
			}
		}
	}
}
