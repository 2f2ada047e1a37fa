/*
 * Wraps a reader and checks that it yields exactly expectedLength characters, throwing IOException
 * if it ends early or goes past that count.
 */
package com.sap.sql.jdbc.common;

import java.io.IOException;
import java.io.Reader;

final class CommonSecureLengthReader extends Reader {
	
	private final int expectedLength;

	private final Reader wrappedReader;
	
	private int charactersRead;

	CommonSecureLengthReader(Reader aReader, int aLength) {
		super();
		wrappedReader = aReader;
		expectedLength = aLength;
		charactersRead = 0;
	}

	public void close() throws IOException {
		wrappedReader.close();
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		int readThisCall = wrappedReader.read(cbuf, off, len);
		// A zero count, as when len is 0, lands here and adds nothing, so only -1 can raise the
		// early-end error.
		if (readThisCall >= 0) {
			// A whole batch is counted at once: with length 5, reads of 3 then 4 make 7 and throw,
			// though the 4 characters are already in cbuf.
			charactersRead += readThisCall;
            // TODO localize this exception			
			if (charactersRead > expectedLength)
				throw new IOException("stream exeeds expected length");
		} else if (charactersRead < expectedLength) {
            // TODO localize this exception
			throw new IOException("unexpected end of stream");
		}
		return readThisCall;
	}

	public boolean ready() throws IOException {
		return wrappedReader.ready();
	}

}
