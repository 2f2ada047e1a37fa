/*
 * Interface for gathering parselets with offset ranges, with calls to start and end copying and to
 * fetch a parselet.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.util.Parselet;

public interface CopyOut
{
	void addParselet(Parselet p, int offsetStart, int offsetEnd);
	void startCopying();
	void endCopying();
	Parselet getParselet();
}
