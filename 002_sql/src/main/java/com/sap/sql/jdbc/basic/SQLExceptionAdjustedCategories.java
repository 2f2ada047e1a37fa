package com.sap.sql.jdbc.basic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class builds a <code>HashMap</code> according to
 * the values in a <code>Properties</code> instance.  The keys
 * are DB specific error codes, and the mapping values indicate
 * the corresponding category that the error code belongs to.
 * The result of the mapping allows for individual DB
 * specific error codes to be re-defined as belonging to
 * different standard
 * <code>SQLException</code> categories.
 */
public class SQLExceptionAdjustedCategories
{
    //Error code to error category mapping is used to determine
    //the correct type of <code>SQLException</code>.
    //
    //The values for the property entries indicate the error
    //category of the corresponding error code. The valid error categories 
    //are defined in the AbstractSQLExceptionAnalyzer.
	protected static final String propertyPrefix="com.sap.sql.jdbc.porting.exception.";
  
    //map key is the error code, and the entry is the index
    //of the error category it is adjusted to.
    protected HashMap adjustedCategory;

    /**
     * Instances are created only through getInstance, so the map is built before anyone can use
     * the object.
     */
    private SQLExceptionAdjustedCategories(){
    };

    public static SQLExceptionAdjustedCategories getInstance( String vendorName, Properties prop ){
    	SQLExceptionAdjustedCategories cat = new SQLExceptionAdjustedCategories();
    	cat.buildHashMapFromProperties( vendorName, prop );
    	return cat;
    }
    /**
     * Builds the internal hashmap according to the key->value entries
     * specified in prop.
     * 
     * @param vendorName the db product, e.g. "Adaptive Server Enterprise"
     * @param prop  the key->value entries
     */
    protected void buildHashMapFromProperties(String vendorName, Properties prop )
    {
        // Keys have the form prefix + vendor + "." + category name + "." + any suffix, and each
        // value is an error code. For example, "com.sap.sql.jdbc.porting.exception.V.C.x=1234"
        // maps code 1234 to the index of category C.
        String propNamePrefix = propertyPrefix+vendorName+".";
        // The result is null when no key matches, and adjustedCategory then stays null, which
        // getCategory treats as "use the default".
        ArrayList keys = getKeysContainingPrefix( prop, propNamePrefix );
        if( keys != null )
        {
            //if there is something to adjust, then make the hashmap
            this.adjustedCategory = new HashMap();

            //get the list of categories
            for( int cat = 0; AbstractSQLExceptionAnalyzer.getCatName( cat) != null ; cat++ )
            {
                // The trailing "." keeps one category name from matching another name that only
                // starts with it.
                String otherPropNamePrefix = propNamePrefix +
                                              AbstractSQLExceptionAnalyzer.getCatName( cat ) + ".";
                // Only the vendor-filtered keys are searched here, so the full property set is
                // scanned just once.
                ArrayList keysForCategory
                                    = getKeysContainingPrefix(
                                             keys, otherPropNamePrefix );

                //now for each category, process all the "keys" that contain that
                //particular prefix
                if( keysForCategory != null )
                {
                    Iterator iter = keysForCategory.iterator();
                    while ( iter.hasNext() )
                    {
                        String element = (String) iter.next();
                        // The property value, not the key, becomes the map key. If a code is
                        // listed under several categories, the highest category index wins,
                        // because categories are visited in ascending order.
                        String value = prop.getProperty( element );
                        if( value != null )
                        {
                            //the key to the hashmap is determined to have a numeric
                            //value.  If it is not numeric the associated other values
                            //in the hashmap which also are specified non-numeric will
                            //not be retreivable with a mapped ( numeric ) key.
                            adjustedCategory.put( parseInt( value ),
                                                  new Integer(cat) );
                        }
                    }
                }

            }
        }
    }

    /**
     * Attempts to parse a string as an int.  The string must be just
     * the int - no other characters except an optional "+" at the
     * start of the string.
     * 
     * @param string contains the candidate int as a string
     * @return returns: Integer if the string contained (just) an int
     *                  String if anything else was in string 
     */
    private static Object parseInt( String string )
    {
        // Surrounding whitespace and one leading "+" are dropped. For example, " +42 " gives
        // Integer 42.
        String normalizedString = string.trim();
        if( normalizedString.startsWith("+") )
        {
            normalizedString = normalizedString.substring(1);
        }
        try{
            final int value = Integer.parseInt( normalizedString );
            return new Integer(value);
        }catch( NumberFormatException nfex ){
            // On failure the untrimmed input is returned as a String. getCategory looks up only
            // Integer keys, so such an entry is never matched.
            return string;
        }

    }

    /**
     * Returns an <code>ArrayList</code> of keys from a <code>Properties</code>
     * instance that have the same base prefix specified.  All other
     * keys are ignored.
     * 
     * @param prop  A <code>Properties</code> instance containing the
     *              entries to search.
     * @param prefixName The prefix to search for.
     * @return  An <code>ArrayList</code> of the keys that match the prefix.
     */
    private static ArrayList getKeysContainingPrefix( Properties prop,
                                                      String prefixName )
    {
        // The list stays null rather than empty when nothing matches, so callers must check for
        // null.
        ArrayList keys = null;
        // propertyNames also includes keys from the default Properties, not just the keys set
        // directly.
        Enumeration enumeration = prop.propertyNames();
        while ( enumeration.hasMoreElements() )
        {
            Object obj = enumeration.nextElement();
            if( obj instanceof String )
            {
                String element = (String) obj;
                if( element.startsWith( prefixName ) )
                {
                    if( keys == null )
                    {
                        keys = new ArrayList();
                    }
                    keys.add( element );
                }
            }
        }
        return keys;
    }

    /**
     * Returns an <code>ArrayList</code> of keys from an arbitrary
     * <code>Collection</code> instance  that have the same base prefix
     * specified.  All other keys are ignored.
     * 
     * @param coll  The <code>Collection</code> of keys to be examined.  A
     *              prefix match is made to determine if the set of keys
     *              are copied to the new returned <code>Collection</code>.
     * @param prefixName  The prefix for the keys in question.
     * @return An <code>ArrayList</code> of keys obtained from
     *         <code>coll</code> that have the same prefix as
     *         <code>prefixName</code>.
     */
    private static ArrayList getKeysContainingPrefix( Collection coll,
                                                      String prefixName )
    {
        // As in the Properties overload, null means no match and non-String elements are skipped.
        ArrayList keys = null;
        Iterator iter = coll.iterator();
        while ( iter.hasNext() )
        {
            Object obj =  iter.next();
            if( obj instanceof String )
            {
                String element = (String)obj;
                if( element.startsWith(prefixName) )
                {
                    //matched so add to ArrayList
                    if( keys == null )
                    {
                        keys = new ArrayList();
                    }
                    keys.add( element );
                }
            }
        }
        return keys;

    }

    /**
     * Get the category (if the default is not to be used).  If
     * the specified code cannot be found then the default 
     * category (10) is given.
     * @param sqlCode  The error code to be given a category.
     * @return The corresponding category.
     */
    protected int getCategory( final int sqlCode )
    {
        // Category 10 is returned both when nothing was configured and when the code has no entry.
        if( this.adjustedCategory == null )
        {
            return 10;
        }
        Object obj = this.adjustedCategory.get( new Integer(sqlCode) );
        return obj == null? 10 : ((Integer)obj).intValue();
        
    }
}
