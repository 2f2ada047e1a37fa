/*
 * Package-private empty class with no fields or methods.
 */
package com.sap.sql.buffer;

class TBJBufferDirectoryClosure {}
