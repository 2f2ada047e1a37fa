package com.sap.sql.buffer;

import java.util.Collection;
import java.util.Properties;

public interface Buffer
{
	/**
	 * Both open variants throw BufferNotAvailableException when the buffer cannot be opened.
	 */
	void open() throws BufferNotAvailableException;
	
	void open(Properties props) throws BufferNotAvailableException;
	
	void close();

	void reset() throws BufferNotAvailableException;
	
	/**
	 * Returns the acceptance of incoming requests for this buffer.
	 *
	 * @return true if buffer will accept requests
	 */
	boolean isReady();

	BufferAccess getBufferAccess() throws BufferNotAvailableException;

	BufferAccess getBufferAccess(String dataSourceName) throws BufferNotAvailableException;

	/**
	 * Listing can also fail with BufferResetException, unlike the lifecycle methods.
	 */
	Collection listObjects(String userId) throws BufferNotAvailableException, BufferResetException;

	String getId();
	
	BufferInfo getInfo();

}
