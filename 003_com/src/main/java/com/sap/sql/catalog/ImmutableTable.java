package com.sap.sql.catalog;

import java.io.Serializable;

/**
 * Interface definition for accessing meta data for tables that cannot be modified after creation.
 */
public interface ImmutableTable extends Table, Serializable
{
   
}
