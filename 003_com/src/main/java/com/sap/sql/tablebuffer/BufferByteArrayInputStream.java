/*
 * A byte array input stream whose close does nothing, while finalClose runs the inherited close.
 * clone builds a new stream over the same whole backing array from its start, ignoring any offset
 * and length given to the constructor.
 */
package com.sap.sql.tablebuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class BufferByteArrayInputStream extends ByteArrayInputStream implements Cloneable
{
	public BufferByteArrayInputStream(byte[] byteArray)
	{
		super(byteArray);
	}
	
	public BufferByteArrayInputStream(byte[] byteArray, int offset, int length)
	{
		super(byteArray, offset, length);
	}
	
  public Object clone()
  {
    return new BufferByteArrayInputStream(buf);  	
  }
  
  public byte[] getByteArray()
  {
  	return buf;
  }

  public int getArrayLength()
  {
  	// Reports the full backing array length, not the bytes left to read.
  	return null == buf ? 0 : buf.length;
  }

  public void close()
  {
  	// Nothing to do
  }

  public void finalClose()
  {
  	try {
      super.close();
    } catch (IOException ex) { 
    	// ignore, never thrown by ByteArrayInputStream.close()
    }
  }
}
