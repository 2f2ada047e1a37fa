package com.sap.sql.sqlj.framework;

/**
 * Class (index) for ensuring that the static AAA framework initializers run first.
 * All JSClasses that contain static initializers and/or static fields that reference
 * JSClasses and/or JSManagers should explicitly implement this interface.
 */
public interface AAAindex
{}
