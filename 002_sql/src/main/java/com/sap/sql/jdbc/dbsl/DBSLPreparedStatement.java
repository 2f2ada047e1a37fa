/*
 * Implements a JDBC prepared statement on top of the DBSL layer. The constructor splits the SQL
 * text at each question mark into alternating text and marker tokens, sizes the input parameter
 * area from the marker count, and records the operation type. Each setter checks the statement and
 * a 1-based index, converts the Java value to bytes with TypeConverter, and stores it with a
 * DBSLType in the descriptor area dbslDA. Execution first requires every parameter to have a type
 * and then drives DBSLAccess with the connection area, dbslStmt and dbslDA. The batch flag blocks
 * single executions while rows are queued, until executeBatch or clearBatch clears it.
 */
package com.sap.sql.jdbc.dbsl;

import com.sap.sql.catalog.ntab.NametabColumnData;
import com.sap.sql.catalog.ntab.NametabTypes;
import com.sap.sql.jdbc.jts.TypeConverter;
import com.sap.sql.log.Syslog;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Types;
import java.util.Calendar;

/**
 * Parameter values live in dbslDA and the token list lives in dbslStmt, and both are built once
 * per SQL text. A prepared statement can therefore be reused by setting new parameters and
 * executing again.
 */
public class DBSLPreparedStatement extends DBSLStatement implements
		PreparedStatement {

	/**
	 * The SQL text is kept so that wrong-execution-method errors can report which statement was
	 * used.
	 */
	private final String sql;

	/**
	 * Set by addBatch and cleared by clearBatch. While it is true, validateBatch makes execute,
	 * executeUpdate and executeQuery fail.
	 */
	private boolean batch = false;

	/**
	 * The constructor is package-private, so the enclosing connection creates these statements. It
	 * assumes sql is non-null, because getOperationType and split are called on it directly.
	 */
	DBSLPreparedStatement(DBSLConnection dbslConn, String sql) {
		super(dbslConn);
		this.sql = sql;
		// set operation type and allocate the descriptor area for data exchange
		// between JDBC and the DBSL
		operationType = getOperationType(sql);
		// Each marker is followed by a text token, except possibly at the end. For "a=? and b=?"
		// the list is TEXT, MARKER, TEXT, MARKER (length 4). For "a=? and b=? x" it is TEXT,
		// MARKER, TEXT, MARKER, TEXT (length 5). Integer division by 2 gives 2 in both cases.
		DBSLToken[] token_list = createTokenList(sql);
		int inParamCount = token_list.length / 2;
		dbslStmt = new DBSLStmtDescriptor(token_list,
				createTabnameList(sql, operationType));
		dbslDA = new DBSLDescriptorArea();
		// The area size fixes the valid parameter index range that validateParameterIndex checks.
		dbslDA.allocateInputParameterArea(inParamCount);
		if (operationType == DBSLIdentifiers.DBSL_SELECT && isSelectForUpdate(sql))
			dbslDA.setSelectForUpdateOperation();
	}

	/**
	 * Runs the DBSL prepare and modify steps in a single pass. The update count is read from
	 * DBSLCommunicationArea after modify returns, so it reflects this call.
	 */
	public int executeUpdate() throws SQLException {
		validateStatement();
		// Fails if rows have been queued with addBatch. Mixing a single update with a pending
		// batch would otherwise run against the batch state in dbslDA.
		validateBatch("executeUpdate()");
		if (isQuery()) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1403",
	                new Object[] { sql, "executeUpdate()" });
		}
		// Any parameter that was never set makes this call fail before the statement is prepared.
		checkInputParameters();
		DBSLAccess.prepare(dbslConn.getConDA(), dbslStmt, operationType, dbslDA);
		DBSLAccess.modify(dbslConn.getConDA(), dbslStmt, operationType, dbslDA);
		// The count is also stored in the inherited updateCount field, so getUpdateCount sees the
		// same value.
		updateCount = DBSLCommunicationArea.getDbCount();
		return updateCount;
	}

	/**
	 * Batch rows were already validated by addBatch, so no parameter check is done here. The order
	 * is prepare, beg_modify, one exe_modify per queued row, then end_modify.
	 */
	@Override
	public int[] executeBatch() throws SQLException {
		int[] result = null;
		try {
			validateStatement();
			if (isQuery()) {
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1403",
		                new Object[] { sql, "executeBatch()" });
			}
			// An empty batch returns an empty array without calling DBSL. The finally block still
			// runs and clears the batch state.
			if (dbslDA.getBatchCount() > 0) {
				result = new int[dbslDA.getBatchCount()];
			} else {
				return new int[0];
			}
			// fill the result array with -2 as per JDBC
			for (int i = 0; i < dbslDA.getBatchCount(); i++) {
				result[i] = Statement.SUCCESS_NO_INFO;
			}
			DBSLAccess.prepare(dbslConn.getConDA(), dbslStmt, operationType, dbslDA);
			DBSLAccess.beg_modify(dbslConn.getConDA(), dbslStmt, operationType,
					dbslDA);
			// save current parameters
			dbslDA.saveCurrentParameters();
			// Only failures from exe_modify, resetCurrentParameters and end_modify are wrapped
			// here. A failure in prepare or beg_modify propagates as a plain SQLException.
			try {
				for (int i = 0; i < dbslDA.getBatchCount(); i++) {
					dbslDA.setBatchParameters(i);
					DBSLAccess.exe_modify(dbslConn.getConDA(), dbslStmt, operationType,
							dbslDA);
				}
				dbslDA.resetCurrentParameters();
				DBSLAccess.end_modify(dbslConn.getConDA(), dbslStmt, operationType,
						dbslDA);
			} catch (SQLException ex) {
				// The update-count array handed to BatchUpdateException keeps one SUCCESS_NO_INFO
				// entry per queued row, even when the failure happened part-way through.
				throw new BatchUpdateException(ex.getMessage(), ex
						.getSQLState(), ex.getErrorCode(), result);
			}
		} finally {
			// clear batch as per JDBC spec
			clearBatch();
			// set back the current parameters
			dbslDA.resetCurrentParameters();
		}
		return result;
	}

	/**
	 * Copies the current parameter values as one batch row. Because checkInputParameters runs
	 * first, an incomplete row is never queued.
	 */
	public void addBatch() throws SQLException {
		// validate inputs
		validateStatement();
		checkInputParameters();
		dbslDA.addBatchParameters();
		// From now on single executions are refused until the batch is run or cleared.
		batch = true;
	}

	/**
	 * executeBatch calls this from its finally block, so the flag is reset whether the batch
	 * succeeded or failed.
	 */
	@Override
	public void clearBatch() throws SQLException {
        validateStatement();
        dbslDA.clearBatchParameters();
        batch = false;
	}

	/**
	 * Only the current input parameters are cleared. Queued batch rows and the batch flag are left
	 * as they are.
	 */
	public void clearParameters() throws SQLException {
		validateStatement();
		dbslDA.clearInputParameters();
	}

	/**
	 * The choice is made by isQuery on the operation type. Queries fill resultSet and return true,
	 * and other statements fill updateCount and return false.
	 */
	public boolean execute() throws SQLException {
		validateStatement();
		validateBatch("execute()");
		if (isQuery()) {
			resultSet = executeQuery();
			return true;
		} else {
			updateCount = executeUpdate();
			return false;
		}
	}

	/**
	 * Byte values have no DBSL binding here, so the call is reported as unsupported.
	 */
	public void setByte(int parameterIndex, byte x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"setByte(int, byte)");
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		validateStatement();
		validateParameterIndex(parameterIndex);
		// Doubles are bound as DBSL float with a fixed length. The bytes come from
		// TypeConverter.getByteValue(double).
		dbslDA.setInputParameter(parameterIndex, new DBSLType(
				DBSLIdentifiers.DBSL_DATA_FLOAT, DBSLType.DBSL_DATA_FLOAT_LENGTH,
				parameterIndex), TypeConverter
				.getByteValue(x));
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		// The float is widened to double implicitly, so floats are bound exactly like doubles.
		setDouble(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		validateStatement();
		validateParameterIndex(parameterIndex);
		// Ints are bound as a 4-byte DBSL integer of fixed length.
		dbslDA.setInputParameter(parameterIndex, new DBSLType(
				DBSLIdentifiers.DBSL_DATA_INTEGER_4, DBSLType.DBSL_DATA_INTEGER_4_LENGTH,
				parameterIndex), TypeConverter
				.getByteValue(x));
	}

	/**
	 * Null parameters still need a type so that checkInputParameters accepts them. The value
	 * stored is null.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		validateStatement();
		validateParameterIndex(parameterIndex);
		// a NULL sql type is treated as binary
		if (sqlType == Types.NULL) {
			sqlType = Types.BINARY;
		}
		// The zero length and precision arguments are used only to map the JDBC type. The lengths
		// are forced to 0 right after.
		DBSLType dbslType = DBSLType.jdbcToDBSLType(sqlType, 0, 0,
				parameterIndex, null);
		// reset lengths for null parameters
		dbslType.setLength(0);
		dbslType.setMaxlength(0);
		dbslDA.setInputParameter(parameterIndex, dbslType, null);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		// BigDecimal is used because Long.MAX_VALUE = 9223372036854775807 has
		// 19 digits and a double can fit at best 15 digits without loss of
		// precision
		setBigDecimal(parameterIndex, new BigDecimal(Long.toString(x)));
	}

	/**
	 * Shorts are bound as a 2-byte DBSL integer.
	 */
	public void setShort(int parameterIndex, short x) throws SQLException {
		validateStatement();
		validateParameterIndex(parameterIndex);
		dbslDA.setInputParameter(parameterIndex, new DBSLType(
				DBSLIdentifiers.DBSL_DATA_INTEGER_2, DBSLType.DBSL_DATA_INTEGER_2_LENGTH,
				parameterIndex), TypeConverter
				.getByteValue(x));
	}

	/**
	 * Booleans have no DBSL binding here, so the call is reported as unsupported.
	 */
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"setBoolean(int, boolean)");
	}

	/**
	 *    max length supported is 255
	 */
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		validateStatement();
		validateParameterIndex(parameterIndex);
		if (x == null) {
			setNull(parameterIndex, Types.BINARY);
			return;
		}
		// Arrays longer than MAX_SHORT_RAW_SIZE are rejected with an error naming the long raw
		// JDBC type. Shorter arrays are bound as short raw with their exact length.
		if (x.length > DBSLType.MAX_SHORT_RAW_SIZE) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1405",
	                new Object[] { new Integer(parameterIndex),
	                            DBSLType.getJdbcTypeName(DBSLIdentifiers.DBSL_DATA_LONG_RAW),
	                            "byte[]" });
		} else {
			dbslDA.setInputParameter(parameterIndex, new DBSLType(
					DBSLIdentifiers.DBSL_DATA_SHORT_RAW, x.length, parameterIndex), x);
		}

	}

	/**
	 * Only the length-based binary stream and character stream setters are implemented. The ASCII
	 * and Unicode stream variants are reported as unsupported.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"setAsciiStream(int, InputStream, int)");
	}

	/**
	 * Sets the designated parameter to the given input stream.
	 * 
	 * @param parameterIndex
	 *            the first parameter is 1, the second is 2, ...
	 * @param x
	 *            an object containing the input parameter value
	 * @param length
	 *            the number of bytes in the stream
	 */
	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		validateStatement();
		validateParameterIndex(parameterIndex);
		if (x != null) {
			// A negative length is rejected before any bytes are read from the stream.
			if (length < 0) {
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0015",
		                new Object[] { "length", new Integer(length) });
			}
			// The stream is read fully into memory and then bound as a BLOB through setBlob(int,
			// Blob). Its size is therefore not limited by MAX_SHORT_RAW_SIZE.
			byte[] ba = readInputStream(x, length, parameterIndex);
			setBlob(parameterIndex, new DBSLBlob(ba));
		} else {
			setNull(parameterIndex, Types.BLOB);
		}
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"setUnicodeStream(int, InputStream, int)");
	}

	/**
	 * Sets the designated parameter to a Reader object. The length parameter
	 * gives the number of characters in the stream. The driver does the
	 * necessary conversion from Java character format to the national character
	 * set in the database.
	 * 
	 * @param parameterIndex
	 *            the first parameter is 1, the second is 2, ...
	 * @param reader
	 *            the parameter value
	 * @param length
	 *            the number of characters in the parameter data.
	 */
	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException {
		validateStatement();
		validateParameterIndex(parameterIndex);
		// A null reader binds a CLOB-typed null. A non-null reader is read into a char array of
		// the given length and bound as a CLOB.
		if (reader != null) {
			char[] charArray = null;
			if (length < 0) {
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0015",
		                new Object[] { "length", new Integer(length) });
			}
			charArray = readReader(reader, length, parameterIndex);
			setClob(parameterIndex, new DBSLClob(charArray));
		} else {
			setNull(parameterIndex, Types.CLOB);
		}
	}

	/**
	 * Dispatches on the runtime class of x. Host variables carry their own SQL type and maximum
	 * length, while plain Java values go to the matching typed setter. A null x falls through
	 * every instanceof test and is bound through setNull with Types.NULL, which setNull turns into
	 * BINARY. Any other class is rejected.
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException {
		// Each supported host-variable case casts the value to the Java type that matches its SQL
		// type. A mismatch surfaces as a ClassCastException.
		if (x instanceof DBSLHostVariable) {
			DBSLHostVariable hostVar = (DBSLHostVariable) x;
			switch (hostVar.getSQLType()) {
			case Types.VARCHAR:
				setString(parameterIndex, (String) hostVar.getValue());
				break;
			case Types.DECIMAL:
				// The decimal case passes the column's nametab data, so decfloat columns get their
				// DBSL decfloat binding.
				setBigDecimal(parameterIndex,
						(BigDecimal) hostVar.getValue(), hostVar.getNametabColumnData());
				break;
			case Types.BINARY:
				setBytes(parameterIndex, (byte[]) hostVar.getValue());
				break;
			case Types.BLOB:
				// For BLOB and CLOB host variables, the column name is written into the marker
				// token for this parameter.
				setBlob(parameterIndex, (byte[]) hostVar.getValue(), hostVar.getColumnName());
				break;
			case Types.CLOB:
				setClob(parameterIndex, (char[]) hostVar.getValue(), hostVar.getColumnName());
				break;
			default:
				//SQL type needs to be explicitly set
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1407",
		                new Object[] { new Integer(parameterIndex),
		                x.getClass().getName() + " with SQL type " + hostVar.getSQLType() });
			}
			// This step runs only after one of the supported cases. It replaces the maximum length
			// computed by the typed setter with the host variable's own value.
			dbslDA.setInputParameterMaxlength(parameterIndex, hostVar
					.getMaxlength());
		} else if (x instanceof String) {
			setString(parameterIndex, (String) x);
		} else if (x instanceof Short) {
			setShort(parameterIndex, ((Short) x).shortValue());
		} else if (x instanceof Integer) {
			setInt(parameterIndex, ((Integer) x).intValue());
		} else if(x instanceof Long) {
        	// A Long goes through its decimal string, the same path setLong uses, so no digits are
        	// lost.
        	setBigDecimal(parameterIndex, new BigDecimal(x.toString()));
        } else if (x instanceof Float) {
			setDouble(parameterIndex, ((Float) x).doubleValue());
		} else if (x instanceof Double) {
			setDouble(parameterIndex, ((Double) x).doubleValue());
		} else if (x instanceof BigDecimal) {
			setBigDecimal(parameterIndex, ((BigDecimal) x));
		} else if (x instanceof DBSLBlob) {
			setBlob(parameterIndex, ((DBSLBlob) x));
		}  else if (x instanceof DBSLClob) {
			setClob(parameterIndex, ((DBSLClob) x));
		} else if (x == null) {
			setNull(parameterIndex, Types.NULL);
		} else if (x.getClass().getComponentType() == byte.class) {
			setBytes(parameterIndex, (byte[]) x);
		} 
		else
		{
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1407",
	                new Object[] { new Integer(parameterIndex), x.getClass().getName() });
		}
	}

	/**
	 * Typed setObject variants are not supported; only the single-argument form dispatches on the
	 * value's class.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"setObject(int, Object, int)");
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"setObject(int, Object, int, int)");
	}

	public void setNull(int parameterIndex, int sqlType, String typeName)
			throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"setNull(int, int, String)");
	}

	/**
	 * The length limit is checked in characters. The bound length, however, is the byte length of
	 * the converted value.
	 */
	public void setString(int parameterIndex, String x) throws SQLException {
		validateStatement();
		validateParameterIndex(parameterIndex);
		if (x == null) {
			setNull(parameterIndex, Types.VARCHAR);
			return;
		}
		// Strings longer than MAX_SHORT_CHAR_SIZE are rejected with an error naming the long char
		// JDBC type.
		if (x.length() > DBSLType.MAX_SHORT_CHAR_SIZE) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1405",
	                new Object[] { new Integer(parameterIndex),
	                            DBSLType.getJdbcTypeName(DBSLIdentifiers.DBSL_DATA_LONG_CHAR),
	                            "java.lang.String" });
		} else {
			byte[] value = TypeConverter.getByteValue(x);
			dbslDA.setInputParameter(parameterIndex, new DBSLType(
					DBSLIdentifiers.DBSL_DATA_SHORT_CHAR, value.length, parameterIndex), value);
		}
	}

	/**
	 * The packed decimal bytes give both the length and the precision argument, and the scale is
	 * taken from the BigDecimal. For example, new BigDecimal("12.50") binds with scale 2.
	 */
	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		validateStatement();
		validateParameterIndex(parameterIndex);
		byte[] value = null;
		if (x == null) {
			setNull(parameterIndex, Types.DECIMAL);
			return;
		}
		value = TypeConverter.getByteValue(x);
		dbslDA.setInputParameter(parameterIndex, new DBSLType(
				DBSLIdentifiers.DBSL_DATA_DECIMAL, value.length, value.length, (short) x
						.scale(), parameterIndex,null), value);
	}

	/**
	 * Chooses between packed decimal and decfloat bindings using the DDIC type of the target
	 * column.
	 */
	public void setBigDecimal(int parameterIndex, BigDecimal x,
			NametabColumnData colRef) throws SQLException {
		validateStatement();
		validateParameterIndex(parameterIndex);
		if (x == null) {
			setNull(parameterIndex, Types.DECIMAL);
			return;
		}
		// Columns with DDIC types DEC, CURR or QUAN, and calls with no column data, fall back to plain
		// packed decimal, as in setBigDecimal(int, BigDecimal).
		if (colRef != null && colRef.getDDICType() != NametabTypes.DDIC_DEC
				&& colRef.getDDICType() != NametabTypes.DDIC_CURR && colRef.getDDICType() != NametabTypes.DDIC_QUAN) {
			// The decfloat bytes are sized by the column's ABAP length. The DBSLType records the
			// column's DB length and ABAP length instead of the byte array length.
			byte[] value = TypeConverter.getDecFloatByteValue(x,
					(int) colRef.getAbapLength());
			// choose the DBSL decfloat type by the DDIC type of the column
			switch (colRef.getDDICType()) {
			case NametabTypes.DDIC_D16R:
			case NametabTypes.DDIC_D34R:
				dbslDA.setInputParameter(parameterIndex, new DBSLType(
						DBSLIdentifiers.DBSL_DATA_DECFLOAT_RAW, colRef.getDbLength(),
						colRef.getAbapLength(), (short) x.scale(), parameterIndex,
						null), value);
				break;
			case NametabTypes.DDIC_D16D:
			case NametabTypes.DDIC_D34D:
				dbslDA.setInputParameter(parameterIndex, new DBSLType(
						DBSLIdentifiers.DBSL_DATA_DECFLOAT_DEC, colRef.getDbLength(),
						colRef.getAbapLength(), (short) x.scale(), parameterIndex,
						null), value);
				break;
			case NametabTypes.DDIC_D16S:
			case NametabTypes.DDIC_D34S:
				dbslDA.setInputParameter(parameterIndex, new DBSLType(
						DBSLIdentifiers.DBSL_DATA_DECFLOAT_RAW_SCALE, colRef.getDbLength(),
						colRef.getAbapLength(), (short) x.scale(), parameterIndex,
						null), value);
				break;
			// A DDIC type outside the DEC, CURR, QUAN and decfloat groups is reported as an
			// illegal argument.
			default:
				DBSLErrorHandler.throwIllegalArgumentException(DBSLType.class,
						"setBigDecimal(int, BigDecimal, NametabColumnData)",
						"ddicType=" + colRef.getDDICType());
				break;
			}
		} else {
			// Same binding as setBigDecimal(int, BigDecimal).
			byte[] value = TypeConverter.getByteValue(x);
			dbslDA.setInputParameter(parameterIndex, new DBSLType(
					DBSLIdentifiers.DBSL_DATA_DECIMAL, value.length, value.length, (short) x
							.scale(), parameterIndex, null), value);
		}
	}

	/**
	 * Indexes run from 1 to the input count. The first index whose type is still null is reported,
	 * so a parameter that was set to null with a type passes.
	 */
	private void checkInputParameters() throws SQLException {
		// check if all input type are set
		for (int i = 1, pcnt = dbslDA.getInputCount(); i <= pcnt; i++) {
			if (dbslDA.getInputType(i) == null) {
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1404",
		                new Object[] { new Integer(i) });
			}
		}
	}

	/**
	 * Splits on a regex Unicode escape for a literal question mark, so the character is not taken
	 * as a regex quantifier. String.split drops trailing empty strings, so a trailing placeholder
	 * produces no final text token; the last-character test adds that marker back.
	 */
	private DBSLToken[] createTokenList(String sql) {
		String placeholderEscaped = "\\u003f";
		String placeholder = "?";
		String[] textTokens = sql.split(placeholderEscaped);
		//check if last token is a placeholder
		boolean lastTokenIsPlaceholder = sql.lastIndexOf(placeholder) == sql
				.length() - 1;
		// With n text pieces there are n-1 interior markers, giving 2n-1 tokens. One more slot is
		// added when the SQL ends in a placeholder.
		DBSLToken[] token_list = lastTokenIsPlaceholder ? new DBSLToken[2 * textTokens.length]
				: new DBSLToken[2 * textTokens.length - 1];
		token_list[0] = new DBSLToken(DBSLIdentifiers.DBSL_TEXT, textTokens[0]);
		// i walks the text pieces and j walks the token slots. Each piece after the first is
		// preceded by a marker.
		for (int i = 1, j = 1; i < textTokens.length; i++) {
			token_list[j++] = new DBSLToken(DBSLIdentifiers.DBSL_MARKER);
			token_list[j++] = new DBSLToken(DBSLIdentifiers.DBSL_TEXT,
					textTokens[i]);
		}
		if (lastTokenIsPlaceholder) {
			token_list[token_list.length - 1] = new DBSLToken(DBSLIdentifiers.DBSL_MARKER);
		}
		return token_list;
	}

	/**
	 * Sets the designated column name in the marker token at to given index
	 * 
	 * @param parameterIndex
	 *            the parameter index (starting with 1)
	 * @param columnName
	 *            the column name for a LOB
	 */
	private void setColumnNameInMarkerToken(int parameterIndex, String columnName) {
    	// find the marker at the parameter index
    	int markerCount = 1;	
    	// Markers are numbered in token order, so the n-th marker belongs to parameter n. For
    	// TEXT, MARKER, TEXT, MARKER with parameterIndex 2, the second marker receives the name.
    	// If the index exceeds the marker count, no token changes.
    	DBSLToken[] tokenList = dbslStmt.getTokenList();
    	for (int i = 0; i < tokenList.length; i++) {
    		DBSLToken token = tokenList[i];
    		if (token.getType() == DBSLIdentifiers.DBSL_MARKER) {
    			if (markerCount == parameterIndex) {
    				// This changes the shared token list in dbslStmt, so the name stays on the
    				// marker for later executions.
    				token.setValue(columnName);					
    				break;
    			}
    			markerCount++;
    		}
    	}
    }
	

	/**
	 * URL and SQL array parameters have no DBSL binding here, so both setters are reported as
	 * unsupported.
	 */
	public void setURL(int parameterIndex, URL x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setURL(int, URL)");
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"setArray(int, Array)");
	}

	/**
	 * A Blob from another implementation is copied into a DBSLBlob. JDBC Blob positions start at
	 * 1, and a length above Integer.MAX_VALUE would be truncated by the int cast.
	 */
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		validateStatement();
		validateParameterIndex(parameterIndex);
		DBSLBlob dbslBlob;
		if (x == null) {
			setNull(parameterIndex, Types.BLOB);
			return;
		}
		if (!(x instanceof DBSLBlob)) {
			dbslBlob = new DBSLBlob(x.getBytes(1, (int) x.length()));
		} else {
			dbslBlob = (DBSLBlob) x;
		}
		dbslDA.setInputParameter(parameterIndex, new DBSLType(
				DBSLIdentifiers.DBSL_DATA_BLOB, dbslBlob.length(), parameterIndex),
				dbslBlob.getBytes());
		// Only a DBSLBlob can carry a column name. Copies made from other Blob types have whatever
		// column name the DBSLBlob byte-array constructor gives.
		String columnName = dbslBlob.getColumnName();
		// if a columnName is associated, set it in the marker token
		if (columnName != null)
			setColumnNameInMarkerToken(parameterIndex, columnName);
	}

	/**
	 * For internal use only!<br>
	 * Sets the designated parameter to a byte array and associates it with a
	 * column name.
	 * 
	 * @param parameterIndex
	 *            the parameter index (starting with 1)
	 * @param x
	 *            the byte array
	 * @param columnName
	 *            the column name if the LOB is updatable, otherwise
	 *            <code>null</code>
	 * @throws SQLException
	 *             if the parameter index does not correspond to an input
	 *             parameter
	 */
	void setBlob(int parameterIndex, byte[] x, String columnName) throws SQLException {
		// Unlike the public setter, a null array is bound with BLOB type, length 0 and a null
		// value, not through setNull.
		validateStatement();
		validateParameterIndex(parameterIndex);
		dbslDA.setInputParameter(parameterIndex, new DBSLType(
				DBSLIdentifiers.DBSL_DATA_BLOB, x == null ? 0 : x.length, parameterIndex),
				x);
		if (columnName != null)
			setColumnNameInMarkerToken(parameterIndex, columnName);
	}

	/**
	 * A foreign Clob is read through its character stream into a DBSLClob. Its length in
	 * characters is cast to int, which is the number of characters read.
	 */
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		validateStatement();
		validateParameterIndex(parameterIndex);
		DBSLClob dbslClob;
		if (x == null) {
			setNull(parameterIndex, Types.CLOB);
			return;
		}
		if (!(x instanceof DBSLClob)) {
			dbslClob = new DBSLClob(readReader(x.getCharacterStream(),
					(int) x.length(), parameterIndex));
		} else {
			dbslClob = (DBSLClob) x;
		}
		// The bound length is the character count times TypeConverter.UNICODE_LENGTH. A DBSLClob
		// whose char array is null binds a null value with that length.
		dbslDA.setInputParameter(parameterIndex, new DBSLType(
				DBSLIdentifiers.DBSL_DATA_CLOB, dbslClob.length()
						* TypeConverter.UNICODE_LENGTH, parameterIndex),
				dbslClob.getCharArray() == null ? null : TypeConverter
						.getByteValue(dbslClob.getCharArray()));
		String columnName = dbslClob.getColumnName();
		// if a columnName is associated, set it in the marker token
		if (columnName != null)
			setColumnNameInMarkerToken(parameterIndex, columnName);
	}

	/**
	 * For internal use only!<br>
	 * Sets the designated parameter to a character array and associates it with
	 * a column name.
	 * 
	 * @param parameterIndex
	 *            the parameter index (starting with 1)
	 * @param x
	 *            the character array
	 * @param columnName
	 *            the column name if the LOB is updatable, otherwise
	 *            <code>null</code>
	 * @throws SQLException
	 *             if the parameter index does not correspond to an input
	 *             parameter
	 */
	void setClob(int parameterIndex, char[] x, String columnName) throws SQLException {
		// A null array binds CLOB type with length 0 and a null value. A non-null array's length
		// is the character count times UNICODE_LENGTH.
		validateStatement();
		validateParameterIndex(parameterIndex);
		dbslDA.setInputParameter(parameterIndex, new DBSLType(
				DBSLIdentifiers.DBSL_DATA_CLOB, x == null ? 0 : x.length
						* TypeConverter.UNICODE_LENGTH, parameterIndex), x == null ? null
				: TypeConverter.getByteValue(x));
		if (columnName != null)
			setColumnNameInMarkerToken(parameterIndex, columnName);
	}

	/**
	 * Date, time and timestamp parameters are not supported, with or without a Calendar.
	 */
	public void setDate(int parameterIndex, java.sql.Date x)
			throws SQLException {
		DBSLErrorHandler
				.throwUnsupportedMethodError(this, "setData(int, Date)");
	}

	/**
	 * Parameter metadata is reported as unsupported. The null return only matters if the handler
	 * call returns normally.
	 */
	public ParameterMetaData getParameterMetaData() throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"getParameterMetaData()");
		return null;
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setRef(int, Ref)");
	}

	/**
	 * Closes a previous result set and returns a new <code>DBSLResultSet</code>.
	 * 
	 * @throws SQLException
	 *             If this statement is closed, does not conain a valid query or
	 *             is part of a batch operation.
	 */
	public ResultSet executeQuery() throws SQLException {
		// The checks run in this order: closed statement, pending batch, non-query SQL, unset
		// parameters. The old result set is closed only after all checks pass.
		validateStatement();
		validateBatch("executeQuery()");
		if (!isQuery()) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1403",
	                new Object[] { sql, "executeQuery()" });
		}
		checkInputParameters();
		// Only one result set is open per statement. Closing it before creating the new one
		// releases its DBSL cursor state.
		if (resultSet != null) {
			resultSet.close();
		}
		// ResultSet is always new
		resultSet = new DBSLResultSet(this, dbslConn.getConDA(), dbslStmt,
				dbslDA, operationType, maxRows, fetchSize);
		return resultSet;
	}

	/**
	 * Result set metadata is not available before execution and is reported as unsupported.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "getMetaData()");
		return null;
	}

	public void setTime(int parameterIndex, java.sql.Time x)
			throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"setTime(int, Time)");
	}

	public void setTimestamp(int parameterIndex, java.sql.Timestamp x)
			throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"setTimestamp(int, Timestamp)");
	}

	public void setDate(int parameterIndex, java.sql.Date x, Calendar cal)
			throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"setDate(int, Date)");
	}

	public void setTime(int parameterIndex, java.sql.Time x, Calendar cal)
			throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"setTime(int, Time, Calendar)");
	}

	public void setTimestamp(int parameterIndex, java.sql.Timestamp x,
			Calendar cal) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this,
				"setTimestamp(int, Timestamp, Calendar)");
	}

	/**
	 * Validates the passed parameter index.
	 * 
	 * @param parameterIndex
	 * @throws SQLException
	 *             if the parameter index is not between 1 and the number of
	 *             input parameters
	 */
	private void validateParameterIndex(int parameterIndex) throws SQLException {
		// The valid range is 1 to the marker count. For "a=? and b=?", indexes 0 and 3 are
		// rejected.
		if (parameterIndex <= 0 || parameterIndex > dbslDA.getInputCount()) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.dbsl_1401",
	                new Object[] { new Integer(parameterIndex) });
		}
	}
	
	/**
	 * Used by the three single-execution methods. addBatch and executeBatch do not call it.
	 */
	private void validateBatch(String methodName) throws SQLException {
		if (batch) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1143",
	                new Object[] { methodName });
		}
	}	

	/**
	 * The length-less and long-length stream, reader and LOB setters are all reported as
	 * unsupported, as are the national-character ones. Only the int-length stream setters and the
	 * Blob and Clob object setters bind LOB data.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setAsciiStream(int, InputStream, long)");
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setAsciiStream(int, InputStream)");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setBinaryStream(int, InputStream, long)");
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setBinaryStream(int, InputStream)");
	}

	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setBlob(int, InputStream, long)");
	}

	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setBlob(int, InputStream)");
	}

	public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setCharacterStream(int, Reader, long)");
	}

	public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setCharacterStream(int, Reader)");
	}

	public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setClob(int, Reader, long)");
	}

	public void setClob(int parameterIndex, Reader x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setClob(int, Reader)");
	}

	public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setNCharacterStream(int, Reader, long)");
	}

	public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setNCharacterStream(int, Reader)");
	}

	public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setNClob(int, Reader, long)");
	}

	public void setNClob(int parameterIndex, Reader x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setNClob(int, Reader)");
	}

	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setNClob(int, NClob)");
	}

	/**
	 * National strings, row IDs and XML values have no DBSL binding here.
	 */
	public void setNString(int parameterIndex, String x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setNString(int, String)");
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setRowId(int, RowId)");
	}

	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		DBSLErrorHandler.throwUnsupportedMethodError(this, "setSQLXML(int, SQLXML)");
	}
}
