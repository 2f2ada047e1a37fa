/*
 * Reduces a chain of SQL exceptions to one integer category by MySQL error code. Each link can
 * only raise the category, so the highest value any link yields is the result, whatever the order
 * of the chain.
 */
package com.sap.sql.jdbc.mysql;

import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

public class MySQLSQLExceptionAnalyzer  extends AbstractSQLExceptionAnalyzer
{
	// -----------
	// Constructor
	// -----------
	/**
	 * Constructs the exception analyzer for a certain database
	 * connection.
	 * @param con database connection on which the analyzer shall work 
	 */
	public MySQLSQLExceptionAnalyzer(Connection con)
	{
		super( con );
		vendorName = "MYSQL";
	}


	public int getCategory( SQLException exception )
	{
		int category = 0;

		// A null exception skips the loop and returns 0.
		for(SQLException sqlex = exception; sqlex != null; sqlex = sqlex.getNextException())
		{
			int dbcode = sqlex.getErrorCode();
			switch( dbcode )
			{
			case -8888:
			case -8041:
			case -8001:
			case -8000:
			case -904:
			case -821:
			case -807:
			case -715:
			case -709:
			case -708:
			case -75:
			case -71:
			case -70:
			case 700:
			case 710:
			case 750:
				
				if( category < 9 ) 
					category = 9; 
				break;

			case -1556:
			case -901:
			case -900:
			case -602:
			case 9999:
				if( category < 8 ) 
					category = 8; 
				break;

			case 1015:
			case 1192:
			case 1205:
			case 1213:
				if( category < 6 ) 
					category = 6; 
				break;

			case 1022:
			case 1061:
			case 1062:
			case 1068:
			case 1169:
			case 1582:
				// Example: a chain 1062 then 1146 gives 1, then 4; reversed, it gives 4 and stays
				// 4.
				if( category < 1 )
					category = 1; 
				break;
			case 1050:
			case 1060:
			case 1225:
				if( category < 5 ) 
					category = 5; 
				break;
			case 1051:
			case 1109:
			case 1146:
			case 1177:
				
				if( category < 4 ) 
					category = 4; 
				break;
			case 1054:
				if( category < 3 ) 
					category = 3; 
				break;


			case 1425:
			case 1426:
			case 1427:
				
				if( category < 2 ) 
					category = 2; 
				break;


			default:
				// Example: -9500 lies in -9799..-9000 and gives 8; -100 gives 7 only while nothing
				// is set yet; an unknown positive code such as 500 leaves the category unchanged.
				if(( dbcode < -9799 ) || ( dbcode > -9000 ))
				{
					if( dbcode < 0 )
						if( category <= 0 ) 
							category = 7; 
				}
				else 
					if( category < 8 ) 
						category = 8;
				break;
			}
		}
		return category;
	}
}
