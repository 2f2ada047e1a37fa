/*
 * Wraps a byte array in a DataInputStream and reads typed values back in big-endian order, the
 * layout SyncRecordOutputStream writes. Values must be read in the same order and types as
 * written, since the bytes carry no field tags. Every IOException, including running past the end,
 * becomes a logged SQLException with the same message code.
 */
package com.sap.sql.sync;

import com.sap.sql.log.Syslog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.sql.SQLException;

/**
 * This class is for reading of System-independent sync-records from a byte-buffer into a java native compatible form (like itemized byte/integer/...).
 * Byte order will be handled by the methods of this class. 
 */
public class SyncRecordInputStream {
     /**
      * Both wrap the caller's array; the position advances with each read and is never reset.
      */
     private ByteArrayInputStream bais;
     private DataInputStream dis;

     public SyncRecordInputStream(byte[] b) {

         bais = new ByteArrayInputStream(b);
         dis = new DataInputStream(bais);
     }

     public boolean readBoolean() throws SQLException {

         try {
             return dis.readBoolean();
         } catch (java.io.IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1030", new Object[]{e.getMessage()}, e);
         }     
     }

     public char readChar() throws SQLException {

         try {
             // Reads two bytes as one UTF-16 unit, matching writeChar.
             return dis.readChar();
         } catch (java.io.IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1030", new Object[]{e.getMessage()}, e);
         }     
     }

     public byte readByte() throws SQLException{

         try {
             return dis.readByte();
         } catch (java.io.IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1030", new Object[]{e.getMessage()}, e);
         }             
     }

     public short readShort() throws SQLException{

         try {
             return dis.readShort();
         } catch (java.io.IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1030", new Object[]{e.getMessage()}, e);
         }             
     }

     public int readInt() throws SQLException{

         try {
             // Reads four bytes as one big-endian int, so bytes 00 00 01 02 give 258; with fewer
             // than four bytes left an EOFException is raised and reported as SQLException.
             return dis.readInt();
         } catch (java.io.IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1030", new Object[]{e.getMessage()}, e);
         }     
     }

     public long readLong() throws SQLException {

         try {
             return dis.readLong();
         } catch (java.io.IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1030", new Object[]{e.getMessage()}, e);
         }             
     }

     public float readFloat() throws SQLException{
        
         try {
             return dis.readFloat();
         } catch (java.io.IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1030", new Object[]{e.getMessage()}, e);
         }            
     }

     public double readDouble() throws SQLException{

         try {
             return dis.readDouble();
         } catch (java.io.IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1030", new Object[]{e.getMessage()}, e);
         }             
     }

     public int readBytes(byte[] b) throws SQLException{

         try {
             // Returns the count actually read, which can be less than b.length, and -1 when no
             // bytes remain, rather than throwing at the end.
             return dis.read(b);
         } catch (java.io.IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1030", new Object[]{e.getMessage()}, e);
         }             
     }

     public String readString() throws SQLException{

         try {
             // Expects a two-byte length followed by modified UTF-8, as writeString produces; the
             // string "AB" occupies 4 bytes.
             return dis.readUTF();
         } catch (java.io.IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1030", new Object[]{e.getMessage()}, e);
         }             
     }

     public void close() throws SQLException {

         try {
             // The fields are nulled in finally even if close fails, so the instance is unusable
             // afterwards.
             dis.close();
         } catch (IOException e) {
             throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1030", new Object[]{e.getMessage()}, e);
         } finally {
             dis = null;
             bais = null;
         }
     }
}
