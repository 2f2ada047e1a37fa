/*
 * On servers whose MssConnection reports a version below 10, very large binary values for two
 * kinds of statement are written in pieces after their row exists. The constructor recognizes
 * J2EE_CONFIGENTRY inserts and updates and KMC_DBRM_CONTENT inserts by exact SQL prefix, and
 * records which parameter indexes carry the row key. The setters capture those key values as they
 * are bound. setBinaryStream replaces a stream over MAXBLOB_LENGTH with an empty value and holds
 * the stream back. After executeUpdate, or after executeBatch for rows queued by addBatch, each
 * held stream is appended to its row by UPDATETEXT through the row's text pointer.
 */
package com.sap.sql.jdbc.mss;

import com.sap.nwmss.jdbc.extensions.ExtStatement;
import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicPreparedStatement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Stack;

public class MssInetPreparedStatement extends BasicPreparedStatement
{
  /**
   * Streams longer than this, 52,428,800 bytes, are held back and written in chunks instead of
   * being bound directly.
   */
  private final int MAXBLOB_LENGTH = 50 * 1024 * 1024;
  // Parameter for J2EE_CONFIGENTRY
  private boolean J2EE_CONFIGENTRY_modification = false;
  /**
   * One-based parameter indexes of the key columns in the recognized SQL, or -1 when a column is
   * not a parameter; posISFILE is -1 when the SQL fixes ISFILE to the literal 1, and actISFILE
   * then holds that 1.
   */
  private int posCID = -1;
  private int posNAMEHASH = -1;
  private int posISFILE = -1;
  /**
   * Key values captured by the setters for the current row, used to find the row again when its
   * held-back FBLOB is written.
   */
  private long actCID;
  private int actNAMEHASH;
  private short actISFILE;
  /**
   * Held-back FBLOB stream for the current row and its announced length; null while nothing is
   * pending, and reset to null and -1 by addBatch, executeUpdate and clearBatch.
   */
  private InputStream actFBLOB;
  private int actFBLOB_length;

  // Parameter for KMC_DBRM_CONTENT 
  private boolean KMC_DBRM_CONTENT_modification = false;
  /**
   * Parameter index of ID in the recognized KMC_DBRM_CONTENT insert, the captured ID, and the
   * held-back CONTENT stream with its length, handled like the J2EE_CONFIGENTRY fields.
   */
  private int posID = -1;
  private long actID;
  private InputStream actCONTENT;
  private int actCONTENT_length;
  
  /**
   * Records of batched rows that have held-back streams, created on the first such row; the
   * constructor turns on at most one of the two modes, so the stack only ever holds one record
   * type.
   */
  private Stack valStack = null;
  /**
   * Zero-length array behind the empty stream that is bound in place of a large value.
   */
  private byte[] bArray = new byte[0];
  /**
   * 65,536 bytes, the size of each read from a held-back stream; the write buffer holds 64 of
   * these, 4 MiB.
   */
  private final int k64 = 64 * 1024;

  public MssInetPreparedStatement(BasicJdbcObjectFactory factory, Connection conn, PreparedStatement ps, String sql)
  {
    super(factory, conn, ps, sql);
    this.J2EE_CONFIGENTRY_modification = false;
    this.KMC_DBRM_CONTENT_modification = false;
    // Only servers reporting a version below 10 get this handling; otherwise both flags stay false
    // and every overridden call simply delegates.
    if (((MssConnection)conn).getMSSVersion() < 10)
    {
      if (sql.startsWith("INSERT INTO \"J2EE_CONFIGENTRY\""))
      {
        // Matching is by exact prefix, so any other spacing or column order leaves the statement
        // unmodified; each shape is accepted in two spellings that differ only in spacing.
        if (sql.startsWith("INSERT INTO \"J2EE_CONFIGENTRY\"(\"CID\",\"NAMEHASH\",\"NAME\",\"DTYPE\",\"FBLOB\",\"ISFILE\") VALUES(?, ?, ?, ?, ?, 1)") ||
          sql.startsWith("INSERT INTO \"J2EE_CONFIGENTRY\" (\"CID\",\"NAMEHASH\",\"NAME\",\"DTYPE\",\"FBLOB\",\"ISFILE\") VALUES (?,?,?,?,?,1)"))
        {
          J2EE_CONFIGENTRY_modification = true;
          posCID = 1;
          posNAMEHASH = 2;
          // ISFILE is the literal 1 here, not a parameter, so no index is tracked and the value is
          // fixed.
          posISFILE = -1;
          actISFILE = 1;
        }
        else if (sql.startsWith("INSERT INTO \"J2EE_CONFIGENTRY\"(\"CID\",\"NAMEHASH\",\"NAME\",\"FBLOB\",\"ISFILE\") VALUES(?, ?, ?, ?, 1)") ||
          sql.startsWith("INSERT INTO \"J2EE_CONFIGENTRY\" (\"CID\",\"NAMEHASH\",\"NAME\",\"FBLOB\",\"ISFILE\") VALUES (?,?,?,?,1)"))
        {
          J2EE_CONFIGENTRY_modification = true;
          posCID = 1;
          posNAMEHASH = 2;
          posISFILE = -1;
          actISFILE = 1;
        }
        else if (sql.startsWith("INSERT INTO \"J2EE_CONFIGENTRY\" (\"CID\",\"NAMEHASH\",\"ISFILE\",\"NAME\",\"DTYPE\",\"VBIGINT\",\"VDOUBLE\",\"VSTR\",\"VBYTES\",\"FBLOB\") VALUES (?" +
          ",?,?,?,?,?,?,?,?,?)"))
        {
          J2EE_CONFIGENTRY_modification = true;
          posCID = 1;
          posNAMEHASH = 2;
          // Here ISFILE is the third parameter, captured when setShort or setByte binds index 3.
          posISFILE = 3;
        }
        else if (sql.startsWith("INSERT INTO \"J2EE_CONFIGENTRY\" (\"CID\",\"NAMEHASH\",\"ISFILE\",\"NAME\",\"DTYPE\",\"VBIGINT\",\"VDOUBLE\",\"VSTR\",\"VBYTES\",\"FBLOB\") VALUES (? " +
          ",? ,? ,? ,? ,? ,? ,? ,? ,? )"))
        {
          J2EE_CONFIGENTRY_modification = true;
          posCID = 1;
          posNAMEHASH = 2;
          posISFILE = 3;
        }
      }
      else if (sql.startsWith("UPDATE \"J2EE_CONFIGENTRY\""))
      {
        if (sql.startsWith("UPDATE \"J2EE_CONFIGENTRY\" SET \"FBLOB\" = ? WHERE \"CID\" = ? AND \"NAMEHASH\" = ? AND \"NAME\" = ? AND \"ISFILE\" = 1"))
        {
          this.J2EE_CONFIGENTRY_modification = true;
          // In these UPDATE statements the SET values come first, so the key indexes follow them,
          // e.g. CID at 2 and NAMEHASH at 3 when only FBLOB is set.
          this.posCID = 2;
          this.posNAMEHASH = 3;
          this.posISFILE = -1;
          this.actISFILE = 1;
        }
        else if (sql.startsWith("UPDATE \"J2EE_CONFIGENTRY\" SET \"FBLOB\" = ?, \"DTYPE\" = ? WHERE \"CID\" = ? AND \"NAMEHASH\" = ? AND \"NAME\" = ? AND \"ISFILE\" = 1"))
        {
          this.J2EE_CONFIGENTRY_modification = true;
          this.posCID = 3;
          this.posNAMEHASH = 4;
          this.posISFILE = -1;
          this.actISFILE = 1;
        }
        else if (sql.startsWith("UPDATE \"J2EE_CONFIGENTRY\" SET \"DTYPE\" = ?, \"VBIGINT\" = ?, \"VDOUBLE\" = ?, \"VSTR\" = ?, \"VBYTES\" = ?, \"FBLOB\" = ? WHERE \"CID\" = ? AND \"NAMEHASH\" = ? AND \"NAME\" = ? AND \"ISFILE\" = ?"))
        {
          this.J2EE_CONFIGENTRY_modification = true;
          this.posCID = 7;
          this.posNAMEHASH = 8;
          this.posISFILE = 10;
        }
      }
      else if (sql.startsWith("INSERT INTO \"KMC_DBRM_CONTENT\" (\"ID\",\"COMPRESSED\",\"CONTENT\",\"REFCOUNTER\",\"TOBEREMOVED\") VALUES (?,?,?,"))
      {
        this.KMC_DBRM_CONTENT_modification = true;
        posID = 1;
      }

      // A statement containing this marker text turns off the driver's long-data cache, but only
      // for driver version 3.50 or later, e.g. 3.49 is skipped and 4.0 is accepted.
      if (sql.indexOf("sqlserver 'DRIVER LONGDATACACHESIZE=-1'") >= 0)
      {
        // Any exception, including a ClassCastException when the statement is not an ExtStatement,
        // and a missing ExtStatement class are swallowed, so the cache setting never fails
        // construction.
        try
        {
          int driverMajor = conn.getMetaData().getDriverMajorVersion();
          int driverMinor = conn.getMetaData().getDriverMinorVersion();
          if (((driverMajor == 3) && (driverMinor >= 50)) || (driverMajor > 3)) 
          {
            ((ExtStatement)ps).setLongDataCacheSize(-1);
          }
        }
        catch (Exception ex) {}
        catch (NoClassDefFoundError err) {} 
      }
    }
  }

  public void setByte(int parameterIndex, byte b) throws SQLException
  {
    // The byte is widened to short and bound through setShort, so a byte given for the ISFILE
    // parameter is captured as well.
    short s = new Short(b).shortValue();
    setShort(parameterIndex, s);
  }

  /**
   * This sets a long value for a parameter. It remembers the value if it 
   * reflects the CID column for J2EE_CONFIGENTRY-inserts or updates or the
   * ID column for KMC_DBRM_CONTENT-inserts.
   */
  public void setLong(int parameterIndex, long x) throws SQLException
  {
    super.setLong(parameterIndex, x);

    if (this.J2EE_CONFIGENTRY_modification)
    {
      if (parameterIndex == posCID)
        actCID = x;
    }
    else if (this.KMC_DBRM_CONTENT_modification)
    {
      if (parameterIndex == posID)
        actID = x;
    }
  }

  /**
   * This sets a short value for a parameter. It remembers the value if it 
   * reflects the ISFILE column for J2EE_CONFIGENTRY-inserts or updates.
   */
  public void setShort(int parameterIndex, short x) throws SQLException
  {
    super.setShort(parameterIndex, x);

    if (this.J2EE_CONFIGENTRY_modification)
    {
      if (parameterIndex == posISFILE)
        actISFILE = x;
    }
  }

  /**
   * This sets an int value for a parameter. It remembers the value if it 
   * reflects the NAMEHASH column for J2EE_CONFIGENTRY-inserts or updates.
   */
  public void setInt(int parameterIndex, int x) throws SQLException
  {
    super.setInt(parameterIndex, x);

    if (this.J2EE_CONFIGENTRY_modification)
    {
      if (parameterIndex == posNAMEHASH)
        actNAMEHASH = x;
    }
  }

  /**
   * This sets a binary stream value for a parameter. For J2EE_CONFIGENTRY 
   * FBLOBs and KMC_DBRM_CONTENT CONTENTs longer than MAXBLOB_LENGTH an empty 
   * value is bound instead and the stream is remembered, to be written at 
   * execute/executeBatch time by UPDATETEXTs.
   */
  public void setBinaryStream(int parameterIndex, InputStream fin, int length) throws SQLException
  {
    if (this.J2EE_CONFIGENTRY_modification && length > MAXBLOB_LENGTH)
    {
      // The row is written with an empty value of length 0 for now; only one held stream per row
      // is kept, so a second large stream bound before addBatch or execute replaces the first.
      ByteArrayInputStream bais = new ByteArrayInputStream(this.bArray);
      super.setBinaryStream(parameterIndex, bais, 0);
      this.actFBLOB = fin;
      this.actFBLOB_length = length;
    }
    else if (this.KMC_DBRM_CONTENT_modification && length > MAXBLOB_LENGTH)
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(this.bArray);
      super.setBinaryStream(parameterIndex, bais, 0);
      this.actCONTENT = fin;
      this.actCONTENT_length = length;
    }
    else
      super.setBinaryStream(parameterIndex, fin, length);
  }

  /**
   * Must follow the setters for a row: it copies the captured key and held stream into a stack
   * record and clears the pending stream so the next row starts empty; rows without a large stream
   * add nothing.
   */
  public void addBatch() throws SQLException
  {
    super.addBatch();

    if (this.J2EE_CONFIGENTRY_modification)
    {
      if (this.actFBLOB != null)
      {
        if (this.valStack == null)
          this.valStack = new Stack();
        this.valStack.push(new J2EE_CONFIGENTRY_VAL(this.actCID, this.actNAMEHASH, this.actISFILE, this.actFBLOB, this.actFBLOB_length));
      }
      this.actFBLOB = null;
      this.actFBLOB_length = -1;
    }
    else if (this.KMC_DBRM_CONTENT_modification)
    {
      if (this.actCONTENT != null)
      {
        if (this.valStack == null)
          this.valStack = new Stack();
        this.valStack.push(new KMC_DBRM_CONTENT_VAL(this.actID, this.actCONTENT, this.actCONTENT_length));
      }
      this.actCONTENT = null;
      this.actCONTENT_length = -1;
    }
  }

  /**
   * The batch runs first so every row exists before its text pointer is looked up. Records are
   * popped from a stack, so streams are written in reverse order of addBatch and the stack is left
   * empty; the returned counts come from the batch alone.
   */
  public int[] executeBatch() throws SQLException
  {
    int[] result = super.executeBatch();
    if (this.J2EE_CONFIGENTRY_modification)
    {
      if (this.valStack != null)
      {
        while (!this.valStack.empty())
        {
          J2EE_CONFIGENTRY_VAL nxt = (J2EE_CONFIGENTRY_VAL)this.valStack.pop();
          writeFBLOB(nxt.CID, nxt.NAMEHASH, nxt.ISFILE, nxt.FBLOB, nxt.FBLOB_len);
        }
      }
    }
    else if (this.KMC_DBRM_CONTENT_modification)
    {
      // write out any CONTENT BLOBs stacked by addBatch
      if (this.valStack != null)
      {
        while (!this.valStack.empty())
        {
          KMC_DBRM_CONTENT_VAL nxt = (KMC_DBRM_CONTENT_VAL)this.valStack.pop();
          writeCONTENT(nxt.ID, nxt.CONTENT, nxt.CONTENT_len);
        }
      }
    }
    return result;
  }

  /**
   * A held FBLOB is appended only when the update touched at least one row, while a held CONTENT
   * is written whenever one is pending; either way the pending stream is cleared, so re-executing
   * without rebinding writes nothing more.
   */
  public int executeUpdate() throws SQLException
  {
    int result = super.executeUpdate();
    if (this.J2EE_CONFIGENTRY_modification)
    {
      // write out the last remaining BLOB if it has been stored in the parameters
      if ((this.actFBLOB != null) && (result > 0))
        writeFBLOB(actCID, actNAMEHASH, actISFILE, this.actFBLOB, this.actFBLOB_length);
      this.actFBLOB = null;
      this.actFBLOB_length = -1;
    }
    else if (this.KMC_DBRM_CONTENT_modification)
    {
      if (this.actCONTENT != null)
        writeCONTENT(actID, this.actCONTENT, this.actCONTENT_length);
      this.actCONTENT = null;
      this.actCONTENT_length = -1;
    }


    return result;
  }

  /**
   * Drops pending streams and queued records along with the batch, so none of them is written by a
   * later execute.
   */
  public void clearBatch() throws SQLException
  {
    super.clearBatch();

    this.actFBLOB = null;
    this.actFBLOB_length = -1;
    this.actCONTENT = null;
    this.actCONTENT_length = -1;
    if ((this.valStack != null) && (!this.valStack.empty()))
      this.valStack.clear();
  }

  /**
   * Looks up the text pointer of the row's FBLOB by CID, NAMEHASH and ISFILE, reading only the
   * first result row, then appends the stream through writeLargeObject.
   */
  private void writeFBLOB(long CID, int NAMEHASH, short ISFILE, InputStream FBLOB, int FBLOB_len) throws SQLException
  {
    // get the true name of the J2EE_CONFIGENTRY Table
    String trueName = this.getTrueName("J2EE_CONFIGENTRY");

    // get the text pointer 
    byte[] txtptr = new byte[16];
    ResultSet rs = null;
    // The table name comes from getTrueName, so a view name is resolved to its base table before
    // textptr is applied.
    PreparedStatement ps = dConn.prepareStatement("SELECT textptr(FBLOB) FROM " + trueName + " WHERE CID = ? AND NAMEHASH = ? AND ISFILE = ?");
    ps.setLong(1, CID);
    ps.setInt(2, NAMEHASH);
    ps.setShort(3, ISFILE);
    rs = ps.executeQuery();
    rs.next();
    txtptr = rs.getBytes(1);
    rs.close();
    ps.close();

    writeLargeObject("updatetext " + trueName + ".FBLOB ? null null ?", txtptr, FBLOB, FBLOB_len);
  }

  /**
   * Works like writeFBLOB for the CONTENT column, locating the row by ID alone.
   */
  private void writeCONTENT(long ID, InputStream CONTENT, int CONTENT_len) throws SQLException
  {
    // get the true name of the KMC_DBRM_CONTENT Table
    String trueName = this.getTrueName("KMC_DBRM_CONTENT");

    // get the text pointer 
    byte[] txtptr = new byte[16];
    ResultSet rs = null;
    PreparedStatement ps = dConn.prepareStatement("SELECT textptr(CONTENT) FROM " + trueName + " WHERE ID = ?");
    ps.setLong(1, ID);
    rs = ps.executeQuery();
    rs.next();
    txtptr = rs.getBytes(1);
    rs.close();
    ps.close();

    writeLargeObject("updatetext " + trueName + ".CONTENT ? null null ?", txtptr, CONTENT, CONTENT_len);
  }

  /**
   * Resolves a name to a bracketed object name for the current user. When sysobjects lists it with
   * type U, a user table, the result is [name]. Otherwise it is treated as a view and the first
   * object it depends on in sysdepends is returned as [owner].[name]. With no dependency it falls
   * back to [name].
   */
  private String getTrueName(String name) throws SQLException
  {
    // get the true name of the Table
    PreparedStatement ps = dConn.prepareStatement("SELECT xtype FROM sysobjects where name = ? AND uid = user_id()");
    ps.setString(1, name);
    ResultSet rs = ps.executeQuery();
    rs.next();
    // Trimmed because xtype is a fixed-width character column padded with blanks.
    String xtype = rs.getString(1).trim();
    rs.close();
    ps.close();
    // TABLE 
    if (xtype.equalsIgnoreCase("U"))
      return "[" + name + "]";

    // VIEW
    ps = dConn.prepareStatement("select distinct '[' + user_name(so.uid) + '].[' + so.name + ']' " + 
      "from sysdepends sd, sysobjects so " + 
      " where  sd.id = object_id(?) and sd.depid = so.id");
    String trueName = null;
    ps.setString(1, name);
    rs = ps.executeQuery();
    if (!rs.next())
      trueName = "[" + name + "]";
    else
      trueName = rs.getString(1);
    rs.close();
    ps.close();	
    
    return trueName;
  }

  /**
   * Appends the stream in chunks: with insert offset and delete length both null, each UPDATETEXT
   * call adds its bytes to the end of the value, which starts empty. Each pass fills the 4 MiB
   * buffer with reads of up to 64 KiB and stops early once a read returns less. For a 60 MiB
   * stream whose reads return full blocks, 15 passes of 4 MiB are sent.
   */
  private void writeLargeObject(String updateTextString, byte[] txtptr, InputStream LargeObject, int LargeObject_len) throws SQLException
  {
    PreparedStatement ps = dConn.prepareStatement(updateTextString);
    byte[] bb = new byte[64 * k64];
    int br = 0;
    byte[] lbb;
    int rd;
    // btw counts the bytes still owed against the announced length and drops by each chunk's
    // actual size.
    for (long btw = LargeObject_len; btw > 0; btw -= br)
    {
      try
      {
        int rem = bb.length;
        rd = 0;
        br = k64;
        while ((rem > 0) && (br == k64))
        {
          // A read returning -1 or 0 adds nothing and also ends the fill, because br is then not
          // k64.
          if ((br = LargeObject.read(bb, rd, k64)) > 0)
          {
            rd += br;
            rem -= br;
          }
        }
      }
      catch (IOException ioex)
      {
        throw new SQLException("error writing LOB data " + "IOException" + ioex.getMessage() + "\n");
      }

      // br becomes the chunk size so the loop step subtracts what was actually read.
      br = rd;
      // stream ended before the announced length
      if (br == 0)
        break;
      // A partial buffer is copied into an exact-size array so setBytes sends no leftover bytes
      // from earlier passes.
      if (br < bb.length)
      {
        lbb = new byte[br];
        System.arraycopy(bb, 0, lbb, 0, br);
      }
      else
        lbb = bb;

      ps.setBytes(1, txtptr);
      ps.setBytes(2, lbb);
      ps.executeUpdate();
    }
    ps.close();
  }


  /**
   * Snapshot of one batched row's key values and held-back FBLOB, taken by addBatch and consumed
   * by executeBatch.
   */
  private class J2EE_CONFIGENTRY_VAL
  {
    long CID;
    int NAMEHASH;
    short ISFILE;
    InputStream FBLOB;
    int FBLOB_len;

    public J2EE_CONFIGENTRY_VAL(long _CID, int _NAMEHASH, short _ISFILE, InputStream _FBLOB, int _FBLOB_len)
    {
      CID = _CID;
      NAMEHASH = _NAMEHASH;
      ISFILE = _ISFILE;
      FBLOB = _FBLOB;
      FBLOB_len = _FBLOB_len;
    }
  }

  /**
   * Snapshot of one batched KMC_DBRM_CONTENT row's ID and held-back CONTENT.
   */
  private class KMC_DBRM_CONTENT_VAL
  {
    long ID;
    InputStream CONTENT;
    int CONTENT_len;

    public KMC_DBRM_CONTENT_VAL(long _ID, InputStream _CONTENT, int _CONTENT_len)
    {
      ID = _ID;
      CONTENT = _CONTENT;
      CONTENT_len = _CONTENT_len;
    }
  }
}
