/*
 * Scans one trace directory once at construction, keeps the names accepted by OnlySqlTraceFiles,
 * and groups their full paths into one FileGroup per name prefix. The groups are then kept in a
 * TreeSet ordered by TraceGroupComparator. Callers walk them with a two-level cursor: nextGroup
 * moves to the next group, nextFile steps through that group's sorted files, and getCurrFileGroup
 * and getCurrTraceFile return the current positions. resetIterators restarts the walk from the
 * first group. If the directory cannot be listed, no group is ever returned.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.sql.trace.api.OnlySqlTraceFiles;
import com.sap.sql.trace.api.SQLTrace;
import com.sap.tc.logging.Location;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Builds up a data structure with all files in the sqltrace directorie,
 * grouped by their prefix. 
 **/
public class FileLister extends Object {
    private static final String className = "com.sap.sql.ui.trace.lib.FileLister" ;
    private static final Location loc = Location.getLocation(className);

    /**
     * OS specific file separator char *
     */
    static final String FILSEP = System.getProperty("file.separator") ; 
    /**
     * Read once when the class loads; it is the default directory for instances built without a
     * path or with a null path.
     */
    static String traceFilePath = SQLTrace.getTraceFilePath();

    private String tracePath = traceFilePath;
    String[] fileNames ;
    /**
     * Cursor state shared by nextGroup, nextFile and resetIterators; both iterators stay null
     * until doInit or resetIterators sets them.
     */
    FileGroup currFileGroup = null ;
    Iterator groupIterator = null ; 
    SQLTraceFile currTraceFile = null ; 
    Iterator fileIterator = null ; 

    /**
     * prefix -> FileGroup 
     */
    private Map indexMap = new HashMap();
    private Set sortedFileGroupSet = new TreeSet(new TraceGroupComparator());

    /**
     * The whole directory scan runs here, so the file list reflects the directory at construction
     * time only.
     */
    public FileLister() {
        doInit();
    }
    
    /**
     * A null argument keeps the static default path instead of failing.
     */
    public FileLister(String traceFilePath) {
        if (traceFilePath != null) {
            this.tracePath = traceFilePath;
        }
        doInit();
    }
    
    public FileGroup  getCurrFileGroup()  {
        return currFileGroup;
    }

    public SQLTraceFile getCurrTraceFile()  {
        return currTraceFile;
    }

    /**
     * Each successful call replaces the file iterator with the new group's sorted files, so
     * nextFile restarts for every group. At the end, only the file iterator is cleared;
     * currFileGroup still holds the last group.
     */
    public boolean nextGroup() {
        if (groupIterator == null) 
            return false;

        if (groupIterator.hasNext()) {
            currFileGroup = (FileGroup) groupIterator.next();
            fileIterator  = currFileGroup.getSortedFilesIterator();

            return true;
        }
        else  {
            fileIterator = null;
            return false;
        }
    }


    public boolean nextFile()  {
        // Returns false before the first nextGroup, after the groups are exhausted, or when the
        // current group has no more files.
        if (fileIterator == null || !fileIterator.hasNext())  {
            return false;
        }
        
        currTraceFile = (SQLTraceFile) fileIterator.next();
        
        return true;    
    }
    
    /**
     * Restarts from the first group. Call nextGroup before nextFile, since the file iterator is
     * cleared.
     */
    public void resetIterators() {
        groupIterator = sortedFileGroupSet.iterator();
        fileIterator = null;
        currTraceFile = null;
        currFileGroup = null;
    }
    
    /**
     *  initialization method builds the data structure that contains all 
     *  trace file information available in trace directory 
     *  
     ***/
    private void doInit() {
        loc.pathT("Entering doInit().");
        String traceFilePath = tracePath;
        loc.debugT("TaceFilePath is: " + traceFilePath);
        File f = new File(traceFilePath) ;

        // File.list returns null when the path is not a readable directory. It yields bare names,
        // so the directory path must be prepended.
        fileNames = f.list(new OnlySqlTraceFiles());
        /**
         *  add file.separator, if it doesn't end with one 
         */
        if (! traceFilePath.endsWith(FILSEP))
          traceFilePath = traceFilePath+ FILSEP;          

        // Returning here leaves groupIterator null, so nextGroup returns false until
        // resetIterators supplies an iterator over the empty set.
        if  (fileNames == null) {
            loc.pathT("No SQLTrace file found in "+traceFilePath+".");
            return;
        }
        
        for (int i = 0; i< fileNames.length; i++) {
            /**
             * The prefix is the part of the file name before the first "."
             */
            String prefix = fileNames[i].substring(0, fileNames[i].indexOf('.'));
            loc.debugT("Processing prefix: "+prefix+".");
            String fileToAdd = traceFilePath + fileNames[i];
                
            // The map guarantees one FileGroup per prefix; later files with the same prefix are
            // added to the existing group.
            if (indexMap.containsKey(prefix)) {
                FileGroup fg = (FileGroup) indexMap.get(prefix);
                fg.add(fileToAdd); 
            }
            else {
                FileGroup fg = new FileGroup(prefix);
                fg.add(fileToAdd); 
                indexMap.put(prefix, fg);
            }               
        }// End of for loop 
        loc.debugT("Trying to add indexMap to "+sortedFileGroupSet+".");
        // Groups are inserted into the sorted set only after every file is added, so the ordering
        // sees complete groups.
        sortedFileGroupSet.addAll(indexMap.values());
        groupIterator = sortedFileGroupSet.iterator();
        loc.pathT("Exiting doInit().");
    }
    
}
