/*
 * Plugs into the SQLJ runtime as a customization that accepts only CommonConnection connections
 * and wraps each connection it is given, with the profile's data and timestamp, in a new
 * CommonConnectedProfile.
 */
package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.jdbc.common.CommonConnection;

import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.Customization;
import sqlj.runtime.profile.Profile;

public class CommonCustomization implements Customization {


    public boolean acceptsConnection(Connection conn) {
        // A null connection is rejected.
        if (null != conn && conn instanceof CommonConnection)
            return true;
        return false;
    }


    public ConnectedProfile getProfile(Connection conn, Profile pProfile) throws SQLException {        
        return new CommonConnectedProfile(conn , pProfile.getProfileData(), pProfile.getTimestamp());
    }

}
