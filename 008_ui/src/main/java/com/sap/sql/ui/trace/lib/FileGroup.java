/*
 * Collects SQLTraceFile objects that share a name prefix and keeps a running total of their sizes
 * and the earliest start and latest end time across them. The path constructor lists a directory
 * through the OnlySqlTraceFiles filter and adds each match; a file that fails with
 * SQLTraceException is logged and skipped. Lookups by timestamp and record id sort the list first
 * and then ask each file in turn. getAdministrativeData copies the current totals into an Info
 * object for display.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.trace.api.OnlySqlTraceFiles;
import com.sap.tc.logging.Location;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class contains a group (cluster, association) of SQLTraceFiles
 */
public class FileGroup implements Serializable {

    static final long serialVersionUID = 8515742681699601612L;
    private static final Location TRACE = Location.getLocation(FileGroup.fileGroupClass == null ? (FileGroup.fileGroupClass = loadClass("com.sap.sql.ui.trace.lib.FileGroup"))
            : FileGroup.fileGroupClass);
    
    /**
     * SimpleDateFormat is not thread-safe, so each Info getter locks the shared static instance
     * while formatting.
     */
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
    private String prefix;
    /**
     * Holds SQLTraceFile objects; every sorted lookup reorders this same list, so the order
     * returned by getFiles changes after any lookup.
     */
    private ArrayList files = new ArrayList();
    /**
     * Sum of file lengths in bytes; add only ever increases it.
     */
    private long size = 0;
    /**
     * Stays null until a file with a non-null from date is added; traceTo behaves the same for to
     * dates.
     */
    private java.util.Date traceFrom = null;
    private java.util.Date traceTo = null;
    
    
    public FileGroup(String prefix) {
        this.prefix = prefix;
    }

    public FileGroup(String path, String prefix) {
        this.prefix = prefix;
        init(path);
    }

    public String getPrefix() {
        return prefix;
    }

    public List getFiles() {
        return files;
    }

    /**
     * Returns files as an Iterator, sorted by TraceFileComparator.
     */
    public Iterator getSortedFilesIterator() {
        Collections.sort(files, new TraceFileComparator());
        return files.iterator();
    }

    public void add(SQLTraceFile f) {
        size += f.getFile().length();
        files.add(f);
        // Widens the group's span: traceFrom keeps the earliest date and traceTo the latest.
        setDates(f.getFrom(), f.getTo());
    }

    public void add(String fullFileName) {
        try {
            SQLTraceFile f = new SQLTraceFile(new File(fullFileName));
            add(f);
        } catch (SQLTraceException e) {
            TRACE.catching("Wrong SQLTrace File " + fullFileName, e);
        }catch (RuntimeException e) {
            // Wrapped and rethrown, so a runtime failure stops the init loop partway, unlike a
            // parse failure, which only skips that file.
            throw new BaseRuntimeException(TRACE, e);
        }
    }

    public String getRawRecord(long ts, String id) {
        String rawRecord = null;
        Iterator it = getSortedFilesIterator();
        while (it.hasNext()) {
            SQLTraceFile stf = (SQLTraceFile) it.next();

            // Only files whose range covers ts are asked; unlike getIndexData there is no second
            // pass, so null is returned when none of them has the id.
            if (stf.containsTs(ts)) { //search in the probably right file
                rawRecord = stf.getRawRecordUsingIndex(id);
                if (rawRecord != null) {
                    return rawRecord;
                }
            }
        }
        return rawRecord;
    }

    public FileAndIndex getIndexData(long ts, String id) {
        SQLTraceFile.IndexRow row = null;
        Iterator it = getSortedFilesIterator();
        while (it.hasNext()) {
            SQLTraceFile stf = (SQLTraceFile) it.next();

            if (stf.containsTs(ts)) {//search in the probably right file
                row = stf.getIndexData(id);
                if (row != null) {
                    return new FileAndIndex(stf, row);
                }
            }
        }
        //Did not find row. now search in files which might be at wrong place
        it = getSortedFilesIterator();
        while (it.hasNext()) {
            SQLTraceFile stf = (SQLTraceFile) it.next();
            row = stf.getIndexData(id);
            if (row != null) {
                return new FileAndIndex(stf, row);
            }
        }
        return null; //not found
    }
    

    /**
     * Returns info about this grouo of files.
     */
    public Info getAdministrativeData() {
        // Takes the field values at this moment; later add calls do not update an Info already
        // returned.
        return new Info(prefix, traceFrom, traceTo, size, files.size());
    }

    private void setDates(Date oldest, Date youngest) {
        // Example: traceFrom 10:00 and a new file starting 09:00 give compareTo > 0, so traceFrom
        // becomes 09:00.
        if (oldest != null && (traceFrom == null || traceFrom.compareTo(oldest) > 0)) {
            traceFrom = oldest;
        }
        if (youngest != null && (traceTo == null || traceTo.compareTo(youngest) < 0)) {
            traceTo = youngest;
        }
    }

    private void init(String path) {
        // File.list returns null when path is not a readable directory; that case and an empty
        // listing leave the group empty.
        String[] fileNames = new File(path).list(new OnlySqlTraceFiles(prefix));
        if (fileNames == null || fileNames.length == 0)
            return;
        for (int i = 0; i < fileNames.length; i++) {
            // Joined without a separator, so path must already end with one, e.g. "/trace/" plus
            // the file name.
            this.add(path + fileNames[i]);
        }
    }

    /**
     * This class is needed to return the SQLTraceFile and the Index-Row together
     */
    public class FileAndIndex {
        public SQLTraceFile sqlTraceFile = null;
        public SQLTraceFile.IndexRow indexRow = null;
        public FileAndIndex(SQLTraceFile f, SQLTraceFile.IndexRow row) {
            sqlTraceFile  = f;
            indexRow  = row;
        }
    }
    
    /**
     * Class containing summery of a File Group 
     */
    public class Info implements Serializable {
        
        static final long serialVersionUID = 2356397429009711152L;
        /** Prefix of all files in this group*/
        private String prefix = null;
        /**Older date from all SQLTraceFiles */  
        private java.util.Date traceFrom = null;
        /**Younger date from all SQLTraceFiles */ 
        private java.util.Date traceTo = null;
        /** Sum of the sizes of all files */ 
        private long size = 0;
        /** Number of files belonging to this file group */ 
        private int nrFiles = 0;
        public Info(String prefix, java.util.Date traceFrom, java.util.Date traceTo, long size, int nrFiles) {
            this.prefix = prefix;

            this.traceFrom = traceFrom;
            this.traceTo = traceTo;

            this.size = size;
            this.nrFiles = nrFiles;
        }

        /** Oldest timestamp of all */
        public java.util.Date getTraceFrom() {
            return traceFrom;
        }

        public String getTraceFromDay() {
            // Needs a group in which some file supplied a start date; otherwise traceFrom is null
            // when it is formatted.
            synchronized (DAY_FORMAT) { return DAY_FORMAT.format(traceFrom); }
        }

        public String getTraceFromTime() {
            synchronized (TIME_FORMAT) { return TIME_FORMAT.format(traceFrom); }
        }

        /** Youngest timestamp of all*/
        public java.util.Date getTraceTo() {
            return traceTo;
        }

        public String getTraceToDay() {
            synchronized (DAY_FORMAT) { return DAY_FORMAT.format(traceTo); }
        }

        public String getTraceToTime() {
            synchronized (TIME_FORMAT) { return TIME_FORMAT.format(traceTo); }
        }

        public long getSize() {
            return size;
        }

        public int getNrFiles() {
            return nrFiles;
        }

        public String getPrefix() {
            return prefix;
        }
    }
    
	// cached class object used for the trace location
	static Class  fileGroupClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError; the static TRACE initializer calls
	 * it once and caches the result in fileGroupClass.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new java.lang.NoClassDefFoundError(ex.getMessage());
		}
	}
}
