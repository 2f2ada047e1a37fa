package com.sap.sql.ui.trace.lib;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter that accepts only index files.
 */ 

public class OnlyIndexFiles implements FilenameFilter {

   /**
    * Accepts only files ending with ".idx".
    */
   
    public boolean accept(File dir, String name) {
       // The match is case-sensitive, so ".IDX" is rejected. The directory is not checked.
       if (name.endsWith(".idx")) {
            return true;
       } else {
             return false;
       }
     }
}
