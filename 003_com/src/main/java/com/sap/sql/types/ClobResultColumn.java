/*
 * Binds and reads CLOB column values: reads take the result set's Clob and return either the whole
 * string or its character stream. Writes of strings, Clobs and readers all lead to
 * setCharacterStream, unless the JTS flag sends strings straight to setString. Every streamed
 * write is wrapped in SecureLengthReader, so the driver receives exactly the declared number of
 * characters, and a zero length is refused when the JTS flag is off. dispatchSetObjectInternal
 * accepts only Clob and String objects.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.ResultDescriptor;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Represents a column of {@link java.sql.Types#CLOB} values in 
 * any {@link ResultSet}.
 */
public final class ClobResultColumn extends TypedResultColumn {
  /**
   * Makes the wrapped stream deliver exactly expectedLength characters and raises IOException on
   * an overrun or an early end. With length 5, a source of "abcdef" fails, "abc" fails when -1
   * arrives at count 3, and "abcde" passes.
   */
  private static final class SecureLengthReader extends Reader {
    private final Reader wrappedReader;
    private final int expectedLength;
    private int charactersRead;
    SecureLengthReader(Reader reader, int length) {
      this.wrappedReader = reader;
      this.expectedLength = length;
      this.charactersRead = 0;
    }
    
    public void close() throws IOException {
      this.wrappedReader.close();
    }

    /**
     * Reader's single-character and whole-array reads delegate to this method, so every read path
     * is counted. When the count reaches the expected length exactly, one extra character is read
     * from the source, so an overlong stream fails then and is not cut short silently; a -1 there
     * means the stream ended on time.
     */
    public int read(char[] cbuf, int off, int len) throws IOException {
      int readThisCall = this.wrappedReader.read(cbuf, off, len);
      if (readThisCall >= 0) {
        this.charactersRead+=readThisCall;
        if (this.charactersRead > this.expectedLength) {
          throw new IOException("stream exceeds expected length");
        } else if ( this.charactersRead == this.expectedLength) {
          int extraChar = this.wrappedReader.read();
          if ( extraChar != -1 ) {
            throw new IOException("stream exceeds expected length");
          }
        }
      } else {
        // End of stream is accepted only after all expected characters have been counted.
        if ( this.charactersRead < this.expectedLength ) {
          throw new IOException("unexpected end of stream");
        } 
      }
      return readThisCall;
    }

    public boolean ready() throws IOException {
      return this.wrappedReader.ready();
    }
  }
  
  /**
   * Flag signalling whether the runtime is JTS or not.
   */
  private static final boolean OPEN_SQL_FOR_JTS = VMContext.isJTSActive();
  
    /**
   * Flag signalling whether streams with length zero are allowed in this VM.
   */
  private static final boolean EMPTY_CLOB_ALLOWED = OPEN_SQL_FOR_JTS;

  /**
   * Constructor based on {@link ResultDescriptor}
   */
  public ClobResultColumn(ResultDescriptor resultDescriptor) {
    super(resultDescriptor);
  }

  /**
   * Constructor based on {@link Column}
   */
  public ClobResultColumn(Column column) {
    super(column);
  }
  
  /**
   * Constructor for a constant or non-constant column
   */
  ClobResultColumn( boolean isConstant ) {
    super(Types.CLOB, 0, 0, isConstant);
  }

  public String dispatchGetString(CommonResultSet resultSet, ResultSet rs, int index) throws SQLException {
    final Clob clob = resultSet.getClob(index);
    // Clob positions are 1-based, so (1, length) takes the whole value; a null Clob for SQL NULL
    // yields null.
    return ( null==clob ) ? null : clob.getSubString(1,(int)clob.length());
  }

  public Reader dipatchGetCharacterStream(CommonResultSet resultSet, ResultSet rs, int index)throws SQLException {
    final Clob clob = resultSet.getClob(index);
    return ( null==clob ) ? null : clob.getCharacterStream();
  }
  
  public Clob getClob(ResultSet rs, int index) throws SQLException {
    return rs.getClob(index);
  }

  public void setString(PreparedStatement ps,int parameterIndex, String x) throws SQLException {
    // Under JTS the string is bound directly; otherwise it is streamed, so an empty string reaches
    // setCharacterStream with length 0 and is rejected.
    if(OPEN_SQL_FOR_JTS)
    {
      ps.setString(parameterIndex,x);
    }
    else
    {
      this.setCharacterStream(ps,parameterIndex,new StringReader(x),x.length());
    }
  }

  public void setClob(PreparedStatement ps,int parameterIndex, Clob x) throws SQLException {
    this.setCharacterStream(ps,parameterIndex,x.getCharacterStream(),(int)x.length());
  }

  public void setCharacterStream(PreparedStatement ps, int parameterIndex, Reader reader, int length) throws SQLException {
    // Zero length is refused only when empty CLOBs are disallowed, which is whenever the JTS flag
    // is off.
    if ( length==0&&!EMPTY_CLOB_ALLOWED )
    {
      throw Syslog.createAndLogOpenSQLException(this,"com.sap.sql.jdbc.common_1105",new Object[]{new Integer(parameterIndex)});
    }
    
    ps.setCharacterStream(parameterIndex,new SecureLengthReader(reader,length),length);
  }
  
  public Object dispatchGetObject(CommonResultSet resultSet, int index) throws SQLException
  {
    return resultSet.getClob(index);
  }
  
  void dispatchSetObjectInternal(CommonPreparedStatement ps, int parameterIndex, Object object) throws SQLException {

    // Only Clob and String values are accepted; anything else raises the illegal-set-object
    // exception.
    if(object instanceof Clob)
    {
      ps.setClob(parameterIndex,(Clob)object);
    }
    else if(object instanceof String)
    {
      ps.setString(parameterIndex,(String)object);
    }
    else
    {
      throw illegalSetObject(parameterIndex,object);
    }
  }
}
