/*
 * Extends the base prepared statement wrapper for HDB connections. It is built by
 * HdbJdbcObjectFactory, and both setTimestamp overloads pass their arguments unchanged to the base
 * class.
 */
package com.sap.sql.jdbc.hdb;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicPreparedStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class HdbPreparedStatement extends BasicPreparedStatement {

  /**
   * Public message suffix stating the supported timestamp range, from 1980-01-01 00:00:00.0
   * through 2041-12-31 23:59:59.0.
   */
  public static final String TIMESTAMP_OUT_OF_RANGE = " : Timestamp out of range. Supported range from '1980-01-01 00:00:00.0' to '2041-12-31 23:59:59.0'";

	public HdbPreparedStatement(BasicJdbcObjectFactory factory, Connection conn,
			PreparedStatement ps, String sql) throws SQLException {
		super(factory, conn, ps, sql);
	}
	
	@Override
	public void setTimestamp(int parameterIndex, Timestamp timeStamp) throws SQLException {
		super.setTimestamp(parameterIndex, timeStamp);
	}

  public void setTimestamp(int parameterIndex, Timestamp timeStamp, Calendar cal) throws SQLException {
    super.setTimestamp(parameterIndex, timeStamp, cal);
  }

	private boolean isTimeStampInRange(Timestamp timeStamp){
		boolean inRange = false;
        Timestamp minBorder = Timestamp.valueOf("1979-12-31 23:59:59.0"); 
        Timestamp maxBorder = Timestamp.valueOf("2042-01-01 00:00:01.0"); 
        if(timeStamp.after(minBorder) && timeStamp.before(maxBorder)){
        	inRange = true;
        }
		return inRange;
	}
	
}
