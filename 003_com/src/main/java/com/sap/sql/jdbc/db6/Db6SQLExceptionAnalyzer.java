/*
 * Sorts DB2 JDBC errors by their vendor error code in two separate ways. computeCategories walks
 * the chain formed by getCause and gathers every matching SQLExceptionCategory into one
 * ExceptionCategories set, so each level can add to the result. getCategory walks the
 * getNextException chain instead and returns a single integer rank from 0 to 9, keeping the
 * highest rank seen at any level. Both inspect the SQLState and message text for code -99999,
 * because that code alone does not pick a category.
 */
package com.sap.sql.jdbc.db6;

import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;
import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.Connection;
import java.sql.SQLException;

public class Db6SQLExceptionAnalyzer extends AbstractSQLExceptionAnalyzer {

	public Db6SQLExceptionAnalyzer(Connection con){
		super(con);
	}	
	public ExceptionCategories computeCategories(SQLException exception) {
		ExceptionCategories categories = new ExceptionCategories();
		// The walk stops at the first cause that is null or not an SQLException, so a wrapped
		// non-SQL cause ends it.
		SQLException sqlex = exception;
		while(      sqlex != null){
			int dbcode = sqlex.getErrorCode();
			switch( dbcode )
			{				
				// Each listed code adds one or two categories; unlisted codes fall to default and
				// add nothing.
				case -803:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION);
					break;
				case -204:
				case -2306:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_OBJECT_UNKNOWN);
					break;
				case -911 :
					categories.add(SQLExceptionCategory.TRANSIENT);
					categories.add(SQLExceptionCategory.TRANSACTION_ROLLBACK);
					break;
				case -1224:
				case -1034:
				case -1035:
				case -1032:
					categories.add(SQLExceptionCategory.RECOVERABLE);
					break;
				case -1007:
				case -1225:
				case -1036:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);	
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				case -802:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DATA);
					break;
				case -975:
				case -968:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);	
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
                case -30080:
                case -4499:
                    categories.add(SQLExceptionCategory.RECOVERABLE);
                    break;
				case -99999:
				// With no SQLState and a message starting "invalid operation: connection closed",
				// the code counts as recoverable and leaves the switch early. Otherwise an
				// SQLState starting with "08" is recoverable, a loss-of-precision conversion
				// message is non-transient data, and anything else adds nothing.
				if (sqlex.getSQLState() == null && sqlex.getMessage().startsWith("invalid operation: connection closed") ) {
					categories.add(SQLExceptionCategory.RECOVERABLE);
					break;
				}
                String sqlstate = sqlex.getSQLState();
                if( null != sqlstate && sqlstate.startsWith("08") ){
                    categories.add(SQLExceptionCategory.RECOVERABLE);
                } else if(sqlex.getMessage().startsWith("Invalid data conversion:Requested conversion would result in a loss of precision")){
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DATA);
				}
				break;		
				case  -30081:
				case -1015:
				case -1024:
				case -1023:
					categories.add(SQLExceptionCategory.RECOVERABLE);
					break;
				case -289:
				case -292:
				case -293:
				case -659:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				case -601:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_OBJECT_EXISTS);
					break;
				case -206:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.COLUMN_UNKNOWN);
					break;
				case -903:
				case -900:
					categories.add(SQLExceptionCategory.RECOVERABLE);
					break;
				case -996:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				case -964:	
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				default:
					break;
			}
			
			// Moving to the cause instead of the next exception means chained next exceptions are
			// never examined here.
			Throwable cause = sqlex.getCause();
			if(cause instanceof SQLException){
				sqlex = (SQLException)cause;
			}else{
				sqlex = null;
			}			
		}
		return categories;
	}
	
    /**
     * Ranks only ever rise, so the result is the highest rank across the chain. For example, -803
     * followed by -911 gives 1, then 6, and returns 6. A null exception returns 0.
     */
    public int getCategory(SQLException exception) {
        int category=0;
        SQLException sqlex = exception;
        int exLevel = 0;
        while(      sqlex != null){
            int dbcode = sqlex.getErrorCode();
            // -727 is only evaluated for the first exception of the chain
            if(dbcode==-727 && exLevel>0) {
                dbcode=0;
            }
            switch( dbcode ){
                case -803:
                    if(category<1){
                        category = 1;
                    }
                    break;
                case -802:
                    if(category<2){
                        category = 2;
                    }
                    break;
                case -204:
                case -2306:
                    if(category<4){
                        category = 4;
                    }
                    break;
                // Listing -4229 keeps it out of the default rule, so it never raises the rank.
                case -4229:
                	break;
                case -99999:
                    String sqlstate = sqlex.getSQLState();
                    // These are the same three tests as in computeCategories, but an unmatched
                    // -99999 ranks 7 here instead of adding nothing.
                    if (sqlex.getSQLState() == null && sqlex.getMessage().startsWith("invalid operation: connection closed") ) {
                        if(category<9){
                            category = 9;
                        }
                    } else if( null != sqlstate && sqlstate.startsWith("08") ){
                        if(category<9){
                            category = 9;
                        }
                    } else if(sqlex.getMessage().startsWith("Invalid data conversion:Requested conversion would result in a loss of precision")){
                        if(category<2){
                            category = 2;
                        }
                    } else {
                        if(category<7){
                            category = 7;
                        }
                    }
                    break;		
                case  -30081:
                case -30080:
				case -1015:
				case -1024:
				case -1023:
				case -4499:
                    if(category<9){
                        category = 9;
                    }
                    break;
				case -292:
				case -289:
				case -293:
				case -975:
				case -996:
				case -964: 
				case -1007:
				case -968:
				case -1225:
				case -1036:
				case -659: 
					if(category<8){
						category = 8;
					}
					break;
				case -911 :
					if(category<6){
						category = 6;
					}
					break;
				case -601:
					if(category<5){
						category = 5;
					}
					break;
				case -206:
					if(category<3){
						category = 3;
					}
					break;
				case -903:
				case -900:
				case -1032:
				case -1034:
				case -1035:
				case -1224:
                    if(category<9){
					    category = 9;
                    }
					break;
				default:
                    // Any other negative code ranks at least 7, while zero and positive codes
                    // leave the rank unchanged.
                    if(dbcode<0 && category<7){
                        category=7;
                    }
                    break;
			}
            // Following getNextException rather than getCause means this method can see different
            // exceptions from computeCategories for the same input.
            sqlex = sqlex.getNextException();
            exLevel++;
		}
        return category;
    }
    
}
