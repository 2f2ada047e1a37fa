package com.sap.sql.sqlj.codegen.engine;

import java.io.IOException;
import java.io.PrintWriter;

/** Wrapper for Object such that they become Streamable
*/
class StreamableObject implements Streamable {
	// members
	private Object obj;
	
	StreamableObject (Object obj) {
		this.obj = obj;
	}
	
	/**
	* Stream this Object to the given PrintWriter
	* @param ps PrintWriter
	* @exception IOException
	* @exception CodegenException
	*/
	public void stream(PrintWriter ps) throws IOException,CodegenException {
      // A null object streams nothing, so it leaves no trace between the delimiters of its vector.
      if(obj != null)
	    ps.print(obj);
	}
}
