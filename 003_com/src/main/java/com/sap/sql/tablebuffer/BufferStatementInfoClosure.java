/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sap.sql.tablebuffer;

class BufferStatementInfoClosure {
}
