/*
 * Adds dynamic statement preparation to ProfileWrapper by keeping a second, typed reference to the
 * same wrapped profile and forwarding prepareStatement and prepareCall through it.
 */
package com.sap.sql.sqlj.runtime.profile.ref;

import java.sql.SQLException;

import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.RTStatement;

/**
 * A wrapper for a dynamic profile that delegates statement preparation to the
 * wrapped profile.
 */
public class DynamicProfileWrapper extends ProfileWrapper implements
                                                         DynamicProfile {
   protected DynamicProfile baseDynamicProfile;

   public DynamicProfileWrapper(DynamicProfile baseProfile) {
      super(baseProfile);
      this.baseDynamicProfile = baseProfile;
   }

   public DynamicProfile getWrappedDynamicProfile() {
      return baseDynamicProfile;
   }

   /**
    * Set the wrapped profile to some other profile.
    */
   public boolean setWrappedProfile(ConnectedProfile base) {
      // The type check comes first, and the field is updated only after the superclass accepts, so
      // both references keep pointing to the same profile; a rejected profile leaves both
      // unchanged.
      if (!(base instanceof DynamicProfile))
         return false;
      if (!super.setWrappedProfile(base))
         return false;
      baseDynamicProfile = (DynamicProfile) base;
      return true;
   }

   public RTStatement prepareStatement(String sql) throws SQLException {
      return baseDynamicProfile.prepareStatement(sql);
   }

   public RTCallableStatement prepareCall(String sql) throws SQLException {
      return baseDynamicProfile.prepareCall(sql);
   }

}
