package com.sap.sql.jdbc.dbsl;

/**
 * This class describes the type information of the result value
 * of a RDBMS specific function.
 * */
public class DBSLColumnDescriptor {

    /**
     * Each entry must take the DBSLType id numbers if an entry
     * for a column in a select result.
     * */
    private int type;

    /**
     * Filled in by the native describe step through the package-private setters; these fields
     * carry no defaults beyond Java's zero and null.
     */
    private long maxlength;

    private short decimals;

    private String columnName;

    /**
     * @return Returns the type.
     */
    int getType() {
        return type;
    }
    
    /**
     * @param maxlength The maxlength to set.
     */
    void setMaxlength(long maxlength) {
        this.maxlength = maxlength;
    }


    /**
     * @param decimals The decimals to set.
     */
    void setDecimals(short decimals) {
        this.decimals = decimals;
    }

    /**
     * @param name The column name to set.
     */
    void setColumnName(String name) {
        columnName = name;
    }

    /**
     * @param type The type to set.
     */
    void setType(int type) {
        this.type = type;
    }
    
    /**
     * @return Returns the maxlength.
     */
    long getMaxlength() {
        return maxlength;
    }

    /**
     * @return Returns the decimals.
     */
    short getDecimals() {
        return decimals;
    }

    /**
     * @return Returns the column name.
     */
    String getColumnName() {
        return columnName;
    }

}
