/*
 * Declares an empty package-private interface with no members.
 */
package com.sap.sql.sqlj.util.io;

interface AAAindex
{}
