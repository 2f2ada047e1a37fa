/*
 * Gives read access to one SQL trace file. The constructor finds the file's time range from its
 * first and last start-time tags, detects the line delimiter width, and names a companion index
 * file by appending ".idx" to the absolute path. Records are fetched by id through that index, a
 * binary list of entries, each holding an id in modified UTF-8, the record's start and end byte
 * offsets, and its start and end line numbers. The index is rebuilt when it is missing or older
 * than the trace file. Lookups then seek straight to the record's bytes.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.SQLTraceException;
import com.sap.sql.trace.SQLTraceException.Reason;
import com.sap.sql.trace.impl.SQLTraceImpl.TraceCase;
import com.sap.sql.trace.impl.SQLTraceParser.Token;
import com.sap.tc.logging.Location;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

class TraceFile {
	private static final Location TRACE = Location.getLocation(TraceFile.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

	private static final String TIMETAG_S = Format.getOpenTag(Token.STARTTIME.getName());

	private static final String TIMETAG_E = Format.getCloseTag(Token.STARTTIME.getName());

	private static final String ID_B = Format.getOpenTag(Token.ID.getName());

	private static final String ID_E = Format.getCloseTag(Token.ID.getName());

	private static final String INDEXEXT = ".idx";

	private final File traceFile;

	private final long from;

	private final long to;

	/**
	 * Bytes per line delimiter, 2 when the first line ends in CR LF and otherwise 1. It is taken
	 * from the first line only and applied to every line when createIndex counts byte offsets.
	 */
	private int lineDelimiterLenght;

	private final String idxFileName;

	TraceFile(final File file) throws InternalTraceException {
		traceFile = file;
		from = parseHead();
		to = parseTail();
		lineDelimiterLenght = getLineDelimiterLength(file);
		idxFileName = traceFile.getAbsolutePath() + INDEXEXT;
	}

	File getFile() {
		return this.traceFile;
	}

	String getIndexFileName() {
		return idxFileName;
	}

	long getFrom() {
		return from;
	}

	long getTo() {
		return to;
	}

	/**
	 * Both bounds are inclusive: with from 100 and to 200, the timestamps 100 and 200 both match.
	 */
	boolean containsTs(final long ts) {
		if ((from <= ts) && (ts <= to)) {
			return true;
		}
		return false;
	}

	String getRawRecordUsingIndex(final String id) throws InternalTraceException {
		if (id == null) {
			return null;
		}

		// A file whose name starts with the last trace id of a switched-on trace may still be
		// growing. Its index is dropped so that the check below rebuilds it instead of trusting
		// the timestamps.
		if ((SQLTrace.isOn() && traceFile.getName().startsWith(SQLTraceImpl.getLastTraceId(TraceCase.SQL_TRACE)))
				|| (SQLTrace.isSATOn() && traceFile.getName().startsWith(SQLTraceImpl.getLastTraceId(TraceCase.SQL_TRACE_FOR_SAT)))) {
			try {// the index of an active trace file may be outdated
				deleteIndex();
			} catch (final Exception e) {
				InternalTraceException.traceException(TRACE, Reason.EXTERNAL_ERROR, new Object[] {e.getMessage()});
			}
		}

		// The index is rebuilt only when checkIndex reports it missing or stale. A failed rebuild
		// yields null.
		if (!checkIndex() && !createIndex()) {
			return null;
		}
		return getRawRecordUsingIndexImpl(id);
	}

	RecordIndex getIndexData(final String id) throws InternalTraceException {
		if (id == null) {
			return null;
		}

		if (!checkIndex() && !createIndex()) {
			return null;
		}

		long fromBytes;
		long toBytes;
		int fromLine;
		int toLine;
		boolean found = false;
		try {
			DataInputStream idxStream = null;
			try {
				idxStream = new DataInputStream(new BufferedInputStream(new FileInputStream(idxFileName)));
				String idRead;
				// Fields must be read in exactly the order createIndex writes them, or every later
				// offset comes out shifted.
				do {
					idRead = idxStream.readUTF();
					fromBytes = idxStream.readLong();
					toBytes = idxStream.readLong();
					fromLine = idxStream.readInt();
					toLine = idxStream.readInt();
					if (idRead.equals(id)) {
						found = true;
						break;
					}
				} while ((idRead != null) && !idRead.equals(id));
			} finally {
				if (idxStream != null) {
					idxStream.close();
				}
			}
		} catch (final FileNotFoundException e) {
			throw new InternalTraceException(TRACE, Reason.FILE_NOT_FOUND, new Object[] {idxFileName}, e);
		} catch (final EOFException eofE) {
			// the end of the index file was reached
			try {
				// Reaching the end means no entry matched id. Deleting the index makes the next
				// lookup rebuild it, and null is returned after logging.
				deleteIndex();
			} catch (final Exception e) {
				InternalTraceException.traceException(TRACE, Reason.EXTERNAL_ERROR, new Object[] {e.getMessage()}, e);
			}
			InternalTraceException.traceException(TRACE, Reason.EXTERNAL_ERROR, new Object[] {eofE.getMessage()}, eofE);
			return null;
		} catch (final IOException ioE) {
			// Any other read error also deletes the index, but it is rethrown instead of returning
			// null.
			try {
				deleteIndex();
			} catch (final Exception e) {
				InternalTraceException.traceException(TRACE, Reason.EXTERNAL_ERROR, new Object[] {e.getMessage()}, e);
			}
			throw new InternalTraceException(TRACE, Reason.EXTERNAL_ERROR, new Object[] {ioE.getMessage()}, ioE);
		}
		if (!found) {
			return null;
		}

		return new RecordIndex(this, id, fromBytes, toBytes, fromLine, toLine);
	}

	/**
	 * Returns the number inside the first start-time tag found scanning from the top, or 0 when
	 * there is none or parsing fails. The substring assumes that the trimmed line ends with the
	 * close tag.
	 */
	private long parseHead() {
		long result = 0;
		try {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new FileReader(traceFile));
				String line = in.readLine();
				while (line != null) {
					line = line.trim();
					if (line.startsWith(TIMETAG_S)) {
						line = line.substring(TIMETAG_S.length(), line.length() - TIMETAG_E.length());
						result = new Long(line).longValue();
						break;
					}
					line = in.readLine();
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (final Exception e) {
			InternalTraceException.traceException(TRACE, Reason.EXTERNAL_ERROR, new Object[] {e.getMessage()}, e);
		}
		return result;
	}

	private long parseTail() {
		RandomAccessFile randomFile;
		// The window starts at 1024 bytes and grows tenfold until a tag pair is found or the
		// window spans the whole file. For a 5000-byte file with no tag in its last 1024 bytes,
		// the second pass caps 10240 to 5000 and reads the whole file.
		long seekLen = 1024;
		long result = 0;
		long fileLen;
		try {
			randomFile = new RandomAccessFile(traceFile, "r");
			fileLen = randomFile.length();
			for (; seekLen <= Integer.MAX_VALUE; seekLen *= 10) {
				seekLen = fileLen < seekLen ? fileLen : seekLen;
				result = parsePartOfTail(randomFile, fileLen, (int) seekLen);
				if ((result != 0) || (seekLen == fileLen)) {
					break;
				}
			}
			randomFile.close();
		} catch (final Exception e) {
			InternalTraceException.traceException(TRACE, Reason.EXTERNAL_ERROR, new Object[] {e.getMessage()}, e);
		}
		return result;
	}

	private long parsePartOfTail(final RandomAccessFile randomFile, final long fileLen, final int seekLen) throws Exception {
		randomFile.seek(fileLen - seekLen);
		byte[] bytes;
		bytes = new byte[seekLen];
		randomFile.readFully(bytes);
		String line = new String(bytes, "UTF-8");
		final int pos1 = line.lastIndexOf(TIMETAG_S);
		final int pos2 = line.lastIndexOf(TIMETAG_E);
		// Zero means the window held no complete tag pair, which makes parseTail try a larger
		// window.
		if ((pos1 == -1) || (pos2 == -1) || (pos2 <= pos1)) {
			return 0;
		}
		line = line.substring(pos1 + TIMETAG_S.length(), pos2);
		final Long value = new Long(line);
		randomFile.close();
		return value.longValue();
	}

	/**
	 * Verifies that the index file exists and is up-to-date.
	 *
	 * @return <code>true</code> if the index file is up-to-date, <code>false</code> otherwise.
	 */
	private boolean checkIndex() {

		if (traceFile == null) {
			return false;
		}

		// Does the index file exist?
		File idxFile = new File(idxFileName);
		if (!idxFile.exists() && !idxFile.canRead()) {
			return false;
		}

		/*****************************************************************************
		 * Is it up-to-date, that means, has been the index file created after
		 * the trace file?
		 *****************************************************************************/
		long traceTs = traceFile.lastModified();
		// The index counts as current when its modification time is not earlier than the trace
		// file's; equal times pass.
		long idxTs = idxFile.lastModified();
		if (idxTs < traceTs) { // is the index file outdated?
			return false;
		}

		return true;
	}

	private boolean createIndex() throws InternalTraceException {

		String fileName = null;

		if (traceFile == null) {
			if (TRACE.beDebug()) {
				TRACE.debugT("createIndex: trace file is null. Returning false.");
			}
			return false;
		}

		try {
			LineNumberReader in = null;
			DataOutputStream out = null;
			try {
				// fileName follows whichever file is being opened, so a FileNotFoundException
				// reports the right name.
				fileName = traceFile.getName();
				in = new LineNumberReader(new InputStreamReader(new FileInputStream(traceFile), "UTF-8"));
				fileName = idxFileName;
				out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
				String line;
				StringBuffer sb = null;
				long pos_b = 0;
				long pos_e;
				long len;
				long off = 0;
				int line_b = 0;
				int line_e = 0;
				for (;;) {
					line = in.readLine();
					if (line == null) {
						break;
					}
					// Byte offsets are counted as the UTF-8 length of the line plus the delimiter
					// length, since readLine drops the delimiter.
					len = line.getBytes("UTF-8").length + lineDelimiterLenght;
					// off holds the byte offset just past the current line, delimiter included.
					off += len;
					line = line.trim();
					if (line.equalsIgnoreCase(SQLTraceParser.OPEN_RECORD)) {
						// The start offset is the first byte of the open-record line. If 100 bytes
						// precede it and it is 8 bytes plus a 2-byte delimiter, off is 110 and
						// pos_b is 100. getLineNumber gives that line's 1-based number.
						pos_b = off - len;
						line_b = in.getLineNumber();
					} else if (line.equalsIgnoreCase(SQLTraceParser.CLOSE_RECORD)) {
						// The end offset lies just past the close line's delimiter, so bytes pos_b
						// up to pos_e hold the whole record with its trailing line break.
						pos_e = off;
						line_e = in.getLineNumber();
						if (sb != null) { // Does the record contains an id?
							out.writeUTF(sb.toString());
							out.writeLong(pos_b);
							out.writeLong(pos_e);
							out.writeInt(line_b);
							out.writeInt(line_e);
						}
					} else if (line.startsWith(ID_B) && line.endsWith(ID_E)) {
						// The id is the text between the open and close id tags. sb keeps the last
						// id seen until a later id line replaces it.
						sb = new StringBuffer(line);
						sb.delete(0, ID_B.length());
						sb.delete(sb.length() - ID_E.length(), sb.length());

					}
				}
			} finally {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			}
		} catch (final FileNotFoundException e) {
			throw new InternalTraceException(TRACE, Reason.FILE_NOT_FOUND, new Object[] {fileName}, e);
		} catch (final IOException e) {
			InternalTraceException.traceException(TRACE, Reason.EXTERNAL_ERROR, new Object[] {e.getMessage()}, e);
			return false;
		}

		return true;
	}

	private String getRawRecordUsingIndexImpl(final String id) throws InternalTraceException {
		final RecordIndex idx = getIndexData(id);
		if (idx == null) {
			return null;
		}

		RandomAccessFile traceFile = null;
		try {
			traceFile = new RandomAccessFile(this.traceFile, "r");
		} catch (final FileNotFoundException e) {
			throw new InternalTraceException(TRACE, Reason.FILE_NOT_FOUND, new Object[] {this.traceFile.getName()}, e);
		}
		// The byte count is the end offset minus the start offset. The int cast bounds a record to
		// Integer.MAX_VALUE bytes.
		final int len = (int) (idx.getToBytes() - idx.getFromBytes());
		final byte[] b = new byte[len];
		try {
			traceFile.seek(idx.getFromBytes());
			traceFile.readFully(b);
			traceFile.close();
		} catch (final IOException e) {
			throw new InternalTraceException(TRACE, Reason.EXTERNAL_ERROR, new Object[] {e.getMessage()}, e);
		}

		try {
			final String record = new String(b, "UTF-8");
			return record;
		} catch (final UnsupportedEncodingException e) {
			throw new InternalTraceException(TRACE, Reason.EXTERNAL_ERROR, new Object[] {e.getMessage()}, e);
		}
	}

	private int getLineDelimiterLength(final File file) throws InternalTraceException {
		// The system separator length is the fallback when the file has no first line.
		final int len = System.getProperty("line.separator").length();

		try {
			BufferedReader reader = null;
			DataInputStream stream = null;
			try {

				reader = new BufferedReader(new FileReader(file));

				final String firstLine = reader.readLine();

				if (firstLine == null) {
					return len;
				}

				final int linelen = firstLine.length();
				stream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));

				// Skipping the first line's character count as bytes lands on its delimiter when
				// each of its characters takes one byte. CR followed by LF gives 2; anything else
				// gives 1.
				stream.skipBytes(linelen);
				final int first = stream.read();
				final int second = stream.read();

				if ((first == '\r') && (second == '\n')) {
					return 2;
				}
				return 1;
			} finally {
				if (reader != null) {
					reader.close();
				}
				if (stream != null) {
					stream.close();
				}
			}
		} catch (final FileNotFoundException e) {
			throw new InternalTraceException(TRACE, Reason.PATH_FILE_NOT_FOUND, new Object[] {file.getAbsolutePath(), file.getName()}, e);
		} catch (final IOException e) {
			throw new InternalTraceException(TRACE, Reason.EXTERNAL_ERROR, new Object[] {e.getMessage()}, e);
		}
	}

	/**
	 * The result of File.delete is not checked.
	 */
	private void deleteIndex() throws Exception {
		final File f = new File(idxFileName);
		f.delete();
	}
}
