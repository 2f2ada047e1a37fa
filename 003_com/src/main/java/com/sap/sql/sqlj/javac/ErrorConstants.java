package com.sap.sql.sqlj.javac;

/**
 * Marks the classes that report errors by number: number n is message "m" + n of JavacErrors.
 */
interface ErrorConstants
{
}
