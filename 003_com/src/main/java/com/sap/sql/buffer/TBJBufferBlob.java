/*
 * Read-only Blob view over a byte array held in memory, with the implemented calls wrapped in the
 * owning TBJBuffer's tracing. Each traced method first calls checkAndSetTraceLevel, then logs
 * entry when path tracing is on, and logs exit in a finally block so the exit record appears even
 * when the body throws. Only length, getBytes and getBinaryStream read the array.
 */
package com.sap.sql.buffer;

import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

class TBJBufferBlob implements Blob
{
	private static final Location TRACE = Location.getLocation(TBJBufferBlob.class);
	
	private TBJBuffer buffer;
	
	private byte[] byteArray;
	
	/**
	 * A null array becomes an empty one, so length() returns 0 and no method dereferences null; a
	 * non-null array is kept as given, not copied, so later changes by the caller show through.
	 */
	TBJBufferBlob(TBJBuffer buffer, byte[] array)
	{
	    if (array == null)
	        byteArray = new byte[0];
	    else
	        byteArray = array;
	    this.buffer = buffer;      
	}
	
	public long length() throws SQLException {
       final String method = "length()";
       final String methodName = "length";
       buffer.checkAndSetTraceLevel(TRACE);
       if (buffer.isPathOn()) buffer.entering(TRACE, method, new Object[0]);
       try {
           return byteArray.length;
       }
       finally {
           if (buffer.isPathOn()) buffer.exiting(TRACE, methodName);
       }
   }
   
   public byte[] getBytes(long pos, int length) throws SQLException {
       final String method = "getBytes(long, int)";
       final String methodName = "getBytes";
       buffer.checkAndSetTraceLevel(TRACE);
       if (buffer.isPathOn()) buffer.entering(TRACE, method, new Object[]{new Long(pos), new Integer(length)});
       try {
           // Positions are 1-based as in JDBC, so pos 1 maps to index 0; values above
           // Integer.MAX_VALUE are rejected because they could not survive the int cast below.
           if (pos < 1L || pos > Integer.MAX_VALUE)
               throw new java.lang.IllegalArgumentException("position (" + pos + ") out of range");           
           int p = (int)pos;
           --p;
           byte[] b = new byte[length];
           // Copies length bytes from the zero-based offset; e.g. pos 3, length 2 on a 5-byte
           // array copies indices 2 and 3. A length running past the end makes arraycopy throw
           // IndexOutOfBoundsException, and a negative length already fails at the allocation
           // above.
           System.arraycopy(byteArray, p, b, 0, length);
           return b;
       }
       finally {
           if (buffer.isPathOn()) buffer.exiting(TRACE, methodName);
       }
   }
   
   public long position(byte[] pattern, long start) throws SQLException {
       /* not implemented yet */
       return 0L;
   }

   public long position(Blob pattern, long start) throws SQLException {
       /* not implemented yet */
       return 0L;
   }

   public InputStream getBinaryStream() throws SQLException {
       final String method = "getBinaryStream()";
       final String methodName = "getBinaryStream";
       buffer.checkAndSetTraceLevel(TRACE);
       if (buffer.isPathOn()) buffer.entering(TRACE, method, new Object[0]);
       try {
           // The stream reads the held array directly, so it returns the same bytes as getBytes
           // without a copy.
           ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
           return bais;
       }
       finally {
           if (buffer.isPathOn()) buffer.exiting(TRACE, methodName);
       }
   }
   
   public OutputStream setBinaryStream(long pos) throws SQLException {
       /* not implemented yet */
       return null;
   }

   public int setBytes(long pos, byte[] bytes) throws SQLException 
   {
       /* not implemented yet */
        return -1;
   }

   public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
       /* not implemented yet */
       return -1;
   }

   public void truncate(long len) throws SQLException 
   {
       /* not implemented yet */
   }

   public InputStream getBinaryStream(long pos, long length) throws SQLException {
       /* not implemented yet */
       return null;
   }

   public void free() throws SQLException {
       /* not implemented yet */
   }
}
