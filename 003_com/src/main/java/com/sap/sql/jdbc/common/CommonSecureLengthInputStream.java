/*
 * Wraps a byte stream and checks that it yields exactly expectedLength bytes: ending early or
 * going past that count throws IOException. Only single-byte read is overridden, so inherited bulk
 * reads go through it and get the same checks.
 */
package com.sap.sql.jdbc.common;

import java.io.IOException;
import java.io.InputStream;

final class CommonSecureLengthInputStream extends InputStream {
	
	private final InputStream wrappedStream;
	
	private final int expectedLength;
	
	private int bytesRead;

	CommonSecureLengthInputStream(InputStream aStream, int aLength) {
		super();
		bytesRead = 0;
		wrappedStream = aStream;
		expectedLength = aLength;
	}

	public int read() throws IOException {
		int value = wrappedStream.read();
		if (value == -1) {
            // TODO localize this exception
			if (bytesRead < expectedLength)
				throw new IOException("unexpected end of stream");    
		} else {
			// The byte is counted before the check, so with length 2 the third byte makes
			// bytesRead 3 and throws.
			++bytesRead;
			// TODO localize this exception			
			if (bytesRead > expectedLength)
				throw new IOException("stream exeeds expected length");
		}
		return value;
	}

	public int available() throws IOException {
		return wrappedStream.available();
	}

	public void close() throws IOException {
		wrappedStream.close();
	}
	
}
