/*
 * Holds a shared constant: the file name extension for index files.
 */
package com.sap.sql.ui.trace.lib;

public class ViewerConstants {

  public static final String INDEXFILE_EXTENSION = ".idx";

}
