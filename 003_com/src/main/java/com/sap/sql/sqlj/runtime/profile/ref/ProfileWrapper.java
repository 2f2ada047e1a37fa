/*
 * Forwards every ConnectedProfile call to a wrapped profile, so a subclass can override chosen
 * methods and let the rest pass through unchanged. The target sits in a protected field that
 * subclasses can reach directly and that getWrappedProfile and setWrappedProfile read and replace.
 * Each forwarding method reads that field when it is called, so a replacement applies to all later
 * calls.
 */
package com.sap.sql.sqlj.runtime.profile.ref;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.ProfileData;
import sqlj.runtime.profile.RTStatement;

/**
 * A wrapper for classes implementing interface ConnectedProfile.
 */

public class ProfileWrapper implements ConnectedProfile {

    /**
     * Target of all delegation; it is not checked for null, so every forwarding call on a wrapper
     * built or reset with null throws a NullPointerException.
     */
    protected ConnectedProfile baseProfile;

    /**
     * Constructor
     * @param profile The "wrapped" ConnectedProfile object.
     */
    public ProfileWrapper(final ConnectedProfile profile) {
        baseProfile = profile;
    }

    public ConnectedProfile getWrappedProfile() {
        return baseProfile;
    }

    /**
     * Replaces the target for all later calls and always returns true; the new profile is not
     * checked in any way.
     */
    public boolean setWrappedProfile(final ConnectedProfile newProfile) {
        baseProfile = newProfile;
        return true;
    }

    /**
     * @see sqlj.runtime.profile.ConnectedProfile#getProfileData
     */
    public ProfileData getProfileData() {
        return baseProfile.getProfileData();
    }

    /**
     * @see sqlj.runtime.profile.ConnectedProfile#getConnection
     */
    public Connection getConnection() {
        return baseProfile.getConnection();
    }

    /**
     * @see sqlj.runtime.profile.ConnectedProfile#getStatement(int,Map)
     */
    public RTStatement getStatement(int ndx, Map typeMap) throws SQLException {
        // Passes a null batch context to the three-argument form, so a subclass that overrides
        // only that form also intercepts this call.
        return getStatement(ndx, null, typeMap);
    }

    /**
     * @see sqlj.runtime.profile.ConnectedProfile#getStatement(int,BatchContext,Map)
     */
    public RTStatement getStatement(int ndx, BatchContext batch, Map typeMap)
    throws SQLException {
        return baseProfile.getStatement(ndx, batch, typeMap);
    }

	/**
	 * @see sqlj.runtime.profile.ConnectedProfile#close() 
	 */
	public void close() throws SQLException {
		baseProfile.close();
	}

	public boolean isCustomized() {
		return baseProfile.isCustomized();
	}

	public void setCloseRTStmtsNotDrivenByFinalizer(boolean close) {
		baseProfile.setCloseRTStmtsNotDrivenByFinalizer(close);
	}

	public void setIsConnProfileFromT2ZosCachedDefaultCtx(boolean cached) {
		baseProfile.setIsConnProfileFromT2ZosCachedDefaultCtx(cached);
	}

	public PrintWriter getDriverLogWriter() {
		return baseProfile.getDriverLogWriter();
	}


}
