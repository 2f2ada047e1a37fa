package com.sap.sql.trace.impl;

/**
 * Common markers for traceable Jdbc methods.
 *
 * A class implementing this interface knows how to be written to a trace.
 */
public interface SQLTracable {
    /**
     * Return the database identifier for trace.
     * @return The database identifier for trace.
     */
    String getDbIdForTrace();

    /**
     * Get vendor connection identifier of encapsulated physical vendor (driver) connection
     * @return Vendor connection identifier
     */
    VendorConnId getVendorConnId();

    /**
     * Get identifier to uniquely identify the SQLTracable or/and verify existence of parent SQLTracable.<br>
     *
     * For instance in case of a prepared or callable statement, the id is the identifier of the statement itself whereas
     * in case of a connection the id is the vendor connection Id. Some SQLTracable do not have an own id (for instance a
     * result set), but refer to the SQLTracable they point to.<br>
     *
     * In case of resultSetMetaData the array contains more than one Id: the first one is the pointer to the parent resultSet,
     * the second one is the pointer to the statement the resultSet refers to (if any). If there is no second Id then the
     * resultSet was not created by executing a statement (but for instance by a call to <code>sendData</code>
     * of an anonymous block).
     *
     * @return Ids to uniquely identify this SQLTracable or/and verify existence of parent SQLTracable.
     */
    Id[] getIds();
}
