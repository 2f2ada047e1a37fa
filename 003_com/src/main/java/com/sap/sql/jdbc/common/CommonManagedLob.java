package com.sap.sql.jdbc.common;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.check.ValueCheckerIssue;
import com.sap.sql.jdbc.common.dispatch.AbstractHostvariableSetter;

import java.io.IOException;
import java.sql.Connection;

/**
 * Base implementation for the Managed LOB classes
 * - ManagedBlob and ManagedClob
 */
public abstract class CommonManagedLob {

    /**
     * A connection the Managed LOB is bound to
     *
     */
    Connection con;

    /**
     * An indicator whether the Managed LOB was already 
     * passed to a setter
     *
     */
    boolean used;

    /**
     * The connection is fixed here for the life of the LOB; assertAccessible compares against it
     * by identity, not equality.
     */
    CommonManagedLob(Connection aConnection) {
        con = aConnection;
        used = false;
    }

    /**
     * Subclasses release the LOB content here.
     */
    abstract void close() throws IOException;

    /**
     * Asserts if the calling Connection is the same connection a
     * ManagedLOB is bound to and if the ManagedLOB was already passed to a
     * setter.
     *
     * @param toCon calling connection
     * @throws ValueCheckerException if the ManagedLOB is used in the wrong
     * connection or a ManagedLOB is tried to be passed to a setter more than once
     */
    public void assertAccessible(Connection toCon) throws ValueCheckerException {
        // The in-use check comes first, so a LOB already passed to a setter is reported as in use
        // even when the connection also differs.
        if (used) {
            throw AbstractHostvariableSetter.createStetterException("lob_in_use", ValueCheckerIssue.LOB_IN_USE, this);
        }
        else if (toCon != con) {
            throw AbstractHostvariableSetter.createStetterException("lob_wrong_connection", ValueCheckerIssue.LOB_WRONG_CONNECTION, this);
        }
    }
}
