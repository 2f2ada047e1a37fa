/*
 * Collects typed values into an in-memory byte buffer in big-endian order and hands the bytes out
 * through toByteArray, with size giving their count. MessageSyncWriter frames each such stream by
 * that count when flushing, and SyncRecordInputStream reads the same layout back. Any IOException
 * from a write is reported as a logged SQLException with one message code.
 */
package com.sap.sql.sync;

import com.sap.sql.log.Syslog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.SQLException;

/**
 * This class is for writing of System-independent sync-records from a java native compatible form (like itemized byte/integer/...).
 * Byte order will be handled by the methods of this class. 
 */
public class SyncRecordOutputStream {

     /**
      * The data stream writes only into this buffer, so its byte count and the buffer length stay
      * equal.
      */
     private ByteArrayOutputStream baos = new ByteArrayOutputStream();
     private DataOutputStream dos = new DataOutputStream(baos);

     public void writeBoolean(boolean b) throws SQLException{

         try {
             dos.writeBoolean(b);
         } catch (IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1029", new Object[]{e.getMessage()}, e);
         }
     }

     public void writeChar(char c) throws SQLException{

         try {
             dos.writeChar(c);
         } catch (IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1029", new Object[]{e.getMessage()}, e);
         }
     }

     public void writeByte(byte b) throws SQLException{

         try {
             dos.writeByte(b);
         } catch (IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1029", new Object[]{e.getMessage()}, e);
         }
     }

     public void writeShort(short s) throws SQLException{

         try {
             dos.writeShort(s);
         } catch (IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1029", new Object[]{e.getMessage()}, e);
         }
     }

     public void writeInt(int i) throws SQLException{

         try {
             // Writes four big-endian bytes, so 258 becomes 00 00 01 02.
             dos.writeInt(i);
         } catch (IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1029", new Object[]{e.getMessage()}, e);
         }
     }

     public void writeLong(long l) throws SQLException{

         try {
             dos.writeLong(l);
         } catch (IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1029", new Object[]{e.getMessage()}, e);
         }
     }

     public void writeFloat(float f) throws SQLException{

         try {
             dos.writeFloat(f);
         } catch (IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1029", new Object[]{e.getMessage()}, e);
         }
     }

     public void writeDouble(double d) throws SQLException{

         try {
             dos.writeDouble(d);
         } catch (IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1029", new Object[]{e.getMessage()}, e);
         }
     }

     public void writeBytes(byte[] b) throws SQLException{

         try {
             dos.write(b);
         } catch (IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1029", new Object[]{e.getMessage()}, e);
         }
     }

     public void writeString(String str) throws SQLException{

         try {
             // Writes a two-byte length, then modified UTF-8; a string whose encoding exceeds
             // 65535 bytes raises UTFDataFormatException, which is surfaced as SQLException.
             dos.writeUTF(str);
         } catch (IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1029", new Object[]{e.getMessage()}, e);
         }
     }

     /**
      * Bytes written so far: writeInt(7) then writeString("ab") gives 4 + 2 + 2 = 8.
      */
     public int size() {
         return dos.size();
     }

     /**
      * Returns a copy of the buffer, so later writes do not change an array already handed out.
      */
     public byte[] toByteArray() {
         return baos.toByteArray();
     }

     /**
      * The fields are nulled in finally, so size and toByteArray cannot be used after close;
      * callers that need the bytes take them first.
      */
     public void close() throws SQLException {

         try {
             dos.close();
         } catch (IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1029", new Object[]{e.getMessage()}, e);
         } finally {
             dos = null;
             baos = null;
         }
     }
}
