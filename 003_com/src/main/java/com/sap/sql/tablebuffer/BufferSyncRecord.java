/*
 * Encodes and decodes table-buffer sync records as a flat stream: an action short, the table name,
 * and, for invalidate records only, a count of key values, each a type tag byte followed by its
 * payload. The two static writers build and return a fresh SyncRecordOutputStream for the caller.
 * readSyncRecord parses a SyncRecordInputStream through the private constructor into fields that
 * the getters expose. The read order in the constructor must mirror the write order exactly, or
 * later fields are read from the wrong bytes.
 */
package com.sap.sql.tablebuffer;

import com.sap.sql.buffer.BufferAccess;
import com.sap.sql.buffer.BufferRecord;
import com.sap.sql.sync.SyncRecordInputStream;
import com.sap.sql.sync.SyncRecordOutputStream;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * class describes an syncronization record for buffer access
 */
public class BufferSyncRecord extends SyncRecordOutputStream {
    /** invalidate object in buffer */
    public static final short ACTION_INVALIDATE = 1;
    /** remove table buffer */
    public static final short ACTION_REMOVE = 2;

    /** serialize type for buffer key */
    private static final byte TYPE_BYTE = (byte)1;
    /**
     * Each tag precedes one key value's payload, and the constructor switches on these same
     * constants, so the writer and the reader must use matching values.
     */
    private static final byte TYPE_SHORT = (byte)2;
    private static final byte TYPE_INTEGER = (byte)3;
    private static final byte TYPE_LONG = (byte)4;
    private static final byte TYPE_FLOAT = (byte)5;
    private static final byte TYPE_DOUBLE = (byte)6;
    private static final byte TYPE_BIGINTEGER = (byte)7;
    private static final byte TYPE_BIGDECIMAL = (byte)8;
    private static final byte TYPE_BOOLEAN = (byte)9;
    private static final byte TYPE_CHARACTER = (byte)10;
    private static final byte TYPE_STRING = (byte)11;
    private static final byte TYPE_DATE = (byte)12;
    private static final byte TYPE_TIME = (byte)13;
    private static final byte TYPE_TIMESTAMP = (byte)14;

    /** action of the object**/
    private short action;
    /** name of table **/
    private String tableName = null;
    /** buffer key **/
    private BufferRecord bufferKey = null;

    /**
     * create an invalidate sync record
     * @param tableName name of table
     * @param bufferKey buffer key
     * @return SyncRecord object to work with
     */
    public static SyncRecordOutputStream writeInvalidateSyncRecord(String tableName, BufferRecord bufferKey) throws SQLException {
        // Each call writes into its own new stream and not into this object.
        SyncRecordOutputStream out = new SyncRecordOutputStream();

        // The action goes first because the constructor reads it first to decide whether a key
        // section follows.
        out.writeShort(ACTION_INVALIDATE);

        out.writeString(tableName);

        // A null key is written as a count of zero, so the reader leaves bufferKey null and reads
        // no values.
        int keyCount = (bufferKey != null) ? bufferKey.getValueCount() : 0;
        // The count travels as a short, so the reader's loop sees a 16-bit value.
        out.writeShort((short)keyCount);
        // Key positions are 1-based, matching getValue here and the setter indices in the
        // constructor.
        for ( int i = 1 ; i <= keyCount ; i++ ) {
            Object obj = bufferKey.getValue(i);
            // Number is tested first and then narrowed to the concrete wrapper type, because each
            // wrapper needs its own tag and a payload of its own width.
            if (obj instanceof Number) {
                if (obj instanceof Byte) {
                    out.writeByte(TYPE_BYTE);
                    out.writeByte(((Byte)obj).byteValue());
                } else if (obj instanceof Short) {
                    out.writeByte(TYPE_SHORT);
                    out.writeShort(((Short)obj).shortValue());
                } else if (obj instanceof Integer) {
                    out.writeByte(TYPE_INTEGER);
                    out.writeInt(((Integer)obj).intValue());
                } else if (obj instanceof Long) {
                    out.writeByte(TYPE_LONG);
                    out.writeLong(((Long)obj).longValue());
                } else if (obj instanceof Float) {
                    out.writeByte(TYPE_FLOAT);
                    out.writeFloat(((Float)obj).floatValue());
                } else if (obj instanceof Double) {
                    out.writeByte(TYPE_DOUBLE);
                    out.writeDouble(((Double)obj).doubleValue());
                } else if (obj instanceof BigInteger) {
                    out.writeByte(TYPE_BIGINTEGER);
                    // A BigInteger travels as its decimal string. For example,
                    // 12345678901234567890 is written as that text and rebuilt with new
                    // BigInteger(String).
                    out.writeString(((BigInteger)obj).toString());
                } else if (obj instanceof BigDecimal) {
                    out.writeByte(TYPE_BIGDECIMAL);
                    // BigDecimal.toString may use exponent form, such as 1E+3 for unscaled value 1
                    // with scale -3, and new BigDecimal(String) accepts that form, so the scale
                    // survives the round trip.
                    out.writeString(((BigDecimal)obj).toString());
                }
            } else if (obj instanceof Boolean) {
                out.writeByte(TYPE_BOOLEAN);
                out.writeBoolean(((Boolean)obj).booleanValue());
            } else if (obj instanceof Character) {
                out.writeByte(TYPE_CHARACTER);
                out.writeChar(((Character)obj).charValue());
            } else if (obj instanceof String) {
                out.writeByte(TYPE_STRING);
                out.writeString((String)obj);
            } else if (obj instanceof Date) {
                out.writeByte(TYPE_DATE);
                // Dates, times and timestamps travel as epoch milliseconds from getTime and are
                // rebuilt with the matching long constructor.
                out.writeLong(((Date)obj).getTime());
            } else if (obj instanceof Time) {
                out.writeByte(TYPE_TIME);
                out.writeLong(((Time)obj).getTime());
            } else if (obj instanceof Timestamp) {
                out.writeByte(TYPE_TIMESTAMP);
                // Only millisecond precision is written, so any finer nanoseconds of a Timestamp
                // are not sent.
                out.writeLong(((Timestamp)obj).getTime());
            }
        }

        // The caller receives the filled stream and decides what to do with it.
        return out;
    }

    /**
     * create an remove sync record
     * @param tableName name of table to remove
     * @return SyncRecord object to work with
     */
    public static SyncRecordOutputStream writeRemoveSyncRecord(String tableName) throws SQLException {
        SyncRecordOutputStream out = new SyncRecordOutputStream();

        // A remove record carries only the action and the table name, and the constructor reads no
        // key section for it.
        out.writeShort(ACTION_REMOVE);

        out.writeString(tableName);

        return out;
    }

    /**
     * read an object from sync stream
     * @param in stream to read from
     * @return BufferSyncRecord object
     */
    public static BufferSyncRecord readSyncRecord(SyncRecordInputStream in, BufferAccess bufferAccess) throws SQLException {
        // All parsing happens in the constructor, so the returned record is fully filled or the
        // SQLException propagates.
        return new BufferSyncRecord(in, bufferAccess);
    }

    /**
     * constructor
     */
    private BufferSyncRecord(SyncRecordInputStream in, BufferAccess bufferAccess) throws SQLException {
        // The action and the table name are read in the same order writeInvalidateSyncRecord and
        // writeRemoveSyncRecord write them.
        action = in.readShort();
        tableName = in.readString();
        // Only invalidate records have a key section after the table name.
        if (action == ACTION_INVALIDATE) {
            short keyCount = in.readShort();
            // The key record is obtained from bufferAccess, sized to the count. With a count of
            // zero it stays null and the loop below runs no times.
            bufferKey = (keyCount > 0) ? bufferAccess.getBufferKey(keyCount) : null;
            for ( int i = 1 ; i <= keyCount ; i++ ) {
                byte type = in.readByte();
                // Each case reads exactly the payload its tag was written with, keeping the stream
                // aligned for the next value.
                switch (type) {
                case TYPE_BYTE:
                    // Each value is stored at the same 1-based position it was read from.
                    bufferKey.setByte(i, new Byte(in.readByte()));
                    break;
                case TYPE_SHORT:
                    bufferKey.setShort(i, new Short(in.readShort()));
                    break;
                case TYPE_INTEGER:
                    bufferKey.setInteger(i, new Integer(in.readInt()));
                    break;
                case TYPE_LONG:
                    bufferKey.setLong(i, new Long(in.readLong()));
                    break;
                case TYPE_FLOAT:
                    bufferKey.setFloat(i, new Float(in.readFloat()));
                    break;
                case TYPE_DOUBLE:
                    bufferKey.setDouble(i, new Double(in.readDouble()));
                    break;
                case TYPE_BIGINTEGER:
                    // These rebuild the big numbers from the decimal text written by toString.
                    bufferKey.setBigInteger(i, new BigInteger(in.readString()));
                    break;
                case TYPE_BIGDECIMAL:
                    bufferKey.setBigDecimal(i, new BigDecimal(in.readString()));
                    break;
                case TYPE_BOOLEAN:
                    bufferKey.setBoolean(i, new Boolean(in.readBoolean()));
                    break;
                case TYPE_CHARACTER:
                    bufferKey.setCharacter(i, new Character(in.readChar()));
                    break;
                case TYPE_STRING:
                    bufferKey.setString(i, in.readString());
                    break;
                case TYPE_DATE:
                    // These rebuild the values from the epoch milliseconds written by getTime.
                    bufferKey.setDate(i, new Date(in.readLong()));
                    break;
                case TYPE_TIME:
                    bufferKey.setTime(i, new Time(in.readLong()));
                    break;
                case TYPE_TIMESTAMP:
                    bufferKey.setTimestamp(i, new Timestamp(in.readLong()));
                    break;
                }
            }
        }

        // The input stream is closed after parsing, so the caller cannot read further from it.
        in.close();
    }

    /**
     * get the action of the record
     * @return action of the record
     */
    public short getAction() {
        // Returns the short as read. A key is filled only when it equals ACTION_INVALIDATE.
        return action;
    }

    /**
     * get the table name of the record
     * @return table name of the record
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * get the buffer key
     * @return buffer key of the record
     */
    public BufferRecord getBufferKey() {
        // Null for remove records and for invalidate records written with no key values.
        return bufferKey;
    }

}
