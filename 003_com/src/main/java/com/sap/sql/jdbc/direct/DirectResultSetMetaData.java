package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.basic.BasicResultSetMetaData;

import java.sql.ResultSetMetaData;

/**
 * Result set meta data of a native SQL statement: the vendor's meta data, delegated to.
 */
public class DirectResultSetMetaData extends BasicResultSetMetaData {

    DirectResultSetMetaData(ResultSetMetaData resultSetMetaData) {
        super(resultSetMetaData);
    }
}
