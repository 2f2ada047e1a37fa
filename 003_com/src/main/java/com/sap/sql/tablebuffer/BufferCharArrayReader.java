/*
 * A char array reader whose close does nothing; only finalClose runs the inherited close. clone
 * returns a fresh reader over the same whole backing array.
 */
package com.sap.sql.tablebuffer;

import java.io.CharArrayReader;

public class BufferCharArrayReader extends CharArrayReader implements Cloneable
{
	public BufferCharArrayReader(char[] charArray)
	{
		super(charArray);
	}
	
	public BufferCharArrayReader(char[] charArray, int offset, int length)
	{
		super(charArray, offset, length);
	}
	
  public Object clone()
  {
    return new BufferCharArrayReader(buf);  	
  }
  
  public char[] getCharArray()
  {
  	return buf;
  }

  public int getArrayLength()
  {
  	// The inherited close drops the array, so after finalClose this returns 0.
  	return null == buf ? 0 : buf.length;
  }
  
  public void close()
  {
  	// Nothing to do
  }

  public void finalClose()
  {
    super.close();
  }
}
