/*
 * Gathers diagnostics (errors, warnings and infos) for one source file into a tree of loggers,
 * where createChild attaches sub-loggers whose entries and counts are folded into the parent's.
 * Each entry gets the logger's file name and a position, either given explicitly or taken from a
 * default region built by setStartPos and then setEndPos, in that order. printLog and toString
 * walk the tree depth-first, merge all pending entries into LogEntry.less order through
 * SortedVector, and drain them. errorCount and warningCount sum the counters across the tree and
 * are never reset by that draining.
 */
package com.sap.sql.sqlj.util.io;

import com.sap.sql.sqlj.framework.error.LogEntry;
import com.sap.sql.sqlj.framework.ide.TranslationLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Collects log entries (errors, warnings and infos) for a source file,
 * including those of child loggers, and keeps track of a default
 * position region for new entries.
 */

public class ErrorLogger
    implements com.sap.sql.sqlj.framework.error.ErrorLog
{
    /**
     * Starts with no parent, no region (all coordinates -1, state POS_UNSET) and zero counts; the
     * entry and child vectors come from the field initializers.
     */
    public ErrorLogger(String file) {
        m_el = null;
        m_file_name = file;
        m_sline = -1;
        m_scol = -1;
        m_eline = -1;
        m_ecol = -1;
        m_pos_state = POS_UNSET;
        m_error_count = 0;
        m_warning_count = 0;
    }

     /**
      * No-argument default constructor.
      * Use setFileName() to set the file name.
      */
    public ErrorLogger() {
        this((String)null);
    }

    /** Use createChild() to instantiate. */
    private ErrorLogger(ErrorLogger el) {
        // this() resets positions and counters first, so the parent link and inherited file name
        // must be applied afterwards or they would be overwritten.
        this();
        m_el = el;
        if (el != null) {
            m_file_name = el.m_file_name;
        }
    }

    /** Set the file name. */
    public void setFileName(String name) {
        m_file_name = name;
    }

    public String getFileName() {
        return m_file_name;
    }

    /**
     * Creates a child ErrorLogger for the same file.
     * A reference to the child is kept inside this ErrorLogger
     * such that its LogEntries are collected in order by calling
     * printLog(). Calling close() (or abort()) on the child
     * removes that reference again.
     */
    public ErrorLogger createChild() {
        // Registering the child in m_children is what makes its entries appear in this logger's
        // printLog/toString and its counts in errorCount/warningCount.
        ErrorLogger el = new ErrorLogger(this);
        m_children.addElement(el);
        el.m_file_name = m_file_name;
        return el;
    }

    public ErrorLogger createChild(String file) {
        ErrorLogger el = new ErrorLogger(this);
        m_children.addElement(el);
        // Start line and column become 1, but the position state stays POS_UNSET, so
        // getDefaultRegion still returns an empty Position until setStartPos is called.
        el.m_sline = 1;
        el.m_scol = 1;
        el.m_file_name = file;
        return el;
    }

    /** should only be called by child */
    protected void removeChild(ErrorLogger el) {
        m_children.removeElement(el);
    }

    /**
     * Detaches this errorlogger from its parent and drops
     * its children and entries.
     */
    public void abort() {
        // Works only on a logger made by createChild, since it calls removeChild on the parent;
        // afterwards the entry and child vectors are null, so the logger must not be used again.
        m_el.removeChild(this);
        m_el = null;
        m_children = null;
        m_error = null;
    }

    public void close() { abort(); }

    /**
     * The start may be set repeatedly while no end is set; once setEndPos has moved the state to
     * END_POS_SET the region is frozen and this throws.
     */
    public void setStartPos(int line, int col) {
        if ( (m_pos_state != POS_UNSET) &&
             (m_pos_state != START_POS_SET) ) {
            throw new IllegalArgumentException
                ("ErrorLogger.setStartPos(): illegal to change start pos.");
        }
        m_sline = line; m_scol = col;
        m_pos_state = START_POS_SET;
    }

    public com.sap.sql.sqlj.framework.error.Position getDefaultRegion() {
        // END_POS_SET gives the full region, START_POS_SET a start-only position, and POS_UNSET an
        // empty Position; for example start 4:2 with end 6:9 yields Position(4,2,6,9).
        if (m_pos_state == END_POS_SET) {
            return new com.sap.sql.sqlj.framework.error.Position(m_sline,m_scol,m_eline,m_ecol);
        }
        else if (m_pos_state == START_POS_SET) {
            return new com.sap.sql.sqlj.framework.error.Position(m_sline,m_scol);
        }
        else {
            return new com.sap.sql.sqlj.framework.error.Position();
        }
    }

    /**
     * Sentinel entry with every coordinate at -99; setEndPos compares stored entries against it
     * with LogEntry.less to choose which ones receive the default region.
     */
    private static LogEntry first = new LogEntry("");
    static {
        first.setRegion(-99,-99,-99,-99);
    }

    /**
     * Must follow setStartPos and may succeed only once per logger.
     */
    public void setEndPos(int line, int col) {
        if (m_pos_state == POS_UNSET) {
            throw new IllegalArgumentException
                ("ErrorLogger.setEndPos(): must setStartPos() first.");
        }
        if (m_pos_state != START_POS_SET) {
            throw new IllegalArgumentException
                ("ErrorLogger.setStartPos(): illegal to change end pos.");
        }
        m_eline = line; m_ecol = col;
        m_pos_state = END_POS_SET;
        // Entries added before the end was known kept their own positions; those that less orders
        // before the sentinel are given the completed region, e.g. 4:2-6:9.
        for (Enumeration enumeration = m_error.elements();
             enumeration.hasMoreElements(); ) {
            LogEntry le = (LogEntry) enumeration.nextElement();
            if ( le.less(first) ) {
                le.setRegion(m_sline,m_scol,m_eline,m_ecol);
            }
        }
    }

    public void printLog(TranslationLog jslog) {
        // Collecting drains every logger in the tree, so a second printLog shows only entries
        // added since the first one; the counters are unaffected.
        SortedVector svec = new SortedVector();
        collectLog(this,svec);
        for(Iterator iter = svec.iterator(); iter.hasNext(); ) {
            LogEntry le = (LogEntry)iter.next();
            com.sap.sql.sqlj.framework.error.Position p = le.getPosition();
            // An entry without a position is logged with an empty Position rather than skipped.
            if (p == null)
                p = new com.sap.sql.sqlj.framework.error.Position();
            // Warning is tested before JSError, and anything that is neither, such as Info, goes
            // to logInfo.
            if (le instanceof com.sap.sql.sqlj.framework.error.Warning)
                jslog.logWarning(le.getMessage(),
                                    p.startLine(), p.startCol(),
                                    p.endLine(), p.endCol());
            else if(le instanceof com.sap.sql.sqlj.framework.error.JSError)
                jslog.logError(le.getMessage(),
                                  p.startLine(), p.startCol(),
                                  p.endLine(), p.endCol());
            else
                jslog.logInfo(le.getMessage(),
                                 p.startLine(), p.startCol(),
                                 p.endLine(), p.endCol());
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Like printLog, this drains the pending entries of the whole tree, so calling toString
        // changes the logger's state.
        SortedVector svec = new SortedVector();
        collectLog(this,svec);
        for(Iterator iter = svec.iterator(); iter.hasNext(); ) {
            sb.append(iter.next().toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Depth-first over this logger and then each child in creation order; every entry goes through
     * addOrderedElement, so the final order comes from LogEntry.less rather than from where an
     * entry was collected.
     */
    private static void collectLog(ErrorLogger el, SortedVector sv) {
        for (Enumeration enumeration = el.m_error.elements();
             enumeration.hasMoreElements(); ) {
            sv.addOrderedElement((LogEntry) enumeration.nextElement());
        }
        // Replacing the vector is what keeps already collected entries out of later
        // printLog/toString calls.
        el.m_error = new Vector(2);
        for (Enumeration en = el.m_children.elements(); en.hasMoreElements(); ) {
            collectLog((ErrorLogger) en.nextElement(),sv);
        }

    }

    /**
     * The next methods add the LogEntry to the ErrorLogger;
     * the filename of this ErrorLogger will be set on the entry.
     */
    public void addEntry(LogEntry entry) {
        // The default region is applied inside addEntryRegion, and only if setEndPos has already
        // run.
        entry.setFileName(m_file_name);
        addEntryRegion(entry);
    }

    /**
     * offset selects a 1-based line inside the entry's region: with region 10:5-13:7, offset 1
     * gives 10:5-10:999, offset 2 gives 11:1-11:999, offset 4 gives 13:1-13:7, while offset 5
     * (past the end) or any offset of 0 or less leaves the region unchanged.
     */
    public void addEntryOffset(LogEntry entry, int offset) {
        addEntry(entry);
        if (offset > 0) {
            com.sap.sql.sqlj.framework.error.Position p = entry.getPosition();
            int myline  = p.startLine() + offset - 1;
            if (myline == p.startLine())
                entry.setRegion(myline,p.startCol(),myline,LASTLINE);
            else if (myline < p.endLine())
                entry.setRegion(myline,1           ,myline,LASTLINE);
            else if (myline == p.endLine())
                entry.setRegion(myline,1           ,myline,p.endCol());

        }
    }

    /**
     * Gives the entry a single line/column point; JSError raises the error count, Warning the
     * warning count, and other kinds are stored uncounted.
     */
    public void addEntry(LogEntry entry, int line, int col) {
        entry.setPosition(line,col);
        entry.setFileName(m_file_name);
        m_error.addElement(entry);

        if (entry instanceof com.sap.sql.sqlj.framework.error.JSError) {
            incErrorCount();
            return;
        }
        if (entry instanceof com.sap.sql.sqlj.framework.error.Warning) {
            incWarningCount();
            return;
        }
    }

    /** add a log entry; once the end position is set, the default
     * region is applied to it */
    public void addEntryRegion(LogEntry entry) {
        // Before END_POS_SET the entry keeps whatever position it already has; setEndPos may still
        // fill it in later through the sentinel check.
        if (m_pos_state == END_POS_SET) {
            entry.setRegion(m_sline,m_scol,m_eline,m_ecol);
        }
        entry.setFileName(m_file_name);
        m_error.addElement(entry);
        if (entry instanceof com.sap.sql.sqlj.framework.error.JSError) {
            incErrorCount();
            return;
        }
        if (entry instanceof com.sap.sql.sqlj.framework.error.Warning) {
            incWarningCount();
            return;
        }

    }

    /**
     * An explicit region here takes precedence over the default region.
     */
    public void addEntryRegion(LogEntry entry, int startline, int startcol, int endline, int endcol) {
        entry.setRegion(startline,startcol,endline,endcol);
        entry.setFileName(m_file_name);
        m_error.addElement(entry);
        if (entry instanceof com.sap.sql.sqlj.framework.error.JSError) {
            incErrorCount();
            return;
        }
        if (entry instanceof com.sap.sql.sqlj.framework.error.Warning) {
            incWarningCount();
            return;
        }
    }

    // Error handling methods
    public void reportError(Object message) {
        // The report methods build the entry themselves, so the counter raised matches its kind;
        // variants without coordinates attach an empty Position.
        com.sap.sql.sqlj.framework.error.JSError error = new com.sap.sql.sqlj.framework.error.JSError(message);
        error.setPosition(new com.sap.sql.sqlj.framework.error.Position());
        error.setFileName(m_file_name);
        m_error.addElement(error);
        incErrorCount();
    }

    public void reportError(int line, int col, Object message) {
        com.sap.sql.sqlj.framework.error.JSError error = new com.sap.sql.sqlj.framework.error.JSError(message);
        error.setPosition(line,col);
        error.setFileName(m_file_name);
        m_error.addElement(error);
        incErrorCount();
    }

    public void reportErrorRegion(Object message) {
        com.sap.sql.sqlj.framework.error.JSError error = new com.sap.sql.sqlj.framework.error.JSError(message);
        error.setPosition(new com.sap.sql.sqlj.framework.error.Position());
        error.setFileName(m_file_name);
        m_error.addElement(error);
        incErrorCount();
    }

    public void reportErrorRegion(int startline, int startcol, int endline, int endcol, Object message) {
        com.sap.sql.sqlj.framework.error.JSError error = new com.sap.sql.sqlj.framework.error.JSError(message);
        error.setRegion(startline,startcol,endline,endcol);
        error.setFileName(m_file_name);
        m_error.addElement(error);
        incErrorCount();
    }

    public void reportWarning(Object message) {
        com.sap.sql.sqlj.framework.error.Warning warning = new com.sap.sql.sqlj.framework.error.Warning(message);
        warning.setPosition(new com.sap.sql.sqlj.framework.error.Position());
        warning.setFileName(m_file_name);
        m_error.addElement(warning);
        incWarningCount();
    }

    public void reportWarning(int line, int col, Object message) {
        com.sap.sql.sqlj.framework.error.Warning warning = new com.sap.sql.sqlj.framework.error.Warning(message);
        warning.setPosition(line,col);
        warning.setFileName(m_file_name);
        m_error.addElement(warning);
        incWarningCount();
    }

    public void reportWarningRegion(Object message) {
        com.sap.sql.sqlj.framework.error.Warning warning = new com.sap.sql.sqlj.framework.error.Warning(message);
        warning.setPosition(new com.sap.sql.sqlj.framework.error.Position());
        warning.setFileName(m_file_name);
        m_error.addElement(warning);
        incWarningCount();
    }

    public void reportWarningRegion(int startline, int startcol,
                                    int endline, int endcol, Object message) {
        com.sap.sql.sqlj.framework.error.Warning warning = new com.sap.sql.sqlj.framework.error.Warning(message);
        warning.setRegion(startline,startcol,endline,endcol);
        warning.setFileName(m_file_name);
        m_error.addElement(warning);
        incWarningCount();
    }

    /**
     * Info entries are stored and printed without touching either counter.
     */
    public void reportInfo(Object message) {
        com.sap.sql.sqlj.framework.error.Info info = new com.sap.sql.sqlj.framework.error.Info(message);
        info.setPosition(new com.sap.sql.sqlj.framework.error.Position());
        info.setFileName(m_file_name);
        m_error.addElement(info);
    }

    public void reportInfo(int line, int col, Object message) {
        com.sap.sql.sqlj.framework.error.Info info = new com.sap.sql.sqlj.framework.error.Info(message);
        info.setPosition(line,col);
        info.setFileName(m_file_name);
        m_error.addElement(info);
    }

    public void reportInfoRegion(Object message) {
        com.sap.sql.sqlj.framework.error.Info info = new com.sap.sql.sqlj.framework.error.Info(message);
        info.setPosition(new com.sap.sql.sqlj.framework.error.Position());
        info.setFileName(m_file_name);
        m_error.addElement(info);
    }

    public void reportInfoRegion(int startline, int startcol, int endline, int endcol, Object message) {
        com.sap.sql.sqlj.framework.error.Info info = new com.sap.sql.sqlj.framework.error.Info(message);
        info.setRegion(startline,startcol,endline,endcol);
        info.setFileName(m_file_name);
        m_error.addElement(info);
    }

    /**
     * Raises only this logger's own count; errorCount adds it to the children's totals.
     */
    public void incErrorCount() {
        ++m_error_count;
    }
    /**
     * Recursive total over the child tree, e.g. an own count of 1 with children holding 2 and 0
     * gives 3.
     */
    public int errorCount() {
        int sum = 0;
        for (int i=0; i<m_children.size(); i++) {
            ErrorLogger el = (ErrorLogger) m_children.elementAt(i);
            if (el != null) {
                sum += el.errorCount();
            }
        }
        return sum + m_error_count;
    }

    public void incWarningCount() {
        ++m_warning_count;
    }
    public int warningCount() {
        int sum = 0;
        for (int i=0; i<m_children.size(); i++) {
            ErrorLogger el = (ErrorLogger) m_children.elementAt(i);
            if (el != null) {
                sum += el.warningCount();
            }
        }
        return sum + m_warning_count;
    }

    private String m_file_name = null;

    // parent ErrorLogger; cleared when this ErrorLogger is closed.
    private ErrorLogger m_el;

    // collect errors from m_children...
    private Vector m_children = new Vector(2);

    /**
     * Pending entries of this logger only, in insertion order; collectLog swaps in an empty
     * vector.
     */
    private Vector m_error = new Vector(2);
    /**
     * Default region coordinates, -1 until set and meaningful only as far as m_pos_state says.
     */
    private int m_sline,m_scol,m_eline,m_ecol;
    private int m_error_count;
    private int m_warning_count;
    private static final int POS_UNSET     = 0;
    private static final int START_POS_SET = 1;
    private static final int END_POS_SET   = 2;
    /**
     * Used by addEntryOffset as the end column when the region continues past the selected line.
     */
    private static final int LASTLINE      = 999;

    /**
     * Only moves forward: POS_UNSET, then START_POS_SET via setStartPos, then END_POS_SET via
     * setEndPos.
     */
    private int m_pos_state;

    /**
     * Insertion-sorted list: a new entry goes before the first existing entry it is less than,
     * otherwise at the end, so entries that compare equal keep their arrival order.
     */
    private class SortedVector {
        private final List list = new ArrayList();

        Iterator iterator() {
            return list.iterator();
        }

        void addOrderedElement(LogEntry eo) {
            int s = list.size();
            boolean done = false;
            for (int i=0; i<s && !done; i++) {  // could do binary search
                if (eo.less( (LogEntry) list.get(i) )) {
                    list.add(i,eo); done = true;
                }
            }
            if (!done)
                list.add(eo);
        }
    }

}
