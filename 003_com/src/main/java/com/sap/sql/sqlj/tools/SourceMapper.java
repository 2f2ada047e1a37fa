package com.sap.sql.sqlj.tools;

import com.sap.tc.logging.Location;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FilterWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public class SourceMapper extends FilterWriter {

  private final static Location       LOCATION                   = Location.getLocation(SourceMapper.class);

  /**
   * Source of the characters being scanned; set by the constructors or, in writer mode, by close,
   * and cleared again after parsing there.
   */
  private Reader                      m_isr                      = null;
  /**
   * Copy of everything written in writer mode; null in the file and Reader modes.
   */
  private StringWriter                m_sw                       = null;

  /**
   * First index of the position arrays: SRC is the source side, taken from lineinfo values; TGT is
   * the scanned text itself.
   */
  private final static int            SRC                        = 0;
  private final static int            TGT                        = 1;

  /**
   * Number of recorded blocks; entries 0..size-1 are valid and appear in the order they occur in
   * the scanned text.
   */
  private int                         size                       = 0;
  /**
   * Current capacity of the arrays, doubled by allocate when size reaches it.
   */
  private int                         MAX_SIZE                   = 20;

  /**
   * Parallel tables: for block i and side s, the start is sline[s][i]/scol[s][i] and the end is
   * eline[s][i]/ecol[s][i].
   */
  private int[][]                     sline                      = new int[2][MAX_SIZE];
  private int[][]                     scol                       = new int[2][MAX_SIZE];
  private int[][]                     eline                      = new int[2][MAX_SIZE];
  private int[][]                     ecol                       = new int[2][MAX_SIZE];

  /**
   * Set once the whole text has been scanned; lookups require it, and in writer mode it blocks
   * further writing.
   */
  private boolean                     ready                      = false;
  /**
   * Remembers that the last character was a carriage return, so that a following line feed does
   * not count a second line.
   */
  private boolean                     CR_SEEN                    = false;

  /**
   * Position of the last character read: lines start at 1, and col_count is that character's
   * column, reset to 0 after a line break.
   */
  private int                         line_count                 = 1;
  private int                         col_count                  = 0;

  /**
   * Column of the last line break character, which is the length of the line just ended.
   */
  private int                         prev_col_count             = 0;




  /**
   * Token kinds returned by readToken.
   */
  private final static int            OTHER                      = 1;
  private final static int            USER_CODE                  = 2;
  private final static int            GENERATED_CODE             = 3;
  private final static int            LINEINFO                   = 4;

  private int                         startTokenColumn           = 0;
  private int                         startTokenLine             = 0;
  private int                         startTokenColOnPrevLine    = 0;

  private int                         endTokenColumn             = 0;
  private int                         endTokenLine               = 0;

  /**
   * Line and column parsed from the most recent lineinfo marker, and the target position where
   * that marker ended.
   */
  private int                         info_line                  = 0;
  private int                         info_column                = 0;
  private int                         line_at_info               = 0;
  private int                         column_at_info             = 0;

  static String                       USER_CODE_TAG              = "user-code";
  static String                       GENERATED_CODE_TAG         = "generated-code";
  private static String               AT_LINEINFO_TAG            = "@lineinfo:";

  /**
   * Result of the last lookup, null until the first one.
   */
  private Integer                     m_sline                    = null;
  private Integer                     m_scol                     = null;
  private Integer                     m_eline                    = null;
  private Integer                     m_ecol                     = null;

  /**
   * Output of lookupLineCol, consumed by lineRange.
   */
  private int                         line_start;
  private int                         col_start;
  private int                         line_end;
  private int                         col_end;

  /**
   * Reads the named file with the platform default encoding and builds the map at once; on an I/O
   * error the error is traced and the mapper stays not ready.
   */
  public SourceMapper(String file) {
    super(new StringWriter());
    size = 0;

    try {
      m_sw = null;

      FileInputStream fis = new FileInputStream(file);
      m_isr = new InputStreamReader(fis);

      readAll();

      m_isr.close();
      fis.close();

      ready = true;
    } catch (EOFException ex) {
    } catch (IOException exn) {
      LOCATION.traceThrowableT(500, "unexpected IOException", exn);
    }
  }

  /**
   * Builds the map at once from the given reader, then closes it.
   */
  public SourceMapper(Reader input) {
    super(new StringWriter());

    try {
      m_sw = null;
      m_isr = input;

      readAll();

      m_isr.close();

      ready = true;
    } catch (EOFException ex) {
    } catch (IOException exn) {
      LOCATION.traceThrowableT(500, "unexpected IOException", exn);
    }
  }

  public int size() {
    if (!ready) {
      throw new IllegalArgumentException("SourceMapper: request for mapping with map construction pending");
    }
    return this.size;
  }

  /**
   * Writer mode: everything written goes to output and is also kept in m_sw, and the map is built
   * when close is called.
   */
  public SourceMapper(Writer output) {
    super(output);
    m_isr = null;
    m_sw = new StringWriter();
  }


  /**
   * Doubles the capacity of all four tables for both sides, copying the existing entries, for
   * example from 20 to 40.
   */
  private void allocate() {
    int new_size = MAX_SIZE * 2;

    int[][] tmp_sl = new int[2][new_size];
    int[][] tmp_sc = new int[2][new_size];
    int[][] tmp_el = new int[2][new_size];
    int[][] tmp_ec = new int[2][new_size];

    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < MAX_SIZE; j++) {
        tmp_sl[i][j] = sline[i][j];
        tmp_sc[i][j] = scol[i][j];
        tmp_el[i][j] = eline[i][j];
        tmp_ec[i][j] = ecol[i][j];
      }
    }
    sline = tmp_sl;
    scol = tmp_sc;
    eline = tmp_el;
    ecol = tmp_ec;

    MAX_SIZE = new_size;
  }

  // Scans the whole input and records one mapping entry per
  // generated-code ... user-code block; ends when the input is exhausted.
  private void readAll() {

    try {
      int result, first_srcline, first_srccol, first_tgtline, first_tgtcol;

      // Starting with OTHER makes the loop read tokens until the first generated-code marker.
      result = OTHER;

      // Used when a block has no lineinfo marker after its generated-code tag; after the first
      // block, such a block reuses the previous block's start.
      first_srcline = 1;
      first_srccol = 1;
      first_tgtline = 1;
      first_tgtcol = 1;

      while (true) {
        if (result == GENERATED_CODE) {



          // Only the token directly after the generated-code marker is checked, so the lineinfo
          // comment must follow with no characters between; the target start is where that comment
          // ends.
          if (readToken() == LINEINFO) {
            first_srcline = info_line;
            first_srccol = info_column;
            first_tgtline = line_at_info;
            first_tgtcol = column_at_info;
          }


          // Skips the generated code up to the user-code marker; if the input ends first, the
          // EOFException leaves the loop and this block is not recorded.
          while (result != USER_CODE) {


            result = readToken();
          }

          // Reads the token after the user-code marker, normally a lineinfo comment whose
          // info_line and info_column give the source position where user code resumes.
          readToken();





          if (size == MAX_SIZE) {
            allocate();
          }

          sline[TGT][size] = first_tgtline;
          scol[TGT][size] = first_tgtcol;

          // The target end is the last character of the token just read.
          eline[TGT][size] = line_count;
          ecol[TGT][size] = col_count;

          sline[SRC][size] = first_srcline;
          scol[SRC][size] = first_srccol;

          eline[SRC][size] = info_line;
          ecol[SRC][size++] = info_column - 1;

        } else {
          result = readToken();
        }
      }
    } catch (EOFException ex) {
    } catch (IOException exn) {
      LOCATION.traceThrowableT(500, "unexpected IOException", exn);
    }

  }

  /**
   * Throws EOFException at end of input, which is how every scan ends.
   */
  private char nextChar() throws IOException {
    int ci = m_isr.read();
    if (ci < 0) {
      throw new EOFException();
    }

    char ch = (char) ci;


    col_count++;

    if (ch == '\r') {
      CR_SEEN = true;
      line_count++;
      prev_col_count = col_count;
      col_count = 0;
    } else if (ch == '\n') {
      if (CR_SEEN == false) {
        prev_col_count = col_count;
        line_count++;
      } else {
        CR_SEEN = false;
      }
      col_count = 0;
    } else {
      CR_SEEN = false;
    }

    return ch;
  }

  /**
   * Returns LINEINFO, USER_CODE or GENERATED_CODE for a well-formed marker comment and OTHER for
   * anything else. String and char literals and comments are skipped whole, so marker-like text
   * inside them is ignored.
   */
  private int readToken() throws IOException {


    startTokenLine = line_count;
    startTokenColumn = col_count;
    if (startTokenColumn == 1) {
      startTokenColOnPrevLine = prev_col_count + 1;
    }

    char ch;
    ch = nextChar();

    if (ch == '"') {
      readEnclosing('"');
      return setOtherTokenEnd();
    } else
    if (ch == '\'') {
      readEnclosing('\'');
      return setOtherTokenEnd();
    } else
    if (ch == '/') {
      ch = nextChar();
      if (ch == '/') {
        ch = nextChar();
        while (ch != '\n' && ch != '\r') {
          ch = nextChar();
        }
        return setOtherTokenEnd();
      } else if (ch == '*') {
        ch = nextChar();

        // readAtLineinfo consumes the comment itself when the tag does not match.
        if (ch == '@' && readAtLineinfo(ch)) {


          // The character after "@lineinfo:" selects the marker kind: a digit for line^column, 'u'
          // for user-code, 'g' for generated-code.
          ch = nextChar();
          if ('0' <= ch && ch <= '9') {
            if (readLineInfo(ch)) {
              // Records the position of the marker's closing '/', which readAll uses as the target
              // start of a block.
              line_at_info = line_count;
              column_at_info = col_count;
              return LINEINFO;
            } else {
              return setOtherTokenEnd();
            }
          } else if (ch == 'u') {
            if (readUserCode(ch)) {
              return USER_CODE;
            } else {
              return setOtherTokenEnd();
            }
          } else if (ch == 'g') {
            if (readGeneratedCode(ch)) {
              return GENERATED_CODE;
            } else {
              return setOtherTokenEnd();
            }
          } else {
            readComment(ch);
            return setOtherTokenEnd();
          }

        } else {
          // When ch is '@', the failed tag match has already skipped the comment, so it must not
          // be skipped again.
          if (ch != '@') {
            readComment(ch);
          }
          return setOtherTokenEnd();
        }
      }
    } else if (ch == '\\') {
      ch = nextChar();
      if (ch == 'u') {
        readUnicode();
      }
      return setOtherTokenEnd();
    }

    return setOtherTokenEnd();
  }

  private int setOtherTokenEnd() {
    endTokenLine = line_count;
    endTokenColumn = col_count;
    return OTHER;
  }


  // Parses "<line>^<column>*/" following the @lineinfo: tag.
  private boolean readLineInfo(char ch) throws IOException {

    for (info_line = 0, info_column = 0; ('0' <= ch && ch <= '9'); ch = nextChar()) {
      info_line = info_line * 10 + (ch - '0');
    }


    // Anything other than '^' followed by a digit makes this an ordinary comment, skipped to its
    // end.
    if (ch == '^') {
      ch = nextChar();
      if (ch < '0' || '9' < ch) {
        readComment(ch);
        return false;
      } else {
        for (; ('0' <= ch && ch <= '9'); ch = nextChar()) {
          info_column = info_column * 10 + (ch - '0');
        }

        return readEndComment(ch);
      }
    } else {
      readComment(ch);
      return false;
    }
  }


  private boolean readUserCode(char ch) throws IOException {


    for (int i = 0; i < USER_CODE_TAG.length(); i++, ch = nextChar()) {
      if (USER_CODE_TAG.charAt(i) != ch) {
        readComment(ch);
        return false;
      }
    }

    return readEndComment(ch);
  }


  private boolean readGeneratedCode(char ch) throws IOException {


    for (int i = 0; i < GENERATED_CODE_TAG.length(); i++, ch = nextChar()) {
      if (GENERATED_CODE_TAG.charAt(i) != ch) {
        readComment(ch);
        return false;
      }
    }

    return readEndComment(ch);
  }


  private boolean readAtLineinfo(char ch) throws IOException {

    // Stops on the last tag character without reading past it, leaving the caller to read the next
    // one.
    for (int i = 0; i < AT_LINEINFO_TAG.length(); i++) {
      if (AT_LINEINFO_TAG.charAt(i) != ch) {
        readComment(ch);
        return false;
      }
      if (i < AT_LINEINFO_TAG.length() - 1) {
        ch = nextChar();
      }
    }

    return true;
  }


  // Skips a string or character literal up to the closing delimiter.
  private void readEnclosing(int ch) throws IOException {
    boolean SEEN_BACKSLASH = false;

    for (char c = nextChar(); true; c = nextChar()) {
      if (SEEN_BACKSLASH && c == 'u') {
        readUnicode();
        SEEN_BACKSLASH = false;
      } else if (SEEN_BACKSLASH) {
        SEEN_BACKSLASH = false;
      } else if (c == '\\') {
        SEEN_BACKSLASH = true;
      } else if (c == ch) {
        return;
      }
    }
  }

  private void readUnicode() throws IOException {
    nextChar();
    nextChar();
    nextChar();
    nextChar();
  }



  /**
   * Skips to the end of a block comment, where ch is its latest character already read; a '*' in
   * ch counts, so ch '*' followed by '/' ends the comment.
   */
  private void readComment(char ch) throws IOException {

    boolean SEEN_STAR = false;

    if (ch == '*') {
      SEEN_STAR = true;
    }

    ch = nextChar();
    while (!(SEEN_STAR && ch == '/')) {
      if (ch == '*') {
        SEEN_STAR = true;
      } else {
        SEEN_STAR = false;
      }

      ch = nextChar();
    }
  }


  private boolean readEndComment(char ch) throws IOException {
    if (ch == '*') {
      ch = nextChar();
      if (ch == '/') {
        return true;
      }
    }

    readComment(ch);
    return false;
  }

  /**
   * Writes are allowed only before the map is built; each goes to both the copy and the wrapped
   * writer.
   */
  public void write(char[] cbuf, int off, int len) throws IOException {
    if (ready) {
      throw new IOException("write not permitted on this SourceMapper");
    }

    m_sw.write(cbuf, off, len);

    super.write(cbuf, off, len);
  }

  public void write(int ch) throws IOException {
    if (ready) {
      throw new IOException("write not permitted on this SourceMapper");
    }

    m_sw.write(ch);

    super.write(ch);
  }

  public void write(String str, int off, int len) throws IOException {
    if (ready) {
      throw new IOException("write not permitted on this SourceMapper");
    }

    m_sw.write(str, off, len);

    super.write(str, off, len);
  }

  public void flush() throws IOException {
    if (ready) {
      throw new IOException("flush not permitted on this SourceMapper");
    }

    m_sw.flush();

    super.flush();
  }

  /**
   * Parses the collected copy, then closes the wrapped writer; once ready is set, a second close
   * throws.
   */
  public void close() throws IOException {
    if (ready) {
      throw new IOException("close not permitted on this SourceMapper");
    }

    m_sw.close();

    m_isr = new StringReader(m_sw.toString());

    readAll();

    m_isr.close();
    ready = true;
    m_sw = null;
    m_isr = null;

    super.close();
  }

  /**
   * Throws until a lookup has stored a result.
   */
  public int startLine() {
    if (m_sline != null) {
      return m_sline.intValue();
    }

    throw new IllegalArgumentException("startLine(): no line/col info available");
  }

  public int startCol() {
    if (m_scol != null) {
      return m_scol.intValue();
    }

    throw new IllegalArgumentException("startCol(): no line/col info available");
  }

  public int endLine() {
    if (m_eline != null) {
      return m_eline.intValue();
    }

    throw new IllegalArgumentException("endLine(): no line/col info available");
  }

  public int endCol() {
    if (m_ecol != null) {
      return m_ecol.intValue();
    }

    throw new IllegalArgumentException("endCol(): no line/col info available");
  }

  public void srcLineToTgt(int line, int col) {
    lineRange(SRC, line, col, line, col, TGT);
  }

  public void srcLineToTgt(int l1, int c1, int l2, int c2) {
    lineRange(SRC, l1, c1, l2, c2, TGT);
  }

  public void tgtLineToSrc(int l, int c) {
    lineRange(TGT, l, c, l, c, SRC);
  }

  public void tgtLineToSrc(int l1, int c1, int l2, int c2) {
    lineRange(TGT, l1, c1, l2, c2, SRC);
  }

  /**
   * Rejects a start after the end, maps the start and, for a range, the end too, storing the
   * result in m_sline through m_ecol.
   */
  private void lineRange(int in, int l1, int c1, int l2, int c2, int out) {


    if (!ready) {
      throw new IllegalArgumentException("SourceMapper: request for mapping with map construction pending");
    }

    if (l2 < l1 || (l1 == l2 && c2 < c1)) {
      throw new IllegalArgumentException("end line/col < start line/col");
    }


    lookupLineCol(in, l1, c1, out);


    // A point inside a block maps to the whole opposite block, so the start and end may still
    // differ.
    if (l1 == l2 && c1 == c2) {

      m_sline = new Integer(line_start);
      m_scol = new Integer(col_start);

      m_eline = new Integer(line_end);
      m_ecol = new Integer(col_end);

      return;


    } else {

      // The start of a range comes from the first lookup; the end is chosen below.
      int sline1 = line_start;
      int scol1 = col_start;
      int eline1 = line_end;
      int ecol1 = col_end;

      lookupLineCol(in, l2, c2, out);

      m_sline = new Integer(sline1);
      m_scol = new Integer(scol1);

      // the mapped range ends at the later of both end positions
      if (eline1 < line_end || (eline1 == line_end && ecol1 <= col_end)) {
        m_eline = new Integer(line_end);
        m_ecol = new Integer(col_end);
      } else {
        m_eline = new Integer(eline1);
        m_ecol = new Integer(ecol1);
      }

      return;

    }

  }


  // Maps one position from the "in" side to the "out" side; positions outside
  // any recorded block are shifted relative to the preceding block.
  private void lookupLineCol(int in, int line, int col, int out) {

    // With no blocks, every position maps to itself.
    if (this.size == 0) {
      line_start = line;
      line_end = line_start;
      col_start = col;
      col_end = col_start;
      return;
    }


    // Before the first block the two texts agree, so the position is unchanged.
    if (line < sline[in][0] || line == sline[in][0] && col < scol[in][0]) {

      line_start = line;
      line_end = line_start;
      col_start = col;
      col_end = col_start;
      return;
    }

    if (line > eline[in][size - 1]) {


      line_start = line - eline[in][size - 1] + eline[out][size - 1];
      col_start = col;
      line_end = line_start;
      col_end = col_start;
      return;
    }

    // On the last block's end line but past its end column, the column is shifted instead: with
    // end columns 10 and 30, column 15 maps to 35.
    if (line == eline[in][size - 1] && col > ecol[in][size - 1]) {
      line_start = eline[out][size - 1];
      col_start = col - ecol[in][size - 1] + ecol[out][size - 1];
      line_end = line_start;
      col_end = col_start;
      return;
    }

    // idx is the last block starting at or before the position.
    int idx = searchLineCol(in, line, col);
    if (idx < 0 || idx >= this.size) {
      throw new IllegalArgumentException("Internal error: line/col not found:" + line + "/" + col);
    }


    // A position between the end of block idx and the next block's start is shifted from idx's
    // end, as for the last block.
    if (line > eline[in][idx]
        || line == eline[in][idx] && col > ecol[in][idx]) {

      if (eline[in][idx] < line) {
        line_start = line - eline[in][idx] + eline[out][idx];
        line_end = line_start;
        col_start = col;
        col_end = col_start;
        return;
      } else {
        line_start = eline[out][idx];
        line_end = line_start;
        col_start = col - ecol[in][idx] + ecol[out][idx];
        col_end = col_start;
        return;
      }
    }


    // Inside block idx, the result is the whole opposite block.
    line_start = sline[out][idx];
    col_start = scol[out][idx];
    line_end = eline[out][idx];
    col_end = ecol[out][idx];
  }

  // Binary search for the last block starting at or before line/col.
  private int searchLineCol(int array, int line, int col) {
    // Relies on starts ascending on the searched side.
    int first = 0, last = size - 1;
    while (true) {
      // When no block is found, returns size if the position lies past the last block's end,
      // otherwise -1.
      if (first > last) {
        if (this.size > 0
            && (eline[array][size - 1] < line || eline[array][size - 1] == line && ecol[array][size - 1] < col)) {
          return size;
        }
        return -1;
      }

      int index = (first + last) / 2;
      int cline = sline[array][index];
      int ccol = scol[array][index];

      // A match is a block that starts at or before the position and is either the last block or
      // followed by a block starting after the position.
      if ((cline < line || cline == line && ccol <= col)
          && (index == size - 1 || line < sline[array][index + 1] || line == sline[array][index + 1]
              && col < scol[array][index + 1])) {
        return index;
      }

      if (cline > line || cline == line && ccol > col) {
        last = index - 1;
      } else {
        first = index + 1;
      }
    }
  }
}
