package com.sap.sql.jdbc.common;

import com.sap.sql.statistics.impl.DatabaseStatisticsManager;
import com.sap.sql.statistics.impl.StatisticsRecord;

import java.io.IOException;
import java.io.Reader;

/**
 * CommonWrapped Reader that wraps a native reader of a physical
 * database.
 */
class CommonWrappedReader extends Reader {
	/**
	 * Every read is counted in the data volume statistics under this data source name.
	 */
	private final Reader wrappedReader;
	private final String dataSourceName;
	/** Indicates whether the reader has been closed or not. */
	private boolean isClosed = false;

	/**
	 * Basic constructor, accepting the reader of a physical database.
	 * 
	 * @param aReaderToWrap
	 *            the reader to wrap
	 * @param aDataSourceName
	 *            the data source name used for the data volume statistics
	 */
	CommonWrappedReader(final Reader aReaderToWrap, final String aDataSourceName) {
		wrappedReader = aReaderToWrap;
		this.dataSourceName = aDataSourceName;
	}

	/**
	 * Closes the wrapped reader and frees any resources associated with it.
	 */
	public void close() throws IOException {
		// Closing twice is allowed. The second call returns without closing the wrapped reader
		// again.
		if (isClosed) {
			return;
		}

		// The flag is set before the wrapped close. If that close throws, this reader still counts
		// as closed and later calls fail with "reader has been closed".
		isClosed = true;
		wrappedReader.close();
	}

	/**
	 * Defers to the wrapped Reader's same method.
	 */
	public void mark(final int readAheadLimit) throws IOException {
		if (this.isClosed == true) {
			throw new IOException("reader has been closed");
		}
		wrappedReader.mark(readAheadLimit);
	}

	/**
	 * Defers to the wrapped Reader's same method.
	 */
	public boolean markSupported() {
		// Unlike the other methods, this one does not check the closed flag and still answers
		// after close.
		return (wrappedReader.markSupported());
	}

	/**
	 * Defers to the wrapped Reader's same method.
	 */
	public int read() throws IOException {
		if (this.isClosed == true) {
			throw new IOException("reader has been closed");
		}
    	// Stays null if starting the statistics throws or returns null, and then nothing is
    	// recorded.
    	StatisticsRecord statsRecord = null; 
		try {
			// A record is opened for each read call. The finally block records it even when the
			// read throws or reaches end of stream.
			statsRecord = DatabaseStatisticsManager.startDataVolumeStatistics(dataSourceName);
			return wrappedReader.read();
		} finally {
			if (statsRecord != null) {
				DatabaseStatisticsManager.recordDataVolume(statsRecord);
			}
		}
	}

	/**
	 * Defers to the wrapped Reader's same method.
	 * 
	 * @param cbuf
	 *            the buffer to read data into
	 * @param off
	 *            From where to start reading
	 * @param len
	 *            the number of chars to read
	 */
	public int read(final char[] cbuf, final int off, final int len) throws IOException {
		if (this.isClosed == true) {
			throw new IOException("reader has been closed");
		}
    	StatisticsRecord statsRecord = null; 
		try {
			statsRecord = DatabaseStatisticsManager.startDataVolumeStatistics(dataSourceName);
			return wrappedReader.read(cbuf, off, len);
		} finally {
			if (statsRecord != null) {
				DatabaseStatisticsManager.recordDataVolume(statsRecord);
			}
		}
	}

	/**
	 * Defers to the wrapped Reader's same method.
	 * 
	 * @param cbuf
	 *            the buffer to read data into
	 */
	public int read(final char[] cbuf) throws IOException {
		if (this.isClosed == true) {
			throw new IOException("reader has been closed");
		}
    	StatisticsRecord statsRecord = null; 
		try {
			statsRecord = DatabaseStatisticsManager.startDataVolumeStatistics(dataSourceName);
			return wrappedReader.read(cbuf);
		} finally {
			if (statsRecord != null) {
				DatabaseStatisticsManager.recordDataVolume(statsRecord);
			}
		}
	}

	/**
	 * Defers to the wrapped Reader's same method.
	 */
	public boolean ready() throws IOException {
		if (this.isClosed == true) {
			throw new IOException("reader has been closed");
		}
		return (wrappedReader.ready());
	}

	/**
	 * Defers to the wrapped Reader's same method.
	 */
	public void reset() throws IOException {
		if (this.isClosed == true) {
			throw new IOException("reader has been closed");
		}
		wrappedReader.reset();
	}

	/**
	 * Defers to the wrapped Reader's same method.
	 * 
	 * @param n
	 *            the number of chars to skip
	 */
	public long skip(final long n) throws IOException {
		// Skipped characters are not counted in the data volume statistics; only the read methods
		// are.
		if (this.isClosed == true) {
			throw new IOException("reader has been closed");
		}
		return (wrappedReader.skip(n));
	}
}
