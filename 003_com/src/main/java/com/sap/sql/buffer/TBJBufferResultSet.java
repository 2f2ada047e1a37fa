/*
 * Serves a forward-only, read-only JDBC result set over buffered table records, fetched one next()
 * call at a time from a TBJBufferObject and read through the column getters. next() follows one of
 * three paths: single-buffered tables (type 2) go through nextSingle, a complete key reads one
 * record directly, and a partial key walks an iterator over entries sharing the key prefix. A
 * candidate becomes current and is counted only after the BufferRecordProcessor verifies the
 * search condition. Getters funnel through getValue, which checks closed, exhausted and not-opened
 * state in that order, and closeImplicitly releases the object's cursor when rows run out.
 */
package com.sap.sql.buffer;

import com.sap.sql.log.Syslog;
import com.sap.sql.tabstat.TableStatisticsManager;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

/**
 * Package-private: built inside this package with the owning buffer, the buffered table object, a
 * consistency counter read by the caller, an optional search key, the record processor, a row
 * limit and a data source name. Positioning is forward only, and the update, scroll and metadata
 * methods of the ResultSet interface are not served.
 */
class TBJBufferResultSet implements ResultSet
{
	/**
	 * Trace location shared by all instances; the entering, exiting and trace calls all go through
	 * the buffer with this location, and next() first lets the buffer check and set its trace
	 * level.
	 */
	private static final Location TRACE =
		Location.getLocation(TBJBufferResultSet.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

	/**
	 * Type selectors passed to getNumber and getValueOfType. The numeric ones, INTEGER through
	 * BIG_DECIMAL, choose the class getNumber parses a String into and whether a Number is
	 * converted to BigDecimal; the rest choose the class isInstanceOf accepts.
	 */
	private static final int INTEGER = 0;
	private static final int SHORT = 1;
	private static final int LONG = 2;
	private static final int DOUBLE = 3;
	private static final int FLOAT = 4;
	private static final int BYTE = 5;
	private static final int BIG_DECIMAL = 6;
	private static final int DATE = 8;
	private static final int TIME = 9;
	private static final int TIMESTAMP = 10;
	/**
	 * READER and CLOB both accept a char[] value, while INPUT_STREAM, BLOB and BYTE_ARRAY all
	 * accept a byte[]; the selectors differ only in the wrapper the calling getter builds around
	 * the array.
	 */
	private static final int READER = 11;
	private static final int INPUT_STREAM = 12;
	private static final int BLOB = 13;
	private static final int CLOB = 14;
	/**
	 * BOOLEAN is the only selector for which getValueOfType converts a value of the wrong class
	 * instead of raising TypeMismatchException.
	 */
	private static final int BOOLEAN = 15;
	private static final int BYTE_ARRAY = 16;

	// access support classes
	private TBJBuffer buffer;			// access to owner
	/**
	 * Set to null by closeImplicitly, so any method that dereferences it must first rule out
	 * resultSetIsExhausted; next() and getValue both test that flag before touching the object.
	 */
	private TBJBufferObject object;		// access to buffered table
	/**
	 * Record the getters read from. On single-buffered tables it can hold
	 * TBJBufferRecord.NOT_FOUND_RECORD after the first next() call; closeImplicitly resets it to
	 * null.
	 */
	private TBJBufferRecord current;	// access to buffered record
	/**
	 * Starts as the caller's search key. On the partial-key path next() replaces it with the key
	 * of each record it delivers, so a relocation after a consistency change restarts from the
	 * last delivered entry rather than from the beginning.
	 */
	private TBJBufferKey key;			// boundary key for locate method
	/**
	 * Verifies each candidate record against the search condition and maps column indexes or names
	 * to positions inside a record for getValue.
	 */
	private BufferRecordProcessor processor;

	// support for next method
	private Iterator recordIterator;
	/**
	 * Counts next() calls that passed the closed, exhausted, row-limit and buffer-ready checks. It
	 * is raised before any record is read, so the value 1 marks the initial lookup on every path,
	 * and getValue and wasNull treat 0 as not yet opened.
	 */
	private int nextCalls;
	/**
	 * Upper bound for currentRowNumber; the constructor turns 0 into Integer.MAX_VALUE, which
	 * makes the limit unreachable in practice.
	 */
	private int maxRows;
	/**
	 * Counts only rows that passed the search condition. getRow returns it, and it is never reset,
	 * so after the end it still holds the number of rows delivered.
	 */
	private int currentRowNumber = 0;		// no row for call of next()

	// consistency checks
	private int savedConsistencyCounter;

	// true if the last value read was null
	private boolean wasNull = false;

	// nextCalls == 0: not open, no normal end
	// object == null: normal end
	private boolean resultSetIsClosed = false;
	/**
	 * Set only by closeImplicitly. Once true, next() returns false without touching the buffer,
	 * the getters and wasNull raise ResultSetExhaustedException, and close() skips the cursor
	 * release because it already happened.
	 */
	private boolean resultSetIsExhausted = false;
	/**
	 * True when the key supplies as many values as the table has key fields; next() then reads one
	 * record directly instead of iterating over entries.
	 */
	private boolean fullKeyGiven;
	/**
	 * Number of leading key values an entry must match on the partial-key path. It keeps the
	 * caller's count even after key has been replaced by full record keys, so later comparisons
	 * still use only the prefix.
	 */
	private int searchKeyCount;
	/**
	 * Handed with the table name to TableStatisticsManager for each next() that returns true.
	 */
	private String dataSourceName;

	/**
	 * Example: a table with three key fields and a key supplying one value gives searchKeyCount 1
	 * and fullKeyGiven false. A null key gives a count of 0, so the partial-key path is taken
	 * unless the table reports zero key fields. The object must be non-null because its key count
	 * is read here.
	 */
	TBJBufferResultSet (
		TBJBuffer buffer,
		TBJBufferObject object,
		int savedConsistencyCounter,
		TBJBufferKey key,
		BufferRecordProcessor processor,
		int maxRows,
		String dataSourceName)
	{
		int givenKeyCount = key != null ? key.getValueCount() : 0;

		this.nextCalls = 0;
		this.buffer = buffer;
		this.object = object;
		this.savedConsistencyCounter = savedConsistencyCounter;
		this.key = key;
		this.processor = processor;
		this.searchKeyCount = givenKeyCount;
		this.fullKeyGiven =
			(object.getKeyCount() == givenKeyCount);
		// Example: maxRows 0 becomes Integer.MAX_VALUE, so the limit check in next() never ends
		// the set; maxRows 5 lets five verified rows through and the sixth call ends it.
		this.maxRows = maxRows == 0 ? Integer.MAX_VALUE : maxRows;
		this.dataSourceName = dataSourceName;
	}

	// interface ResultSet
	public boolean next ()
		throws BufferNotAvailableException, DataWasDisplacedException, ObjectInconsistentException, BufferResetException, ResultSetClosedException, ExternalBufferException
	{
		// next() checks in a fixed order: a closed set throws, an exhausted one returns false, a
		// reached row limit ends the set, and an unready buffer throws. Only then is nextCalls
		// raised and the buffer type read. A path that finds no row calls closeImplicitly so the
		// object's cursor is released. The displaced-data and verification failures unlock the hot
		// object and close the set before throwing.
		TBJBufferData data;
		TBJBufferRecord record = null;
		TBJBufferKey recordKey = null;
		boolean found = false;
		int actualConsistencyCounter;
		int bufType;

		final String method = "next()";
		final String methodName = "next";

		// check environment
		
		buffer.checkAndSetTraceLevel(TRACE);

		if (buffer.isPathOn())
		{
			buffer.entering(TRACE, "next()");
		}

		// is current operation allowed ?

		try
		{
			// check resultSet state
			if (resultSetIsClosed)
			{
				// A closed set throws before exhaustion is considered, so next() after close()
				// fails, while next() after the natural end just keeps returning false.
				throw (ResultSetClosedException) buffer.getAndLogBufferException(
					11, getClass(), methodName);
			}

			if (resultSetIsExhausted)
			{
				// Returning here matters because object is already null after closeImplicitly; the
				// code below would dereference it.
				return false;
			}

			// Example: with maxRows 3 and three rows delivered, currentRowNumber is 3, so the
			// fourth call releases the cursor and returns false without reading the buffer.
			if (currentRowNumber >= maxRows)
			{
				closeImplicitly();
				return false;
			}

			// check buffer state
			if (!buffer.isReady())
			{
				// Tested before nextCalls is raised, so a refused call does not count as the
				// initial lookup and a later retry still performs it.
				throw buffer.getAndLogBufferNotAvailableException(getClass(), methodName);
			}

			// record next call
			bufType = object.getTable().getBufType();
			// Raised before the paths below, which use the value 1 to mean the initial lookup and
			// larger values to mean continuation.
			nextCalls++;

			// Single-buffered tables skip the lock, consistency and displacement sequence below;
			// nextSingle takes the hot lock itself, and only on its first call.
			if (bufType == 2)
			{
				// SINGLE buffer

				found = nextSingle();

				// stat handler
				if (found)
				{
					// Records one read in the table statistics for each true return of this path.
					TableStatisticsManager.getInstance().recordBufferNext(dataSourceName, object.getTableName());
				}

				if (buffer.isDebugOn())
				{
					buffer.trace (
						100,
						TRACE,
						"    found= " + found);
				}
				return found;
			}

			// check object consistency
			actualConsistencyCounter = object.waitAndLockHotObject(buffer);

			// read the extended buffer data pointer

			data = object.getData();

			// A missing data pointer or a nonzero reachability means the data was removed while
			// unlocked; the miss is counted, the lock released and the set closed before
			// DataWasDisplacedException is raised.
			if (data == null || data.getReachability() != 0)
			{
				// data has been removed asynchronously, no further access possible
				String objName = object.getName();

				buffer.missedReads();

				object.unlockHotObject();

				// close() finds the set not exhausted, so it runs closeImplicitly and sets object
				// to null; that is why the name was read into objName first.
				close();

				throw (DataWasDisplacedException) buffer.getAndLogBufferException(
					10, getClass(), methodName,
					new Object[] { objName });
			}

			if (fullKeyGiven)
			{
				// full key
				if (buffer.isDebugOn())
				{
					buffer.trace (
						100,
						TRACE,
						"    full key is given");
				}

				// A full key is looked up only once: the first call reads the one record for the
				// key, and every later call reports no row and ends the set.
				if (nextCalls == 1)
				{
					record = data.getRecord(buffer, key);

					// no record found, verify not needed

					if (record != null)
					{
						// found candidate, verify

						try
						{
							// A record exists for the key but must still satisfy the rest of the
							// search condition; any exception from the processor is wrapped in
							// ExternalBufferException after unlocking and closing.
							found = processor.verifySearchCondition(record);
						}
						catch (Exception ex)
						{
							String objName = object.getName();

							object.unlockHotObject();

							close();

							throw (ExternalBufferException) buffer.getAndLogBufferException(
								16, getClass(), methodName,
								new Object[] { "Exception while verifying search condition on record \" " + record + "\" of \"" + objName + "\""},
								ex);
						}

						if (found)
						{
							current = record;
							// Counted only after verification, so getRow and the row limit reflect
							// delivered rows, not looked-up candidates.
							currentRowNumber++;
						}
					}
				}
				else
				{
					found = false;
				}

				// Unlocked before the end-of-set handling; the statistics call below only runs
				// when found, because on the other path closeImplicitly has just set object to
				// null.
				object.unlockHotObject();

				if (!found)
				{
					closeImplicitly();
				}

				// stat handler
				if (found)
				{
					TableStatisticsManager.getInstance().recordBufferNext(dataSourceName, object.getTableName());
				}

				if (buffer.isDebugOn())
				{
					buffer.trace (
						100,
						TRACE,
						"    found= " + found);
				}
				return found;
			}
			else
			{
				// partial key

				if (nextCalls == 1 || actualConsistencyCounter != savedConsistencyCounter)
				{
					if (buffer.isDebugOn())
					{
						buffer.trace (
							100,
							TRACE,
							"    localize key");
					}

					// Positions an iterator at the current key: on the first call that is the
					// caller's partial key, later it is the key of the last delivered record. The
					// lookup is repeated whenever the consistency counter differs from the saved
					// one, because the previous iterator was built over data that has since
					// changed.
					recordIterator = data.locateRecord(buffer, key);

					// Saving the new counter lets following calls keep using this iterator until
					// the data changes again.
					savedConsistencyCounter = actualConsistencyCounter;

					// on a repeated call skip the entry delivered last

					if (nextCalls > 1 && recordIterator.hasNext())
					{
						// Example: the previous call delivered the record with key (1,5,7), which
						// was stored in key; after a change the iterator is rebuilt from (1,5,7),
						// and this step passes over that first entry so it is not returned twice.
						recordIterator.next();

						if (buffer.isDebugOn())
						{
							buffer.trace (
								100,
								TRACE,
								"    chain ahead (" + nextCalls + "): " + object.getName() + ", " + key);
						}
					}
				}

				// Scans forward until a record passes the search condition; a matching key whose
				// record fails verification is passed over and the scan continues with the next
				// entry.
				while (!found && recordIterator.hasNext())
				{
					Map.Entry entry = (Map.Entry) recordIterator.next();

					recordKey = (TBJBufferKey) entry.getKey();

					// Only the first searchKeyCount values are compared. Example: with key fields
					// (A,B,C) and a given A=1 the count is 1, so (1,5,7) and (1,6,0) both match,
					// even after key has become the full key (1,5,7).
					if (recordKey.matchTo(buffer, key, searchKeyCount))
					{
						if (buffer.isDebugOn())
						{
							buffer.trace (
								100,
								TRACE,
								"    record was found");
						}

						record = (TBJBufferRecord) entry.getValue();

						try
						{
							found = processor.verifySearchCondition(record);
						}
						catch (Exception ex)
						{
							String objName = object.getName();

							object.unlockHotObject();

							close();

							throw (ExternalBufferException) buffer.getAndLogBufferException(
								16, getClass(), methodName,
								new Object[] { "Exception while verifying search condition on record \" " + record + "\" of \"" + objName + "\""},
								ex);
						}

						if (found)
						{
							break;
						}
					}
					else
					{
						// no further match possible
						if (buffer.isDebugOn())
						{
							buffer.trace (
								100,
								TRACE,
								"    record was found but key does not match");
						}

						// The first non-matching key stops the scan, relying on entries with the
						// given prefix being adjacent in iteration order; found stays false, so
						// the set is ended below.
						break;
					}
				}

				if (found)
				{
					if (buffer.isDebugOn())
					{
						buffer.trace (
							100,
							TRACE,
							"    record fulfills search condition");
					}
					
					current = record;
					currentRowNumber++;
					// Remembered so a relocation on a later call can restart from this record.
					key = recordKey;
				}

				object.unlockHotObject();

				if (!found)
				{
					closeImplicitly();
				}

				// stat handler
				if (found)
				{
					// Only reached when found, since on the other path closeImplicitly has already
					// set object to null.
					TableStatisticsManager.getInstance().recordBufferNext(dataSourceName, object.getTableName());
				}

				if (buffer.isDebugOn())
				{
					buffer.trace (
						100,
						TRACE,
						"    found= " + found + ", current row number= " + currentRowNumber);
				}
				return found;
			}
		}
		catch (TypeMismatchException ex)
		{
			// A TypeMismatchException while building the result is handled as an inconsistent
			// buffered table: the object is cleared when its data area no longer exists, otherwise
			// its table is removed from the directory, and ObjectInconsistentException is raised
			// with the cause attached.
			String objName;
			// unrecoverable sql result building fault

			if (object != null)
			{
				// object is null once closeImplicitly has run; the cleanup is then skipped and the
				// exception carries a null name.
				objName = object.getName();

				object.unlockHotObject();

				// The buffer's monitor together with syncBegin and beginModification brackets the
				// change to shared buffer structures; endModification and syncEnd below close them
				// in reverse order on the same path.
				synchronized (buffer)
				{
					buffer.syncBegin(object);

					buffer.beginModification();

					if (!object.isExistent(buffer))
					{
						// object data area has been freed
						// clear reference object fields
						object.clear(buffer);
					}
					else
					{
						// handle object inconsistences
						TBJBufferDirectory dir = buffer.getDirectory();

						// Removes the table's entry from the buffer directory instead of clearing
						// the object, because the object's data area still exists.
						dir.removeTable(object.getTableName());
					}

					buffer.endModification();

					buffer.syncEnd();
				}
			}
			else
			{
				objName = null;
			}

			// close() after the cleanup; if the set had already reached its end this only marks it
			// closed.
			close();

			throw (ObjectInconsistentException) buffer.getAndLogBufferException(
				5, getClass(), methodName,
				new Object[] { objName },
				ex);
		}
		catch (BufferResetException ex)
		{
			// A buffer reset ends the set, releasing the cursor if it was still open, and is
			// rethrown unchanged to the caller.
			close();
			throw ex;
		}
		finally
		{
			if (buffer.isPathOn())
			{
				buffer.exiting(TRACE, "next");
			}
		}
	}

	/**
	 * Idempotent: the closed flag is set first, so a second call returns at once. An exhausted set
	 * already released its cursor, so only the flag changes; otherwise closeImplicitly releases it
	 * before the readiness check, so the cursor is released even when BufferNotAvailableException
	 * is thrown.
	 */
	public void close () throws BufferNotAvailableException
	{
		final String method = "close()";
		final String methodName = "close";

		if (buffer.isPathOn())
		{
			buffer.entering(TRACE, "close()");
		}

		try
		{
			if (resultSetIsClosed)
			{
				// idempotent
				return;
			}

			resultSetIsClosed = true;

			if (resultSetIsExhausted)
			{
				// already closed implicitly with end of resultSet
				return;
			}

			closeImplicitly();

			if (!buffer.isReady())
			{
				throw buffer.getAndLogBufferNotAvailableException(
					getClass(), methodName);
			}
		}
		finally
		{
			if (buffer.isPathOn())
			{
				buffer.exiting(TRACE, methodName);
			}
		}
	}
	
	/**
	 * Reports whether the last column read found null. Checks run in the same order as getValue:
	 * closed, then exhausted, then not opened.
	 */
	public boolean wasNull
		()
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException
	{
		final String method = "wasNull()";
		final String methodName = "wasNull";

		if (buffer.isPathOn())
		{
			buffer.entering(TRACE, "wasNull()");
		}

		try
		{
			if (resultSetIsClosed)
			{
				throw (ResultSetClosedException) buffer.getAndLogBufferException(
					11, getClass(), methodName);
			}

			if (resultSetIsExhausted)
			{
				throw (ResultSetExhaustedException) buffer.getAndLogBufferException(
					13, getClass(), methodName);
			}

			if (nextCalls == 0)
			{
				throw (ResultSetNotOpenedException) buffer.getAndLogBufferException(
					12, getClass(), methodName);
			}

			// The flag is written only by getValue, which every column getter passes through, so
			// it reflects the most recent getter call on the current row.
			return wasNull;
		}
		finally
		{
			if (buffer.isPathOn())
			{
				buffer.exiting(TRACE, methodName, new Boolean (wasNull));
			}
		}
	}

	/**
	 * Any non-null value is turned into text with toString, so numbers, dates and Booleans are all
	 * readable as strings.
	 */
	public String getString
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException
	{
		Object value = null;

		final String method = "getString(int)";
		final String methodName = "getString";

		if (buffer.isPathOn())
		{
			buffer.entering(TRACE, "getString(int)", new Object[] { new Integer (columnIndex) });
		}

		try
		{
			value = getValue(methodName, true, columnIndex, null);

			// A null value gives null; the cast only gives that branch a String type.
			return value != null ? value.toString() : (String) value;
		}
		finally
		{
			if (buffer.isPathOn())
			{
				buffer.exiting(TRACE, "getString", value);
			}
		}
	}

	/**
	 * A null column gives 0, and wasNull tells it apart from a stored zero. A stored Number is
	 * narrowed with intValue, so a Long 5000000000 comes back as 705032704.
	 */
	public int getInt
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getInt(int)";
		final String methodName = "getInt";

		Number number = getNumber(method, methodName, true, columnIndex, null, INTEGER);

		return number != null ? number.intValue() : 0;
	}

	/**
	 * getValueOfType raises TypeMismatchException only in its last branch, which the BOOLEAN
	 * selector never reaches. A stored Boolean is returned as is; any other value goes through
	 * Boolean(String), so "TRUE" gives true while "1" or "yes" give false.
	 */
	public boolean getBoolean
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException
	{
		Boolean result = null;

		final String method = "getBoolean(int)";
		final String methodName = "getBoolean";

		try
		{
			result = (Boolean) getValueOfType(method, methodName, BOOLEAN, true, columnIndex, null);
		}
		catch (TypeMismatchException ex)
		{
			// method never throws TypeMismatchException
		}

		// Null gives false, with wasNull set so the caller can tell it from a stored false.
		return result != null ? result.booleanValue() : false;
	}

	/**
	 * Example: a stored Integer 300 is narrowed by byteValue to 44, whereas the String "300" is
	 * parsed with Byte, fails, and ends in TypeMismatchException.
	 */
	public byte getByte
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getByte(int)";
		final String methodName = "getByte";

		Number number = getNumber(method, methodName, true, columnIndex, null, BYTE);

		return number != null ? number.byteValue() : (byte) 0;
	}

	/**
	 * A String is parsed with Short, so "40000" fails with TypeMismatchException, while a stored
	 * Integer 40000 is narrowed to -25536.
	 */
	public short getShort
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getShort(int)";
		final String methodName = "getShort";

		Number number = getNumber(method, methodName, true, columnIndex, null, SHORT);

		return number != null ? number.shortValue() : (short) 0;
	}

	/**
	 * A String is parsed as a whole number: "12" gives 12 and "12.0" raises TypeMismatchException,
	 * while a stored Double 12.9 is truncated by longValue to 12.
	 */
	public long getLong
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getLong(int)";
		final String methodName = "getLong";

		Number number = getNumber(method, methodName, true, columnIndex, null, LONG);

		return number != null ? number.longValue() : (long) 0;
	}

	/**
	 * A stored Double is narrowed with floatValue; a String is parsed with Float, which also
	 * accepts exponent forms such as "1e3".
	 */
	public float getFloat
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getFloat(int)";
		final String methodName = "getFloat";

		Number number = getNumber(method, methodName, true, columnIndex, null, FLOAT);

		return number != null ? number.floatValue() : (float) 0;
	}

	/**
	 * Null gives 0.0; a stored BigDecimal is converted with doubleValue, which may round.
	 */
	public double getDouble
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getDouble(int)";
		final String methodName = "getDouble";

		Number number = getNumber(method, methodName, true, columnIndex, null, DOUBLE);

		return number != null ? number.doubleValue() : 0.0D;
	}

	/**
	 * The scale variant is not served: the call is routed to Syslog's unsupported-method error and
	 * null is returned.
	 */
	public BigDecimal getBigDecimal
		(int columnIndex, int scale)
		throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getBigdecimal(int, int)");
		return null;
	}

	/**
	 * Only a byte[] value is accepted; anything else, including a char[], raises
	 * TypeMismatchException.
	 */
	public byte[] getBytes
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getBytes(int)";
		final String methodName = "getBytes";

		byte[] ba = (byte[]) getValueOfType(method, methodName, BYTE_ARRAY, true, columnIndex, null);
		byte[] ba_out;

		if (ba != null)
		{
			// The copy keeps the returned array separate from the one getValue returned, so writes
			// by the caller do not reach it.
			ba_out = new byte[ba.length];

			System.arraycopy(ba, 0, ba_out, 0, ba.length);
		}
		else
		{
			ba_out = null;
		}

		return ba_out;
	}

	/**
	 * Only a java.sql.Date passes the type check; a Timestamp or a String in the column raises
	 * TypeMismatchException. The clone gives the caller its own mutable object.
	 */
	public java.sql.Date getDate
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getDate(int)";
		final String methodName = "getDate";

		Date date = (Date) getValueOfType(method, methodName, DATE, true, columnIndex, null);

		return date != null ? (Date) date.clone() : null;
	}

	/**
	 * Only a java.sql.Time passes; the clone gives the caller a separate object.
	 */
	public java.sql.Time getTime
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getTime(int)";
		final String methodName = "getTime";

		Time time = (Time) getValueOfType(method, methodName, TIME, true, columnIndex, null);

		return time != null ? (Time) time.clone() : null;
	}

	/**
	 * Only a java.sql.Timestamp passes; the clone gives the caller a separate object.
	 */
	public java.sql.Timestamp getTimestamp
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getTimestamp(int)";
		final String methodName = "getTimestamp";

		Timestamp ts = (Timestamp) getValueOfType(method, methodName, TIMESTAMP, true, columnIndex, null);

		return ts != null ? (Timestamp) ts.clone() : null;
	}
	
	/**
	 * Takes the same path as getTimestamp(int) and returns a clone of the stored Timestamp.
	 */
	public Timestamp getTimestamp
		(int columnIndex, Calendar cal)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getTimestamp(int, Calendar)";
		final String methodName = "getTimestamp";

		Timestamp ts = (Timestamp) getValueOfType(method, methodName, TIMESTAMP, true, columnIndex, null);

		return ts != null ? (Timestamp) ts.clone() : null;
	}

	/**
	 * Not served: routed to Syslog's unsupported-method error, after which null is returned.
	 */
	public java.io.InputStream getAsciiStream
		(int columnIndex)
		throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getAsciiStream(int)");
		return null;
	}

	public java.io.InputStream getUnicodeStream
		(int columnIndex)
		throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getUnicodeStream(int)");
		return null;
	}

	/**
	 * Accepts only a byte[] value. ByteArrayInputStream reads the array getValue returned
	 * directly, without the copy getBytes makes.
	 */
	public java.io.InputStream getBinaryStream
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getBinaryStream(int)";
		final String methodName = "getBinaryStream";

		byte[] byteArray = (byte[]) getValueOfType(method, methodName, INPUT_STREAM, true, columnIndex, null);

		return byteArray != null ? new ByteArrayInputStream(byteArray) : null;
	}

	/**
	 * Same conversion as getBoolean(int); byIndex false makes getValue resolve the column by name
	 * through the processor, so the index argument 0 is unused.
	 */
	public boolean getBoolean
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException
	{
		Boolean result = null;

		final String method = "getBoolean(String)";
		final String methodName = "getBoolean";

		try
		{
			result = (Boolean) getValueOfType(method, methodName, BOOLEAN, false, 0, columnName);
		}
		catch (TypeMismatchException ex)
		{
			// method never throws TypeMismatchException
		}

		return result != null ? result.booleanValue() : false;
	}

	public String getString
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException
	{
		Object value = null;

		final String method = "getString(String)";
		final String methodName = "getString";

		if (buffer.isPathOn())
		{
			buffer.entering(TRACE, "getString(String)", new Object[] { columnName });
		}

		try
		{
			value = getValue(methodName, false, 0, columnName);

			return value != null ? value.toString() : (String) value;
		}
		finally
		{
			if (buffer.isPathOn())
			{
				buffer.exiting(TRACE, "getString", value);
			}
		}
	}

	/**
	 * The name-based numeric getters pass byIndex false, so getValue asks the processor for the
	 * position of columnName and the 0 index is ignored; conversion and null handling match the
	 * index-based forms.
	 */
	public byte getByte
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getByte(String)";
		final String methodName = "getByte";

		Number number = getNumber(method, methodName, false, 0, columnName, BYTE);

		return number != null ? number.byteValue() : (byte) 0;
	}

	public short getShort
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getShort(String)";
		final String methodName = "getShort";

		Number number = getNumber(method, methodName, false, 0, columnName, SHORT);

		return number != null ? number.shortValue() : (short) 0;
	}

	public int getInt
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getInt(String)";
		final String methodName = "getInt";

		Number number = getNumber(method, methodName, false, 0, columnName, INTEGER);

		return number != null ? number.intValue() : 0;
	}

	public long getLong
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getLong(String)";
		final String methodName = "getLong";

		Number number = getNumber(method, methodName, false, 0, columnName, LONG);

		return number != null ? number.longValue() : 0;
	}

	public float getFloat
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getFloat(String)";
		final String methodName = "getFloat";

		Number number = getNumber(method, methodName, false, 0, columnName, FLOAT);

		return number != null ? number.floatValue() : (float)0;
	}

	public double getDouble
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getDouble(String)";
		final String methodName = "getDouble";

		Number number = getNumber(method, methodName, false, 0, columnName, DOUBLE);

		return number != null ? number.doubleValue() : (double)0;
	}

	public BigDecimal getBigDecimal
		(String columnName, int scale)
		throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getBigDecimal(String, int)");
		return null;
	}

	public byte[] getBytes
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getBytes(String)";
		final String methodName = "getBytes";

		// Same type check and copy as getBytes(int), with the column resolved by name.
		byte[] ba = (byte[]) getValueOfType(method, methodName, BYTE_ARRAY, false, 0, columnName);
		byte[] ba_out;

		if (ba != null)
		{
			ba_out = new byte[ba.length];

			System.arraycopy(ba, 0, ba_out, 0, ba.length);
		}
		else
		{
			ba_out = null;
		}

		return ba_out;
	}

	public java.sql.Date getDate
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getDate(int)";
		final String methodName = "getDate";

		Date date = (Date) getValueOfType(method, methodName, DATE, false, 0, columnName);

		return date != null ? (Date) date.clone() : null;
	}

	public java.sql.Time getTime
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getTime(int)";
		final String methodName = "getTime";

		Time time = (Time) getValueOfType(method, methodName, TIME, false, 0, columnName);

		return time != null ? (Time) time.clone() : null;
	}

	public java.sql.Timestamp getTimestamp
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getTimestamp(String)";
		final String methodName = "getTimestamp";

		Timestamp ts = (Timestamp) getValueOfType(method, methodName, TIMESTAMP, false, 0, columnName);

		return ts != null ? (Timestamp) ts.clone() : null;
	}
	
	public Timestamp getTimestamp
		(String columnName, Calendar cal)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getTimestamp(String, Calendar)";
		final String methodName = "getTimestamp";

		Timestamp ts = (Timestamp) getValueOfType(method, methodName, TIMESTAMP, false, 0, columnName);

		return ts != null ? (Timestamp) ts.clone() : null;
	}
	
	public java.io.InputStream getAsciiStream
		(String columnName)
		throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getAsciiStream(String)");
		return null;
	}

	public java.io.InputStream getUnicodeStream
		(String columnName)
		throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getUnicodeStream(String)");
		return null;
	}

	public java.io.InputStream getBinaryStream
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getBinaryStream(int)";
		final String methodName = "getBinaryStream";

		byte[] byteArray = (byte[]) getValueOfType(method, methodName, INPUT_STREAM, false, 0, columnName);

		return byteArray != null ? new ByteArrayInputStream(byteArray) : null;
	}

	/**
	 * Warnings are never collected, so after the closed check the result is null; an exhausted but
	 * not closed set still answers.
	 */
	public SQLWarning getWarnings ()
		throws SQLException
	{
		final String method = "getWarnings()";
		final String methodName = "getWarnings";

		if (buffer.isPathOn())
		{
			buffer.entering(TRACE, "getWarnings()");
		}

		try
		{
			if (resultSetIsClosed)
			{
				throw (ResultSetClosedException) buffer.getAndLogBufferException(
					11, getClass(), methodName);
			}

			return null; // no support for warnings
		}
		finally
		{
			if (buffer.isPathOn())
			{
				buffer.exiting(TRACE, "getWarnings", null);
			}
		}
	}

	/**
	 * There is no warning state, so this succeeds even on a closed set.
	 */
	public void clearWarnings () throws SQLException
	{
		// no warnings are kept
	}

	/**
	 * Not served: routed to Syslog's unsupported-method error, after which null is returned.
	 */
	public String getCursorName () throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getCursorName()");
		return null;
	}

	/**
	 * No metadata object is built; column positions are known only through the processor.
	 */
	public ResultSetMetaData getMetaData () throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getMetaData()");
		return null;
	}

	/**
	 * Returns dates, times, timestamps and arrays as copies made by cloneValue, and any other
	 * value as stored.
	 */
	public Object getObject
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException
	{
		Object value = null, result = null;

		final String method = "getObject(int)";
		final String methodName = "getObject";

		if (buffer.isPathOn())
		{
			buffer.entering(TRACE, "getObject(int)", new Object[] { new Integer (columnIndex) });
		}

		try
		{
			value = getValue(methodName, true, columnIndex, null);
			// The copy is made after getValue, so wasNull reflects the stored value and the trace
			// records the copy handed out.
			result = cloneValue(value);

			return result;
		}
		finally
		{
			if (buffer.isPathOn())
			{
				buffer.exiting(TRACE, "getObject", result);
			}
		}
	}

	public Object getObject
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException
	{
		Object value = null, result = null;

		final String method = "getObject(String)";
		final String methodName = "getObject";

		if (buffer.isPathOn())
		{
			buffer.entering(TRACE, "getObject(String)", new Object[] { columnName });
		}

		try
		{
			value = getValue(methodName, false, 0, columnName);
			result = cloneValue(value);

			return result;
		}
		finally
		{
			if (buffer.isPathOn())
			{
				buffer.exiting(TRACE, "getObject", result);
			}
		}
	}

	/**
	 * Not served; column names are resolved only inside getValue through
	 * processor.getColumnPosition.
	 */
	public int findColumn (String columnName) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "findColumn(String)");
		return 0;
	}

	/**
	 * Accepts only a char[] value; a String column raises TypeMismatchException. CharArrayReader
	 * reads the array getValue returned without copying it.
	 */
	public java.io.Reader getCharacterStream
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getCharacterStream(int)";
		final String methodName = "getCharacterStream";

		char[] charArray = (char[]) getValueOfType(method, methodName, READER, true, columnIndex, null);

		return charArray != null ? new CharArrayReader(charArray) : null;
	}

	public java.io.Reader getCharacterStream
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getCharacterStream(String)";
		final String methodName = "getCharacterStream";

		char[] charArray = (char[]) getValueOfType(method, methodName, READER, false, 0, columnName);

		return charArray != null ? new CharArrayReader(charArray) : null;
	}

	/**
	 * No default for null: the method returns null, unlike the primitive getters. Example: a
	 * stored Double 0.1 becomes BigDecimal 0.1 via its text, and a stored Integer 7 becomes 7 via
	 * valueOf.
	 */
	public BigDecimal getBigDecimal
		(int columnIndex)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getBigDecimal(int)";
		final String methodName = "getBigDecimal";

		return (BigDecimal) getNumber(method, methodName, true, columnIndex, null, BIG_DECIMAL);
	}

	public BigDecimal getBigDecimal
		(String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getBigDecimal(String)";
		final String methodName = "getBigDecimal";

		return (BigDecimal) getNumber(method, methodName, false, 0, columnName, BIG_DECIMAL);
	}

	/**
	 * The position tests and scrolling moves below are not served; each goes to Syslog's
	 * unsupported-method error and returns false or nothing.
	 */
	public boolean isBeforeFirst() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "isBeforeFirst()");
		return false;
	}

	public boolean isAfterLast() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "isAfterLast()");
		return false;
	}

	public boolean isFirst() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "isFirst()");
		return false;
	}

	public boolean isLast() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "isLast()");
		return false;
	}

	public void beforeFirst() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "beforeFirst()");
	}

	public void afterLast() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "afterLast()");
	}

	public boolean first() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "first()");
		return false;
	}

	public boolean last() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "last()");
		return false;
	}

	/**
	 * Example: after two verified rows it returns 2 and still returns 2 after next() has returned
	 * false, because closeImplicitly does not reset the counter. On single-buffered tables the
	 * first next() leaves it at 0 until the second call verifies the record.
	 */
	public int getRow() throws ResultSetClosedException
	{
		if (resultSetIsClosed)
		{
			throw (ResultSetClosedException) buffer.getAndLogBufferException(
				11, getClass(), "getRow");
		}

		return currentRowNumber;
	}

	public boolean absolute(int row) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "absolute(int)");
		return false;
	}

	public boolean relative(int rows) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "relative(int)");
		return false;
	}

	public boolean previous() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "previous()");
		return false;
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "setFetchDirection(int)");
	}

	public int getFetchDirection() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getFetchDirection()");
		return 0;
	}

	/**
	 * The requested size has no effect; only the closed state is checked.
	 */
	public void setFetchSize(int rows) throws ResultSetClosedException
	{
		// no support, always fetched separate
		if (resultSetIsClosed)
		{
			throw (ResultSetClosedException) buffer.getAndLogBufferException(
				11, getClass(), "setFetchSize");
		}
	}

	/**
	 * Returns 0 on any open set.
	 */
	public int getFetchSize() throws ResultSetClosedException
	{
		// no support, always fetched separate
		if (resultSetIsClosed)
		{
			throw (ResultSetClosedException) buffer.getAndLogBufferException(
				11, getClass(), "getFetchSize");
		}

		return 0;
	}

	/**
	 * Matches the one-way iteration of next(); the closed check is the only failure.
	 */
	public int getType() throws ResultSetClosedException
	{
		// buffer supports ResultSet.TYPE_FORWARD_ONLY only
		if (resultSetIsClosed)
		{
			throw (ResultSetClosedException) buffer.getAndLogBufferException(
				11, getClass(), "getType");
		}

		return ResultSet.TYPE_FORWARD_ONLY;
	}

	/**
	 * Read-only because the update methods below are all refused.
	 */
	public int getConcurrency() throws ResultSetClosedException
	{
		// buffer supports CONCUR_READ_ONLY only
		if (resultSetIsClosed)
		{
			throw (ResultSetClosedException) buffer.getAndLogBufferException(
				11, getClass(), "getConcurrency");
		}

		return ResultSet.CONCUR_READ_ONLY;
	}

	/**
	 * Change detection is not served; each of these goes to Syslog's unsupported-method error and
	 * returns false.
	 */
	public boolean rowUpdated() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "rowUpdated()");
		return false;
	}

	public boolean rowInserted() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "rowInserted()");
		return false;
	}

	public boolean rowDeleted() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "rowDeleted()");
		return false;
	}

	/**
	 * The update methods of the ResultSet interface are refused through Syslog's
	 * unsupported-method error; this class reads buffered records and never writes them.
	 */
	public void updateNull(int columnIndex) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateNull(int)");
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateBoolean(int, boolean)");
	}

	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateByte(int, byte)");
	}

	public void updateShort(int columnIndex, short x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateShort(int, short)");
	}

	public void updateInt(int columnIndex, int x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateInt(int, int)");
	}

	public void updateLong(int columnIndex, long x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateLong(int, long)");
	}

	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateFloat(int, float)");
	}

	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateDouble(int)");
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateBigDecimal(int, BigDecimal)");
	}

	public void updateString(int columnIndex, String x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateString(int, String)");
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateBytes(int, byte[])");
	}

	public void updateDate(int columnIndex, java.sql.Date x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateDate(int, Date)");
	}

	public void updateTime(int columnIndex, java.sql.Time x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateTime(int, Time)");
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateTimestamp(int, Timestamp)");
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateAsciiStream(int, InputStream, int)");
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateBinaryStream(int, InputStream, int)");
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateCharacterStream(int, Reader, int)");
	}

	public void updateObject(int columnIndex, Object x, int scale) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateObject(int, Object, int)");
	}

	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateObjec(int, Object)");
	}

	public void updateNull(String columnName) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateNull(String)");
	}

	public void updateBoolean(String columnName, boolean x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateBoolean(String, boolean)");
	}

	public void updateByte(String columnName, byte x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateByte(String, byte)");
	}

	public void updateShort(String columnName, short x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateShort(String, short)");
	}

	public void updateInt(String columnName, int x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateInt(String, int)");
	}

	public void updateLong(String columnName, long x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateLong(String, long)");
	}

	public void updateFloat(String columnName, float x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateFloat(String, float)");
	}

	public void updateDouble(String columnName, double x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateDouble(String, double)");
	}

	public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateBigDecimal(String, BigDecimal)");
	}

	public void updateString(String columnName, String x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateString(String, String)");
	}

	public void updateBytes(String columnName, byte[] x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateBytes(String, byte[])");
	}

	public void updateDate(String columnName, java.sql.Date x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateDate(String, Date)");
	}

	public void updateTime(String columnName, java.sql.Time x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateTime(String, Time)");
	}

	public void updateTimestamp(String columnName, Timestamp x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateTimestamp(String, Timestamp)");
	}

	public void updateAsciiStream(String columnName, java.io.InputStream x, int length) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateAsciiStream(String, InputStream, int)");
	}

	public void updateBinaryStream(String columnName, java.io.InputStream x, int length) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateBinaryStream(String, InputStream, int)");
	}

	public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateCharacterStream(String, Reader, int)");
	}

	public void updateObject(String columnName, Object x, int scale) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateObject(String, Object, int)");
	}

	public void updateObject(String columnName, Object x) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateObject(String, Object)");
	}

	/**
	 * Row editing and the insert-row position are not served either.
	 */
	public void insertRow() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "insertRow()");
	}

	public void updateRow() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "updateRow()");
	}

	public void deleteRow() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "deleteRow()");
	}

	public void refreshRow() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "refreshRow()");
	}

	public void cancelRowUpdates() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "cancelRowUpdates()");
	}

	public void moveToInsertRow() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "moveToInsertRow()");
	}

	public void moveToCurrentRow() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "moveToCurrentRow()");
	}

	/**
	 * No Statement is held by this class, so none can be returned.
	 */
	public Statement getStatement() throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getStatement()");
		return null;
	}

	/**
	 * Not served: routed to Syslog's unsupported-method error, after which null is returned.
	 */
	public Ref getRef(int i) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getRef(int)");
		return null;
	}

	/**
	 * A byte[] value is wrapped in TBJBufferBlob together with the buffer; the array is handed
	 * over as getValue returned it, with no copy made here.
	 */
	public Blob getBlob
		(int i)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getBlob(int)";
		final String methodName = "getBlob";

		byte[] byteArray = (byte[]) getValueOfType(method, methodName, BLOB, true, i, null);

		return byteArray != null ? new TBJBufferBlob(buffer, byteArray) : null;
	}

	/**
	 * A char[] value is wrapped in TBJBufferClob together with the buffer, again without a copy
	 * made here.
	 */
	public Clob getClob
		(int i)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getClob(int)";
		final String methodName = "getClob";

		char[] charArray = (char[]) getValueOfType(method, methodName, CLOB, true, i, null);

		return charArray != null ? new TBJBufferClob(buffer, charArray) : null;
	}

	/**
	 * Not served: routed to Syslog's unsupported-method error, after which null is returned.
	 */
	public java.sql.Array getArray (int i) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getArray()");
		return null;
	}

	public Ref getRef(String colName) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getRef(String)");
		return null;
	}

	public Blob getBlob
		(String colName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getBlob(String)";
		final String methodName = "getBlob";

		byte[] byteArray = (byte[]) getValueOfType(method, methodName, BLOB, false, 0, colName);

		return byteArray != null ? new TBJBufferBlob(buffer, byteArray) : null;
	}

	public Clob getClob
		(String colName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		final String method = "getClob(String)";
		final String methodName = "getClob";

		char[] charArray = (char[]) getValueOfType(method, methodName, CLOB, false, 0, colName);

		return charArray != null ? new TBJBufferClob(buffer, charArray) : null;
	}

	public java.sql.Array getArray (String colName) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getArray(String)");
		return null;
	}

	/**
	 * Calendar-based date and time reads are not served, while getTimestamp with a Calendar is.
	 */
	public java.sql.Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getDate(int, Calendar)");
		return null;
	}

	public java.sql.Date getDate(String columnName, Calendar cal) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getDate(String, Calendar)");
		return null;
	}

	public java.sql.Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getTime(int, Calendar)");
		return null;
	}

	public java.sql.Time getTime(String columnName, Calendar cal) throws SQLException
	{
		Syslog.createUnsupportedMethodError(this, "getTime(String, Calendar)");
		return null;
	}

	// implementation methods

	private boolean nextSingle ()
		throws BufferNotAvailableException, DataWasDisplacedException, TypeMismatchException, BufferResetException, ExternalBufferException
	{
		// Single-buffered tables need two next() calls per row: the first looks up the record for
		// the key and reports true if any record, NOT_FOUND_RECORD included, comes back; the
		// second verifies it and counts the row. Example: nextCalls 1 fetches record R and returns
		// true, nextCalls 2 verifies R and raises currentRowNumber from 0 to 1, nextCalls 3
		// matches neither branch and returns false.
		TBJBufferData data;
		TBJBufferRecord record;
		boolean found = false;

		final String methodName = "nextSingle";

		// read the extended buffer data pointer

		data = object.getData();

		// retrieve record during first time on singletons

		if (nextCalls == 1)
		{
			if (buffer.isDebugOn())
			{
				buffer.trace (
					100,
					TRACE,
					"    first call");
			}

			// The lock is taken only on the first call, since only that call reads the buffered
			// data; the second works on current alone.
			object.waitAndLockHotObject(buffer);

			if (data == null || data.getReachability() != 0)
			{
				// data has been removed asynchronously, no further access possible
				String objName = object.getName();

				buffer.missedReads();

				object.unlockHotObject();

				close();

				throw (DataWasDisplacedException) buffer.getAndLogBufferException(
					10, getClass(), methodName,
					new Object[] { objName });
			}

			try
			{
				// getRecord may itself raise DataWasDisplacedException; the handler unlocks and
				// closes so neither the lock nor the cursor is left held before rethrowing.
				record = data.getRecord(buffer, key);
			}
			catch (DataWasDisplacedException ex)
			{
				object.unlockHotObject();

				close();

				throw ex;
			}

			// no record found, verify not needed

			if (record != null)
			{
				if (record == TBJBufferRecord.NOT_FOUND_RECORD)
				{
					if (buffer.isDebugOn())
					{
						buffer.trace (
							100,
							TRACE,
							"    NOT_FOUND found");
					}

					current = record;
				}
				else
				{
					if (buffer.isDebugOn())
					{
						buffer.trace (
							100,
							TRACE,
							"    record found");
					}

					// search condition is verified on the second call
					current = record;
				}

				// The row number is counted on the second call, once the search condition is
				// verified.
				found = true;
			}

			// Released on every first-call path that does not throw, whether or not a record was
			// found.
			object.unlockHotObject();
		}
		else if (nextCalls == 2)
		{
			if (buffer.isDebugOn())
			{
				buffer.trace (
					100,
					TRACE,
					"    second call");
			}

			// The first call also accepts NOT_FOUND_RECORD so that next() returns true.
			// The second call sees the marker, leaves found false and so ends the result set
			// without verifying anything.
			if (current == TBJBufferRecord.NOT_FOUND_RECORD)
			{
				// no record was found
			}
			else
			{
				// candidate found, verify

				try
				{
					// Verification is deferred to this call; an exception from the processor
					// closes the set and is wrapped in ExternalBufferException.
					found = processor.verifySearchCondition(current);
				}
				catch (Exception ex)
				{
					String objName = object.getName();
					// current is saved because close() clears it through closeImplicitly, and the
					// message still needs the record.
					TBJBufferRecord tmpRecord = current;

					object.unlockHotObject();

					close();

					throw (ExternalBufferException) buffer.getAndLogBufferException(
						16, getClass(), methodName,
						new Object[] { "Exception while verifying search condition on record \" " + tmpRecord + "\" of \"" + objName + "\""},
						ex);
				}

				if (found)
				{
					currentRowNumber++;
				}
			}
		}

		// Reached with found false after a null lookup, a NOT_FOUND marker, a failed verification,
		// or any call after the second.
		if (!found)
		{
			closeImplicitly();
		}
		
		return found;
	}

	// closeImplicitly is called, if buffer read returned.
	// resultSet is set to exhausted and cursor is closed
	
	private void closeImplicitly ()
	{
		// Requires object to be non-null; callers reach this only while resultSetIsExhausted is
		// false, and the flag is set before the cursor is touched so the set counts as ended from
		// here on.
		resultSetIsExhausted = true;

		object.closeCursor();

		// reclaim objects
		current = null;
		// Dropping the references lets the record, iterator and table object be collected while
		// the result set object itself stays alive.
		recordIterator = null;
		object = null;
		key = null;
	}

	/**
	 * Common gate for every column getter. Example: on a single-buffered table after one next()
	 * call nextCalls is 1 and the buffer type is 2, so ResultSetNotOpenedException is raised even
	 * though next() returned true; after the second call values are readable. On other tables one
	 * call suffices.
	 */
	private Object getValue
		(String methodName, boolean byIndex, int columnIndex, String columnName)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException
	{
		int currentPosition;
		Object value;

		if (resultSetIsClosed)
		{
			throw (ResultSetClosedException) buffer.getAndLogBufferException(
				11, getClass(), methodName);
		}

		if (resultSetIsExhausted)
		{
			throw (ResultSetExhaustedException) buffer.getAndLogBufferException(
				13, getClass(), methodName);
		}

		// values are available after the first next() call,
		// on single buffered tables only after the second one

		if (nextCalls < 2 && (nextCalls == 0 || object.getTable().getBufType() == 2))
		{
			throw (ResultSetNotOpenedException) buffer.getAndLogBufferException(
				12, getClass(), methodName);
		}

		if (byIndex)
		{
			// Column indexes and names are translated to record positions only by the processor;
			// the record itself is read by position.
			currentPosition = processor.getColumnPosition(columnIndex);
		}
		else
		{
			currentPosition = processor.getColumnPosition(columnName);
		}

		// current is non-null here: it is cleared only by closeImplicitly, which also sets the
		// exhausted flag tested above, and every true return of next() sets it.
		value = current.getValue(currentPosition);

		// update wasNull

		if (value == null)
		{
			// Written on every read, so a later non-null read clears the flag left by an earlier
			// null.
			wasNull = true;
		}
		else
		{
			wasNull = false;
		}
		return value;
	}

	/**
	 * Shared by the object-typed getters: null passes through, a value of the expected class is
	 * returned as is, a BOOLEAN request converts any other value from its text, and everything
	 * else raises TypeMismatchException naming the getter and the value.
	 */
	private Object getValueOfType

	(
		String method,
		String methodName,
		int type,
		boolean byIndex,
		int columnIndex,
		String columnName
	)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		Object value = null;

		if (buffer.isPathOn())
		{
			buffer.entering(
				TRACE, method,
				byIndex ? new Object[] { new Integer (columnIndex) } : new Object[] { columnName });
		}

		try
		{
			value = getValue(methodName, byIndex, columnIndex, columnName);

			if (value == null)
			{
				return null;
			}

			if (isInstanceOf(value, type))
			{
				return value;
			}
			else if (type == BOOLEAN)
			{
				// convert to boolean from the string representation

				return new Boolean (value.toString());
			}
			else
			{
				throw (TypeMismatchException) buffer.getAndLogBufferException(
					14, getClass(), methodName,
					new Object[] { "call of \"" + methodName + "\" with value \"" + value + "\"" });
			}
		}
		finally
		{
			if (buffer.isPathOn())
			{
				buffer.exiting(TRACE, methodName, value);
			}
		}
	}

	/**
	 * Resolves the numeric getters. A Number is returned unchanged for the caller to narrow,
	 * except that a BIG_DECIMAL request converts other Numbers; a String is parsed into the
	 * requested class; any other type raises TypeMismatchException.
	 */
	private Number getNumber
		(String method, String methodName, boolean byIndex, int index, String name, int type)
		throws ResultSetClosedException, ResultSetNotOpenedException, ResultSetExhaustedException, IllegalArgumentException, TypeMismatchException
	{
		Number nValue = null;

		if (buffer.isPathOn())
		{
			buffer.entering(
				TRACE, method,
				byIndex ? new Object[] { new Integer (index) } : new Object[] { name });
		}

		try
		{
			Object value = getValue(methodName, byIndex, index, name);

			if (value == null)
			{
				return null;
			}

			if (value instanceof Number)
			{
				nValue = (Number) value;

				// BigDecimal must be converted

				if (type == BIG_DECIMAL && !(nValue instanceof BigDecimal))
				{
					// Float and Double go through their decimal text, so 0.1f becomes 0.1 rather
					// than the binary expansion new BigDecimal(double) would give; other Numbers
					// go through longValue.
					if (nValue instanceof Float || nValue instanceof Double)
					{
						nValue = new BigDecimal(nValue.toString());
					}
					else
					{
						nValue = BigDecimal.valueOf(nValue.longValue());
					}
				}
			}
			else
			{
				// String values are parsed into the requested number type

				if (!(value instanceof String))
				{
					throw (TypeMismatchException) buffer.getAndLogBufferException(
						14, getClass(), methodName,
						new Object[] { "call of \"" + methodName + "\" with value \"" + value.toString() + "\"" });
				}

				String sValue = (String) value;

				try
				{
					// Example: SHORT with "12" gives Short 12; BIG_DECIMAL with "1.50" falls
					// through to the last branch and gives 1.50; INTEGER with " 12", leading blank
					// included, fails and is reported as a type mismatch.
					nValue = (type == INTEGER) ?
						new Integer(sValue) :
						(
							(type == SHORT) ?
								new Short(sValue) :
								(
									(type == LONG) ?
										new Long(sValue) :
										(
											(type == BYTE) ?
												new Byte(sValue) :
												(
													(type == DOUBLE) ?
														new Double(sValue) :
														(
															(type == FLOAT) ? new Float(sValue) : new BigDecimal(sValue)
														)
												)
										)
								)
						);
				}
				catch (NumberFormatException ex)
				{
					// Any NumberFormatException, including an out-of-range value such as "128" for
					// BYTE, is rewrapped with the cause attached.
					throw (TypeMismatchException) buffer.getAndLogBufferException(
						14, getClass(), methodName,
						new Object[] { "call of \"" + methodName + "\" with value \"" + value + "\"" }, ex);
				}
			}
			return nValue;
		}
		finally
		{
			if (buffer.isPathOn())
			{
				buffer.exiting(TRACE, methodName, nValue);
			}
		}
	}

	/**
	 * Numeric selectors fall to the default and give false; they never arrive here, because the
	 * numeric getters use getNumber instead of getValueOfType.
	 */
	private boolean isInstanceOf(Object value, int type)
	{
		switch (type)
		{
			case DATE:
				return value instanceof Date;
			case TIME:
				return value instanceof Time;
			case TIMESTAMP:
				return value instanceof Timestamp;
			case READER:
				return value instanceof char[];
			case INPUT_STREAM:
				return value instanceof byte[];
			case BLOB:
				return value instanceof byte[];
			case CLOB:
				return value instanceof char[];
			case BOOLEAN:
				return value instanceof Boolean;
			case BYTE_ARRAY:
				return value instanceof byte[];
			default:
				return false;
		}
	}

	/**
	 * Copies the mutable kinds: the three java.sql date types through clone, and byte[] and char[]
	 * element by element; Strings, Numbers, Booleans and any other values are returned as they
	 * are.
	 */
	private Object cloneValue(Object orig)
	{
		Object clone;

		if (orig instanceof Date)
		{
			clone = ((Date) orig).clone();
		}
		else if (orig instanceof Time)
		{
			clone = ((Time) orig).clone();
		}
		else if (orig instanceof Timestamp)
		{
			clone = ((Timestamp) orig).clone();
		}
		else if (orig instanceof byte[])
		{
			int length = ((byte[]) orig).length;

			clone = new byte[length];

			System.arraycopy(orig, 0, clone, 0, length);
		}
		else if (orig instanceof char[])
		{
			int length = ((char[]) orig).length;

			clone = new char[length];

			System.arraycopy(orig, 0, clone, 0, length);
		}
		else
		{
			clone = orig;
		}
		return clone;
	}

    /**
     * Returns null directly, without the state checks or the Syslog reporting the other
     * unsupported getters use.
     */
    @Override
    public URL getURL(int columnIndex) throws SQLException {
        return null;
    }

    @Override
    public URL getURL(String columnName) throws SQLException {
        return null;
    }

    /**
     * The updateArray, updateBlob, updateClob and updateRef overloads below have empty bodies:
     * they accept the call and change nothing.
     */
    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException {
        
    }

    @Override
    public void updateArray(String columnName, Array x) throws SQLException {
        
    }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        
    }

    @Override
    public void updateBlob(String columnName, Blob x) throws SQLException {
        
    }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        
    }

    @Override
    public void updateClob(String columnName, Clob x) throws SQLException {
        
    }

    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        
    }

    @Override
    public void updateRef(String columnName, Ref x) throws SQLException {
        
    }

    /**
     * From here the unsupported methods throw the result of Syslog.createUnsupportedMethodError,
     * so the caller receives it as an exception rather than a default value.
     */
    @Override
    public int getHoldability() throws SQLException
    {
       throw Syslog.createUnsupportedMethodError(this, "getHoldability()");
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "getNCharacterStream(int)");
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "getNCharacterStream(String)");
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "getNClob(int)");
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "getNClob(String)");
    }

    @Override
    public String getNString(int columnIndex) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "getNString(int)");
    }

    @Override
    public String getNString(String columnLabel) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "getNString(String)");
    }

    /**
     * The type-map getObject variants only report through Syslog and return null, like the earlier
     * unsupported methods.
     */
    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> typeMap) throws SQLException
    {
        Syslog.createUnsupportedMethodError(this, "getObject(int, Map)");
        return null;
    }

    @Override
    public Object getObject(String columnLabel, Map<String, Class<?>> typeMap) throws SQLException
    {
        Syslog.createUnsupportedMethodError(this, "getObject(String, Map)");
        return null;
    }

    @Override
    public RowId getRowId(int columnIndex) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "getRowId(int)");
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "getRowId(String)");
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "getSQLXML(int)");
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "getSQLXML(String)");
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "isClosed()");
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(int, InputStream)");
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(String, InputStream)");
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(int, InputStream, long)");
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(String, InputStream, long)");
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(int, InputStream)");
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(String, InputStream)");
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(int, InputStrea, long)");
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(String, InputStream, long)");
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateBlob(int, InputStream)");
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateBlob(String, InputStream)");
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateBlob(int, InputStream, long)");
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateBlob(String, InputStream, long)");
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(int, Reader)");

    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(String, Reader)");
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(int, Reader, long)");
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(String, Reader, long)");
    }

    @Override
    public void updateClob(int columnIndex, Reader reader) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateClob(int, Reader)");
    }

    @Override
    public void updateClob(String columnLabel, Reader reader) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateClob(String, Reader)");
    }

    @Override
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateClob(int, Reader, long)");
    }

    @Override
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateClob(String, Reader, long)");
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateNCharacterStream(int, Reader)");
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateNCharacterStream(String, Reader)");
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateNCharacterStream(int, Reader, long)");
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateNCharacterStream(String, Reader, long)");
    }

    @Override
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateNClob(int, NClob)");
    }

    @Override
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateNClob(String, NClob)");
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateNClob(int, Reader)");
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateNClob(String, Reader)");
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateNClob(int, Reader, long)");
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateNClob(String, Reader, long)");
    }

    @Override
    public void updateNString(int columnIndex, String nString) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateNString(int, String)");
    }

    @Override
    public void updateNString(String columnLabel, String nString) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateNString(String, String)");
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateRowId(int, RowId)");
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateRowId(String, RowId)");
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateSQLXML(int, SQLXML)");
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "updateSQLXML(String, SQLXML)");
    }

    /**
     * Wrapping is not served; both wrapper methods throw the Syslog unsupported-method error.
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
    }
    
    /* (non-Javadoc)
     * @see java.sql.ResultSet#getObject(java.lang.String, java.lang.Class)
     */
    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
      // Raises the unchecked UnsupportedOperationException directly instead of going through
      // Syslog.
      throw new UnsupportedOperationException("Method getObject(String, Class<T>) is not supported");
    }

    /* (non-Javadoc)
     * @see java.sql.ResultSet#getObject(int, java.lang.Class)
     */
    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
      // Same as the name-based variant: the unchecked UnsupportedOperationException is raised
      // without touching any state.
      throw new UnsupportedOperationException("Method getObject(int, Class<T>) is not supported");
    }
}
