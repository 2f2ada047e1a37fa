/*
 * Reads table metadata from the DDNTT and DDNTF nametab tables over one JDBC connection and serves
 * it through CatalogReader. Each constructor fetches DatabaseMetaData and runs initNametabReader,
 * which prepares reusable statements, probes DDNTT columns to fix the version, and derives
 * charset, unicode length and vendor flags. Lookups pick a statement and pass it with that shared
 * state to createNametabTable or NametabTable.existsNametab. Schema-qualified calls prepare and
 * close a one-off statement, while unqualified calls reuse the prepared ones, so the connection
 * must stay open while the reader is used.
 */
package com.sap.sql.nametab;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Table;
import com.sap.sql.jdbc.DatabaseVendor;
import com.sap.sql.log.ExceptionType;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Read meta data information from Nametab 
 * 
 */
public class NametabReader implements CatalogReader {

    private Connection conn = null;

    /**
     * Prepared once in initNametabReader without a schema qualifier and reused by every
     * unqualified lookup; the three select statements differ only in their TABFORM/TABTYPE filter.
     */
    private PreparedStatement selectNametabStmt = null;
    private PreparedStatement selectPhysicalClusterNametabStmt = null;
    private PreparedStatement selectLogicClusterNametabStmt = null;
    private PreparedStatement existsNametabStmt = null;

    //NameTab version information
    final static int VERS_0 = 0;
    final static int VERS_A = 1;
    final static int VERS_B = 2;
    private int version = VERS_B;

    /**
     * Charset name and bytes per character handed to every NametabTable; these defaults hold only
     * until initNametabReader derives them from the SVERS row and the vendor.
     */
    private String cp = "UTF-16BE";
    private int unicodeLg = 2;

    /**
     * Vendor-dependent flags set once in initNametabReader and only forwarded to NametabTable.
     */
    private boolean skipTwoBytes = false;
    private boolean fieldsAsBlob = false;

    private DatabaseMetaData md = null;
	
	
    /** 
     * Constructor 
     */
    public NametabReader( Connection conn ) throws NametabException {
    	this.conn = conn;
    	try {
    		// Metadata is fetched once and passed to every NametabTable; a failure is rewrapped as
    		// an INTERNAL_ERROR NametabException, so no reader is returned.
    		this.md = conn.getMetaData();
        } catch (SQLException se) {
			throw new NametabException("NametabReader", 
									   "NametabReader",
									   ExceptionType.INTERNAL_ERROR,
					                   "Unexpected SQL Error occurred: "+ se.getMessage());
        }
    	// Passing -1 makes initNametabReader look the vendor up from the connection itself.
    	initNametabReader(-1);
    }

    /** 
     * read meta data from nametab information 
     */
    public NametabReader( String systemID, Connection conn) throws NametabException {
    	this.conn = conn;
    	try {
    		this.md = conn.getMetaData();
        } catch (SQLException se) {
			throw new NametabException("NametabReader", 
									   "NametabReader",
									   ExceptionType.INTERNAL_ERROR,
					                   "Unexpected SQL Error occurred: "+ se.getMessage());
        }
    	initNametabReader(-1);
    }

    /*
     * read meta data using the connection's default schema
     */
	public Table getTable(String tableName) throws NametabException {
		 // Runs the shared statement, so the table is resolved without a schema qualifier; the
		 // result is null when NametabTable signals NametabNotFound.
		 return createNametabTable(tableName, null, selectNametabStmt);
	}

	public Table getTable( String schemaName, String tableName ) throws NametabException {
        PreparedStatement pstmt =  null;
        if (schemaName == null) {
            // reuse prepared statement (less expensive)
            pstmt =  selectNametabStmt;
        } else {
    		try {
    			// Same query as selectNametabStmt, except that DDNTT and DDNTF are qualified with
    			// schemaName, which goes into the SQL text while the table name stays a bound
    			// parameter.
    			pstmt = conn.prepareStatement(
    				"SELECT DDNTT.FLDCNT, DDNTT.KEYCNT, DDNTT.TABTYPE, DDNTT.HFLAG, DDNTT.BUFSTATE, DDNTT.BUFPARM, " +
    				"DDNTT.CLIENTPOS, DDNTF.BLOCKNR, DDNTF.FIELDSLG, DDNTF.FIELDS " +
    				"FROM " + schemaName + ".DDNTT DDNTT, " + schemaName + ".DDNTF DDNTF " +
    				"WHERE DDNTT.TABNAME = ? AND " +
    				"DDNTF.TABNAME = DDNTT.TABNAME AND " + 
    				"DDNTT.TABFORM = 'T' AND " + 
    				"(DDNTT.TABTYPE = 'T' OR DDNTT.TABTYPE = 'J') " + 
    				"ORDER BY DDNTF.BLOCKNR"
    			);
    		} catch (SQLException e) {
    			throw new NametabException("NametabReader",
 						      "getTable", 
 						      ExceptionType.INTERNAL_ERROR, 
 						      "Unexpected SQL error occured during prepareStement, " +
 						      "schemaName: '" +  schemaName + "', tableName: '" +
 						      tableName + "': " + e.getMessage());
    		}
        }
        Table t = createNametabTable(tableName, schemaName, pstmt);
        // Only the one-off statement is closed; closing the shared selectNametabStmt would break
        // every later unqualified lookup.
        if (schemaName != null) {
           try {
              pstmt.close();
           } catch (SQLException e){
                throw new NametabException("NametabReader",
 						      "getTable", 
 						      ExceptionType.INTERNAL_ERROR, 
 						      "Unexpected SQL error occured during pstmt.close, " +
 						      "schemaName: '" +  schemaName + "', tableName: '" +
 						      tableName + "': " + e.getMessage());
           }
        }
        return t;
	}


	/**
	 * Selects entries with TABFORM 'T' and TABTYPE 'C', which the ordinary getTable filter
	 * excludes.
	 */
	public Table getPhysicalClusterTable( String tableName ) throws NametabException {
				return createNametabTable(tableName, null, selectPhysicalClusterNametabStmt);
	}


	/**
	 * Selects entries with TABFORM 'C' and TABTYPE 'T', the reverse pairing of the physical
	 * cluster lookup.
	 */
	public Table getLogicClusterTable( String tableName ) throws NametabException {
				return  createNametabTable(tableName, null, selectLogicClusterNametabStmt);
	}

	/**
	 * The shared existence statement applies the same TABFORM/TABTYPE filter as getTable, so both
	 * agree on which entries count.
	 */
	public boolean existsTable(String tableName) throws NametabException {
		return NametabTable.existsNametab(tableName, existsNametabStmt);
	}


	public boolean existsTable( String schemaName, String tableName ) throws NametabException {
        PreparedStatement pstmt =  null;
        if (schemaName == null) {
            // reuse prepared statement (less expensive)
            pstmt =  existsNametabStmt;
        } else {
    		try {
    			pstmt = conn.prepareStatement(
    				    "SELECT TABNAME " +
    				    "FROM " + schemaName + ".DDNTT " +
    				    "WHERE " +
    				    "TABNAME = ? AND TABFORM = 'T' AND " +
    				    "(TABTYPE = 'T' OR TABTYPE = 'J')" 

   				);
    		} catch (SQLException e) {
    			throw new NametabException("NametabReader",
 						      "existsTable", 
 						      ExceptionType.INTERNAL_ERROR, 
 						      "Unexpected SQL error occured during prepareStement, " +
 						      "schemaName: '" +  schemaName + "', tableName: '" +
 						      tableName + "': " + e.getMessage());
    		}
        }
        boolean rc = NametabTable.existsNametab(tableName, pstmt);
        // As in getTable, only the statement prepared above is closed; the shared
        // existsNametabStmt stays open for reuse.
        if (schemaName != null) {
           try {
              pstmt.close();
           } catch (SQLException e){
                throw new NametabException("NametabReader",
 						      "existsTable", 
 						      ExceptionType.INTERNAL_ERROR, 
 						      "Unexpected SQL error occured during pstmt.close, " +
 						      "schemaName: '" +  schemaName + "', tableName: '" +
 						      tableName + "': " + e.getMessage());
           }
        }
        return rc;
		}


	public boolean isLogicalCatalogReader() {
		return true;
	}

	
	/*
	 * Prepare statements needed for nametab access
	 * read version information 
	 */
	
	private void initNametabReader(int vendorID) throws NametabException{
		// The common prefix ends with AND so each statement appends its own form/type filter;
		// ORDER BY BLOCKNR keeps one table's DDNTF blocks in block order.
		final String selectBasisStr = 
	   "SELECT DDNTT.FLDCNT, DDNTT.KEYCNT, DDNTT.TABTYPE, DDNTT.HFLAG, DDNTT.BUFSTATE, DDNTT.BUFPARM, " +
	   "DDNTT.CLIENTPOS, DDNTF.BLOCKNR, DDNTF.FIELDSLG, DDNTF.FIELDS " +
	   "FROM DDNTT DDNTT, DDNTF DDNTF " +
	   "WHERE DDNTT.TABNAME = ? AND " +
	   "DDNTF.TABNAME = DDNTT.TABNAME AND " ;
	   

		try {
			selectNametabStmt = conn.prepareStatement(selectBasisStr + 
					       					"DDNTT.TABFORM = 'T' AND " + 
					       					"(DDNTT.TABTYPE = 'T' OR DDNTT.TABTYPE = 'J') " + 
					       					"ORDER BY DDNTF.BLOCKNR");
			selectPhysicalClusterNametabStmt = conn.prepareStatement(selectBasisStr + 
												"DDNTT.TABFORM = 'T' AND DDNTT.TABTYPE = 'C' " + 
					       						"ORDER BY DDNTF.BLOCKNR");
			selectLogicClusterNametabStmt = conn.prepareStatement(selectBasisStr + 
												"DDNTT.TABFORM = 'C' AND DDNTT.TABTYPE = 'T' " + 
					       						"ORDER BY DDNTF.BLOCKNR");
		
			existsNametabStmt = conn.prepareStatement(
				    "SELECT TABNAME " +
				    "FROM DDNTT " +
				    "WHERE " +
				    "TABNAME = ? AND TABFORM = 'T' AND " +
				    "(TABTYPE = 'T' OR TABTYPE = 'J')" 

			);
		
			// Check the version by probing which DDNTT columns exist
			PreparedStatement pstmtB = null;
			PreparedStatement pstmtA = null;
			PreparedStatement pstmt0 = null;

                        // Version is chosen by which column DDNTT accepts in a query: COMPCNT
                        // gives VERS_B, else VERSION gives VERS_A, else DBASE gives VERS_0. Result
                        // sets are not read, so whether an SVERS row exists does not matter; if
                        // the DBASE query also fails, its SQLException reaches the outer catch.
                        // Example: a DDNTT with VERSION but no COMPCNT ends at VERS_A.
                        version = VERS_B;
                        try {
                           pstmtB = conn.prepareStatement("SELECT COMPCNT FROM DDNTT WHERE TABNAME = 'SVERS'" );
                           pstmtB.executeQuery();
                        } catch( SQLException e )  {
                           version = VERS_A ;            
                           try {
                              pstmtA = conn.prepareStatement("SELECT VERSION FROM DDNTT WHERE TABNAME = 'SVERS'") ;
                              pstmtA.executeQuery();
                           } catch( SQLException e2 )  {
                              version = VERS_0;
                              pstmt0 = conn.prepareStatement("SELECT DBASE FROM DDNTT WHERE TABNAME = 'SVERS'") ;
                              pstmt0.executeQuery();     
                           } finally {
                              if ( pstmtA != null ) { pstmtA.close(); }
                           }
                        } finally {
                           if ( pstmtB != null ) { pstmtB.close(); }
                        }
	
			// Both constructors pass -1, so the vendor always comes from
			// DatabaseVendor.getVendorID.
			if( vendorID == -1 )
			   vendorID = DatabaseVendor.getVendorID(conn);
			// Vendor IDs 5 and 6 set skipTwoBytes and 3 sets fieldsAsBlob; any other ID leaves
			// both false.
			if ((vendorID == 6) ||
				(vendorID == 5)) {
				skipTwoBytes = true;
			}
			if (vendorID == 3 ) {
				fieldsAsBlob = true;
			}
			// Only VERS_B reads UNICODELG, as a byte from the SVERS row; if that row is missing,
			// unicodeLg keeps its default 2. Older versions are fixed at 1.
			if( version == VERS_B ) {
			   PreparedStatement pstmt =
				   conn.prepareStatement("SELECT UNICODELG FROM DDNTT WHERE TABNAME = 'SVERS'");
			   ResultSet rs = pstmt.executeQuery();
			   if( rs.next() ) {
			      unicodeLg = rs.getByte("UNICODELG");
			   }
			   rs.close();
			   pstmt.close();
			} else {
				unicodeLg =	1;
			} 
			
			// Any unicodeLg other than 2 falls to a single-byte charset: ASCII, or for vendor 1
			// CP500 unless SYSCOLUMNS reports SVERS.VERSION as GRAPHIC. Example: unicodeLg 1,
			// vendor 1, count 0 gives CP500; count 1 gives ASCII.
			if (unicodeLg == 2) {
				cp ="UTF-16BE";
			}
			else {
				cp = "ASCII";
				if (vendorID == 1) {
					cp = "CP500";
					PreparedStatement pstmt =
						conn.prepareStatement("SELECT COUNT(*) FROM SYSCOLUMNS WHERE TABLE_NAME='SVERS' AND COLUMN_NAME='VERSION' AND DATA_TYPE='GRAPHIC'");
					ResultSet rs = pstmt.executeQuery();
			   		if( rs.next() ) {
			      		if (rs.getInt(1) > 0) {
						cp ="ASCII";
			      		}
			   		}
			   		rs.close();
			   		pstmt.close();
				}
			}
		} catch (SQLException sqle) {
			throw new NametabException("NametabReader",
					                   "initNametabReader", 
					                   ExceptionType.INTERNAL_ERROR,
					                   "Unexpected SQL Error occurred: "+sqle.getMessage());
		}
	}
		
    /**
     * Builds the table with the reader's shared version, charset, unicode length, flags and
     * metadata; schemaName is forwarded as given, null for unqualified lookups.
     */
    private Table createNametabTable(String tableName, String schemaName, PreparedStatement selStmt) throws NametabException {
    	Table table = null;
    	try {
    		table = new NametabTable(tableName, schemaName, selStmt, version, cp, unicodeLg, skipTwoBytes, 
    				                            fieldsAsBlob, md);
    	} catch (NametabException e) {
    		// Only the not-found subtype becomes null; any other NametabException propagates to
    		// the caller.
    		if (e instanceof NametabNotFound) {
    			table = null; // nametab table not found
    		} else {
    			throw e;
    		}
    	}
    	return table;
    }

}
