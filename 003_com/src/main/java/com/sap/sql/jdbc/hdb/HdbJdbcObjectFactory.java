/*
 * Plugs the HDB prepared statement wrapper into the base factory. Each driver statement is wrapped
 * in an HdbPreparedStatement, and a null statement yields null.
 */
package com.sap.sql.jdbc.hdb;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class HdbJdbcObjectFactory extends BasicJdbcObjectFactory {

	HdbJdbcObjectFactory(Connection con) {
		super(con);
	}

    @Override  
    protected PreparedStatement createPreparedStatement(Connection con, PreparedStatement stmt, String sql) throws SQLException {  
       if (null == stmt)  
          return null;  
       return new HdbPreparedStatement(this, con, stmt, sql);  
    }  
}
