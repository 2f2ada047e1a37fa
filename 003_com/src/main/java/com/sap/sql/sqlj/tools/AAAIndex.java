/*
 * Declares an empty interface that has no methods, constants or nested types.
 */
package com.sap.sql.sqlj.tools;

/**
 * Implementing it obliges a class to nothing, since the body is empty.
 */
public interface AAAIndex
{}
