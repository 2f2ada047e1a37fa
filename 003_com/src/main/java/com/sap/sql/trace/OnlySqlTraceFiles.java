package com.sap.sql.trace;

import com.sap.tc.logging.Location;

import java.io.File;
import java.io.FilenameFilter;


/**
 * Accepts trace file names of the form prefix.number.xml, where prefix is the SAT prefix or a
 * number.
 */
public class OnlySqlTraceFiles  implements FilenameFilter {

    private static final Location TRACE = Location.getLocation(OnlySqlTraceFiles.class);
    
    private String prefix = null;
    private boolean onlyFile0 = false;

    public OnlySqlTraceFiles() {
    }

    public OnlySqlTraceFiles(String prefix) {
	this.prefix = prefix;
    }

    public OnlySqlTraceFiles(boolean onlyFile0) {
	this.onlyFile0 = onlyFile0;
    }

    /**
     * Tests if a specified file should be included in a file list.
     *
     * @param   dir    the directory in which the file was found.
     * @param   name   the name of the file.
     * @return  <code>true</code> if the name should be included in the file list;
     *          <code>false</code> otherwise.
     */
    public boolean accept(File dir, String name) {
	if ( this.prefix != null && ! name.startsWith(prefix) ) {
	    return false;
	}
	// Only lower-case or upper-case ".xml" match; mixed case like ".Xml" is rejected.
	if( ! name.endsWith(".xml") && ! name.endsWith(".XML") ) {
	    return false;
	}
	// Removes the four-character extension, so "123.0.xml" leaves "123.0".
	String rest = name.substring(0, name.length() - 4);
	int pos = rest.lastIndexOf(".");
	if( pos == -1 ) {
	    return false;
	} else {
	    try {
		String sfnr = rest.substring(pos+1, rest.length());
		// A non-numeric file number throws here and the file is rejected in the catch.
		Integer inr = new Integer(sfnr);
		// With onlyFile0 set, only file number 0 of each series passes.
		if (this.onlyFile0 && inr.intValue() != 0 )
		{
		    return false;
		} else {
		    rest = rest.substring(0, pos);
		    if ( rest.equals(SQLTrace.getSATPrefix()) ) {
			return true;
		    } else {
			// throws if the remaining name is not numeric
			new Long(rest);
			return true;
		    }
		}
		
	    } catch ( Exception e ) {
		TRACE.catching(e);
		return false;
	    }
	}
    }
    
} // OnlySQLTraceFiles
