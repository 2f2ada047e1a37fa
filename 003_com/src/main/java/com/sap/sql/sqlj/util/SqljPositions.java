package com.sap.sql.sqlj.util;

import java.util.ArrayList;

/**
 *  <code>SqljPositions</code> contains all the <code>#sql</code> positions
 *  and all the host variable positions of a single compilation unit.
 *
 */


public class SqljPositions {
    /**
     * Both lists stay null until set; getters may return null.
     */
    private ArrayList sqlj = null;
    private ArrayList hostvars = null;

    /*
     *  sets all the #sql positions
     *
     *  @param  ArrayList
     */
    public void setSqljPositions (ArrayList s) {
        // The list is stored as given, so later changes by the caller are seen here.
        sqlj = s;
    }

    /*
     *  retrieves all the #sql positions
     *
     *  @return ArrayList
     */
    public ArrayList getSqljPositions () {
        return sqlj;
    }

    /*
     *  sets all the host variable positions
     *
     *  @param  ArrayList
     */
    public void setHostvariablePositions (ArrayList h) {
        hostvars = h;
    }

    /*
     *  retrieves all the host variable positions
     *
     *  @return ArrayList
     */
    public ArrayList getHostvariablePositions () {
        return hostvars;
    }
}
