package com.sap.sql.sqlj.runtime.ref;

import sqlj.runtime.profile.Loader;
import sqlj.runtime.profile.Profile;

/** @sqlj.generated */
public class ProfileGroup
{
	public synchronized Object getProfileKey(Loader loader, String profileName)
	{
		return null;
	}

	public Profile getProfile(Object k)
	{
		return null;
	}
}
