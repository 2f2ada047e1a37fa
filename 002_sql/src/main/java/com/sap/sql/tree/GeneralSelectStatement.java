/*
 * Base for SELECT-like statements that holds the query, the result-set column descriptors, a
 * lookup from column name to position and a SELECT * flag.
 */
package com.sap.sql.tree;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class GeneralSelectStatement extends SQLStatement 
{
    protected Query               query ;
    protected ResultDescriptor[]  columnList = null ;
    private boolean isSelectAsterisk = false;
    
    private Map<String, Integer> columnMap = null;
    
    public GeneralSelectStatement(Query aQuery)
    {
        query = aQuery ;
    }
    
    public Query getQuery()
    {
        return query ;
    }  
    
    public ResultDescriptor[] getResultSetColumns() {
      return columnList;
    }

    // iterates backwards so that for duplicate names the first column's index wins
    public void setResultSetColumns(ResultDescriptor[] columnList) {
      this.columnList = columnList;
      // Keys are upper-cased with Locale.ENGLISH and values are 1-based; for names id, Name, ID
      // the map holds ID to 1 and NAME to 2, and null names are left out. columnList must not be
      // null.
      columnMap = new HashMap<String, Integer>();
      for (int i = columnList.length; i >= 1; i--) {
        String colName = columnList[i-1].getName();
        if(null != colName){
          columnMap.put(colName.toUpperCase(Locale.ENGLISH), i);
        }
      }
    }
    
    
    /**
     * Null until setResultSetColumns has been called.
     */
    public Map<String, Integer> getColumnMap()
    {
      return columnMap;
    }
    
    public boolean isSelectAsterisk() {
		return isSelectAsterisk;
	}

	public void setIsSelectAsterisk(boolean isSelectAsterisk) {
		this.isSelectAsterisk = isSelectAsterisk;
	}
}
