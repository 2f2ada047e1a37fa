/*
 * Builds two lookup tables keyed by SQL error code from Properties whose keys start with
 * com.sap.sql.jdbc.porting.exception.<vendor>. (prefix and vendor name ending in a dot). In the
 * first, a key naming an analyzer category, such as prefix.V.DEADLOCK.a, holds a SQL code as its
 * value, which maps that code to the category index. In the second, a key whose tail is the code,
 * such as prefix.V.-911, holds a comma list of SQLExceptionCategory names and java.sql exception
 * class names. The constructor fills both tables and the getters only read them.
 */
package com.sap.sql.jdbc.basic;

import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class SQLExceptionAdjustedCategories {

	private static final String propertyPrefix = "com.sap.sql.jdbc.porting.exception."; //$NON-NLS-1$

	protected final Map<Object, SQLExceptionCategories> categoriesMap;  
	protected final Map adjustedCategory;

	private SQLExceptionAdjustedCategories(String vendorName, Properties properties) {
		// integer categories keyed by SQL code
		adjustedCategory = buildHashMapFromProperties(vendorName, properties);
		
		// SQLExceptionCategories keyed by SQL code
		categoriesMap = buildMapFromProperties(vendorName, properties);
	}
	
	public static SQLExceptionAdjustedCategories getInstance(String vendorName, Properties properties){
	    return new SQLExceptionAdjustedCategories(vendorName, properties);	    
	}
	
	
	/**
	 * Accepts surrounding whitespace and one leading plus sign; for example " +42 " gives 42. Any
	 * other non-integer text gives null, so the caller skips the key.
	 */
	private static Integer parseInt(String i) {
        String resString = i.trim();
        if (resString.startsWith("+")) { //$NON-NLS-1$
            resString = resString.substring(1);
        }
        try {
        	return new Integer(resString);
        } catch (NumberFormatException nfex) {
            return null;
        }
    }
	
	
	/**
	 * Returns null, not an empty list, when props is null or no key matches, and callers test for
	 * null.
	 */
	private static List<String> getKeysContainingPrefix(Properties props , String prefix){
		
		List<String> resList = null;
		if (props == null) return resList;
		
		Set<String> s = props.stringPropertyNames();
		for(String key: s){
			if (key.startsWith(prefix)){
				if (resList == null){
					resList = new ArrayList<String>();
				}
				resList.add(key);
			}
		}
		
		return resList;
	}
	
	/**
	 * Never returns null. A code with no entry, or a missing table, gets a fresh empty
	 * ExceptionCategories.
	 */
	SQLExceptionCategories getCategories(int sqlcode) {
	    
	    SQLExceptionCategories cat = null; 
	    if (categoriesMap != null) {
	        
	        // The int autoboxes to Integer, which matches the Integer keys stored by
	        // buildMapFromProperties.
	        cat = categoriesMap.get(sqlcode);	        
	    }	    
	    if (cat == null) {
            cat = new ExceptionCategories();
        }
        
		return cat;
		
	}
	private static Map<Object, SQLExceptionCategories> buildMapFromProperties(String vendorName, Properties prop) {
		
	    String propNamePrefix = propertyPrefix + vendorName + "."; //$NON-NLS-1$
	    Map<Object, SQLExceptionCategories> sqlCodeCategoriesMap = null;
	    
		List<String> keys = getKeysContainingPrefix(prop, propNamePrefix);
		
		if (keys != null) {
		    
		    for( String key: keys) {
		        // After the prefix is stripped, the remainder must be the SQL code alone.
		        // Category-style keys such as DEADLOCK.a fail to parse and are skipped here.
		        String tail = key.replace(propNamePrefix, "");
		        Integer sqlCode = parseInt(tail);
		        if (sqlCode == null) {
		            continue;		            
		        }
		        String value = prop.getProperty(key);
		        // For example, "TRANSIENT, TRANSACTION_ROLLBACK" becomes the two entries TRANSIENT
		        // and TRANSACTION_ROLLBACK, and a trailing comma leaves an empty entry.
		        String result = value.replaceAll("\\s",""); // strips all whitespace
		        String[] values = result.split(",");
		        
		        ExceptionCategories categories = buildCategoriesfromValues(values);
		        
		        if (sqlCodeCategoriesMap == null) {
		            sqlCodeCategoriesMap = new HashMap<Object, SQLExceptionCategories>();		            
		        }		        
		        // Keys such as 911 and +911 parse to the same code. The later one in the unordered
		        // key set overwrites the earlier.
		        sqlCodeCategoriesMap.put(sqlCode, categories);
		    }		    		    		    
		}		
		
		return sqlCodeCategoriesMap;
	}
    /**
     * Skips empty entries. A value starting with java.sql is loaded as a class and kept as the
     * class hint only if it is a SQLException subtype. Unknown class or category names are dropped
     * without error.
     */
    private static ExceptionCategories buildCategoriesfromValues(String[] values) {
        ExceptionCategories categories = new ExceptionCategories();
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                continue;
            }
            if( value.startsWith("java.sql")) {                

                try {
                    Class<?> clazz = Class.forName(value);
                    if (SQLException.class.isAssignableFrom(clazz)) {
                        @SuppressWarnings("unchecked")
                        Class<? extends SQLException> cl = (Class<? extends SQLException>) clazz; 
                        categories.setSqlExceptionClassHint(cl);                                                
                    }
                } catch (ClassNotFoundException e){
                    //ignore
                } catch (ClassCastException e) {
                    //ignore
                }

            } else {
                try{
                    SQLExceptionCategory category = SQLExceptionCategory.valueOf(value);                   
                    categories.add(category);               
                } catch (IllegalArgumentException e){
                    //ignore
                }                   
            }
            
        }
                
        return categories;
    }
	
	/**
	 * Walks category indexes from 0 until getCatName returns null and collects the keys under
	 * prefix.vendor.<CATEGORY>.; each such key's value is the SQL code. For example,
	 * prefix.V.DEADLOCK.a = 60 stores 60 → 6. The result is empty, never null, when nothing
	 * matches.
	 */
	protected Map buildHashMapFromProperties(String vendorName , Properties prop){
		String propNamePrefix = propertyPrefix + vendorName + "."; //$NON-NLS-1$
		List keys = getKeysContainingPrefix(prop, propNamePrefix);
		HashMap adjustedCat = new HashMap();
		if (keys != null){
			for (int cat = 0 ; AbstractSQLExceptionAnalyzer.getCatName(cat) != null; cat++){
				String propName = propNamePrefix + AbstractSQLExceptionAnalyzer.getCatName(cat) + "."; //$NON-NLS-1$
				ArrayList keysForCategory = getKeysContainingPrefix(keys, propName);
				if (keysForCategory != null){
					for (Iterator iter = keysForCategory.iterator();iter.hasNext();){
						String element = (String)iter.next();
						String value = prop.getProperty(element);
						if (value != null){
							// A non-integer value is stored as its raw String, so the Integer
							// lookup in getCategory never finds it. A code listed under two
							// categories keeps the higher index, because later passes overwrite
							// earlier ones.
							adjustedCat.put(parseIntOld(value), new Integer(cat));
						}
					}
				}
			}
		}
		return adjustedCat;
	}
	
	/**
	 * 
	 * @param collection keys to search
	 * @param prefix prefix of key
	 * @return list of the <code>String</code> elements of <code>collection</code> which have prefix <code>prefix</code>,
	 * or null if there are none
	 */
	private static ArrayList<String> getKeysContainingPrefix(Collection collection , String prefix){
		ArrayList<String> result = null;
		for( Iterator iter = collection.iterator(); iter.hasNext(); ) {			
			Object obj = iter.next();
			if (obj instanceof String){
				String key = (String) obj; 
				if (key.startsWith(prefix)){
					if (result == null) 
						result = new ArrayList<String>();
					result.add(key);
				}
			}
		}
		return result;
	}

	
	/**
	 * Unlike parseInt, returns the original untrimmed input instead of null when parsing fails.
	 */
	private static Object parseIntOld(String i) {
		String resString = i.trim();
		if( resString.startsWith("+") ) { //$NON-NLS-1$
			resString = resString.substring(1);
		}
		int value = 0;
		try {
			value = Integer.parseInt(resString);
		} catch (NumberFormatException nfex) {
			return i;
		}
		return new Integer(value);
	}
	/**
	 * ILLEGAL_CATEGORY means no mapping, both for a missing map and for a code with no entry.
	 */
	protected int getCategory(int sqlCode){
		if (adjustedCategory == null) {
			return AbstractSQLExceptionAnalyzer.ILLEGAL_CATEGORY;
		}
		Object obj = adjustedCategory.get(new Integer(sqlCode));
		return obj == null ? AbstractSQLExceptionAnalyzer.ILLEGAL_CATEGORY:((Integer)obj).intValue();
	
	}
}
