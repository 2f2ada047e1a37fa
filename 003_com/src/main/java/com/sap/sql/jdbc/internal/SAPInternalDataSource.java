package com.sap.sql.jdbc.internal;

import com.sap.sql.connect.OpenSQLDataSourceImpl;

import java.sql.SQLException;

/**
 * Data source used inside this package; it makes setDataSourceProperties of
 * OpenSQLDataSourceImpl accessible here.
 */

public class SAPInternalDataSource extends OpenSQLDataSourceImpl {

    /**
     * Package-private, so only this package can create instances.
     */
    SAPInternalDataSource() throws SQLException {
        super();
    }

    /**
     * Internal method for setting connection properties.
     */
    protected void setDataSourceProperties(String dsProperties) throws SQLException {
        super.setDataSourceProperties(dsProperties);
    }
}
