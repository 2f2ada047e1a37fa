/*
 * Rewrites a compiled class file so that its line numbers and source file name refer to the sqlj
 * source instead of the Java file generated from it. The class bytes are read through a stream
 * that copies every consumed byte into an in-memory buffer, while a small class-file parser
 * records where the SourceFile name and each LineNumberTable sit in that buffer. After parsing,
 * the recorded line entries are patched in place using a SourceMapper built from the generated
 * Java file, and the buffer is written back over the class file. Each run is one-shot per
 * instance, and the outcome is reported as an int status plus a static message.
 */
package com.sap.sql.sqlj.tools;

import com.sap.tc.logging.Location;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

// NOTE: this class adjusts the line numbers in a class file from an
// sqlj2java translation to correspond to the original sqlj source.

  public class ClassMapper {
      private static final String id ="$Id: //tc/jdbi/dev/src/java/com/sap/sql/sqlj/tools/ClassMapper.java#14 $";
      private static final String time ="$DateTime: 2004/07/02 17:13:30 $";
      private static final String change ="$Change: 261501 $";
      private static final String revision ="$Revision: #14 $";

      static public String getVersion() {
        return id+"\n"+ time+"\n"+ change+"\n"+ revision;
    }
    private static final Location LOCATION =
        Location.getLocation(ClassMapper.class);
        
    /**
     * Every byte consumed through this stream is also appended to m_classBytes, so the buffer's
     * count is always the offset of the next unread byte.
     */
    private DataInputStream m_in;
    private ClassBuffer m_classBytes;
    
    /**
     * Indexed by constant-pool index; only UTF8 entries are filled, other slots stay null.
     */
    private String[] m_cpStrings = null;
    /**
     * For each UTF8 entry, the buffer count just after its bytes, i.e. the offset one past the
     * string's last byte.
     */
    private int[] m_cpStringsIdx = null;
    private String m_sourceFileName;
    private String m_classFileName;
    private SourceMapper m_sourceMapper;
    /**
     * One LineTable per LineNumberTable attribute, holding buffer offsets that adjustLineNumbers
     * later patches.
     */
    private Vector m_lineNumberTables = new Vector();
    /**
     * True when the SourceFile name does not end in ".java", as happens once an earlier run has
     * renamed it to ".sqlj".
     */
    private boolean m_alreadyInstrumented;

    private static final String CLASS_EXTENSION = ".class";
    private static final String JAVA_EXTENSION = ".java"; 

    /**
     * Static, so it is shared by all instances and holds the message of the most recent run.
     */
    private static String lastErrorMsg = "ok"; 
    /**
     * Status codes returned by runMain and mainStatus; INST_OK means the class file was rewritten.
     */
    private static final int ALREADY_INST = -1;
    private static final int INST_OK  = 0;
    private static final int NO_SQLJ_FILE = 2;
    private static final int NO_LINE_INFO = 3;
    private static final int UNABLE = 6;
    private static final int CLASS_FORMAT = 7;
    
    /**
     * Gives byte-level access to the protected buf of ByteArrayOutputStream so already-copied
     * class bytes can be read and overwritten in place.
     */
    class ClassBuffer extends ByteArrayOutputStream {               

        /**
         * Stores value as a big-endian u2, as the class format requires; for 300, hi is 1 and lo
         * is 44.
         */
        void setIntAt(int value, int position) {
            int hi = value / 256;
            int lo = value - (256 * hi);
            buf[position] = (byte) hi;
            buf[position + 1] = (byte) lo;
        }

        /**
         * Masking with 0xff undoes sign extension, so bytes 0x01, 0x2C give 1*256 + 44 = 300.
         */
        int getIntAt(int position) {
            int high = buf[position] & 0xff;
            int low = buf[position + 1] & 0xff;
            return high * 256 + low;
        }

        /**
         * Writes only the low byte of each char, overwriting existing bytes without changing the
         * buffer's length.
         */
        void writeASCIIStringAt(String val, int position) {
            for (int i = 0; i<val.length(); i++)
                buf[position + i] = (byte) val.charAt(i);
        }

        int getCount() {
            return count;
        }

        /**
         * Each LineNumberTable entry is start_pc then line_number, 2 bytes each, so the walk steps
         * 2 to reach line_number, rewrites it, and steps 2 to the next entry.
         */
        void adjustLineNumbers() {
            int acount = 0;
            for (int j =0; j < m_lineNumberTables.size(); j++) {
                LineTable lt = (LineTable) m_lineNumberTables.elementAt(j);
                int pos = lt.getPosition();
                for (int i =0; i < lt.getNumEntries(); i++) {
                    pos +=2; // start_pc
                    int lineNumber = getIntAt( pos);
                    // Maps the generated Java line to its sqlj position, then the mapper's
                    // startLine() is written back as the new line number.
                    m_sourceMapper.tgtLineToSrc(lineNumber,1);
                    setIntAt(m_sourceMapper.startLine(), pos);
                    pos+=2; // line_number
                    acount++;
                }		
            }
            lastErrorMsg = "[Mapped " + acount +" line positions] " + (m_classFileName !=null ? m_classFileName : m_sourceFileName ) ;
        }
    }
    /**
     * Number of entries and the buffer offset of the first entry of one LineNumberTable.
     */
    class LineTable {
        private int m_numEntries;
        private int m_position;

        LineTable(int numEntries, int position) {
            m_numEntries = numEntries;
            m_position = position;
        }

        int getNumEntries() {
            return m_numEntries;
        }

        int getPosition() {
            return m_position;
        }
    }
    protected DataInputStream getInputStream(Class cls, final OutputStream buffer)
        throws SecurityException{
            // Builds a classpath resource path from the class name, e.g. com.foo.Bar becomes
            // "/com/foo/Bar.class".
            String filename = "/" + cls.getName().replace('.', '/') + CLASS_EXTENSION;
            InputStream is = new BufferedInputStream(cls.getResourceAsStream(filename));
            return getInputStream( is, buffer);
        }
    
    protected DataInputStream getInputStream( InputStream is, final OutputStream buffer)
        throws SecurityException{
            if(is == null) 	throw new SecurityException("could not find class file ");
            // Both read overrides copy exactly the bytes actually returned, and nothing at end of
            // stream, so the buffer mirrors what the parser consumed.
            return new DataInputStream(new FilterInputStream( is) {                    
                    public int read(byte b[], int off, int len) throws IOException {
                        int result = super.read(b,off,len);
                        if (result != -1) buffer.write(b,off,result);
                        return result;
                    }
                    public int read() throws IOException {
                        int result = super.read();
                        if (result != -1) buffer.write(result);
                        return result;
                    }

                    // DataInputStream.skipBytes calls this skip, so fields the parser skips still
                    // reach the buffer and later offsets stay correct.
                    public long skip(long n) throws IOException {
                        // skip byte by byte via read() so that skipped bytes
                        // are copied to the buffer as well
                        long i;
                        int ch;                        
                        for (i = 0, ch=0; ch != -1 && i < n; i++) {
                            ch = read();
                        }
                        return i;
                    }
                });
        }
    
    protected SourceMapper getSourceMapper(Class cls) throws SecurityException{
        String filename = "/" + cls.getName().replace('.', '/') + JAVA_EXTENSION;
        InputStream is = cls.getResourceAsStream(filename);                        
        return getSourceMapper(is);
    }

    protected SourceMapper getSourceMapper(InputStream is) throws SecurityException{
        if(is == null)throw new SecurityException("could not find java file");
        return new SourceMapper( new InputStreamReader(is));
    }

    private void readClass() throws IOException {
        // 4 bytes of magic plus 2 each for the minor and major version.
        m_in.skipBytes(8);      // magic, version                 
        int count = u2();       // constant pool count                 
        m_cpStrings = new String[count];
        m_cpStringsIdx = new int[count];
        // Constant-pool indices start at 1; cp_info returns the next index, which lets long and
        // double entries take two slots.
        for (int i = 1; i < count; i = cp_info(i)); // constant pool
        m_in.skipBytes(4+2);   // access flags, this_class, super_class                 
        count = u2();                 // interface count
        m_in.skipBytes(count * 2); // interfaces                 
        count = u2();                 // field count                 
        for (int i = 0; i < count; i++) field_info(); // fields                 
        count = u2();                 // method count                 
        for (int i = 0; i < count; i++) method_info(); // methods                 
        count = u2();                 // attribute count                 
        for (int i = 0; i < count; i++) attribute_info(CLASS_ATTRIBUTE); // class attributes 
    }

    /**
     * Consumes one constant-pool entry at index ndx and returns the index of the next one; a Long
     * at index 5 returns 7.
     */
    private int cp_info(int ndx) throws IOException {
        int tag = u1();
        switch (tag) {
        case 7:                     // Class         
            m_in.skipBytes(2);
            break;
        case 9: // Fields
        case 10: // Methods
        case 11: // InterfaceMethods
        case 12: // NameAndType
        case 3: // Integer
        case 4: // Float
            m_in.skipBytes(4);
            break;
        case 5: // Long	
        case 6: // Double         
            // long and double occupy two index values
            m_in.skipBytes(8);
            ++ndx;  
            break;
        case 8: // String                 
        case 16: // MethodType
        case 19: // Module
        case 20: // Package
            m_in.skipBytes(2);
            break;
        case 15: // MethodHandle
            m_in.skipBytes(3);
            break;
        case 17: // Dynamic
        case 18: // InvokeDynamic
            m_in.skipBytes(4);
            break;
        case 1: // UTF8                 
            m_cpStrings[ndx] = m_in.readUTF();
            // readUTF has just consumed the 2-byte length and the string bytes, so the count here
            // marks the end of the string.
            m_cpStringsIdx[ndx] = m_classBytes.getCount();
            break;
        default:
            throw new IllegalArgumentException("tag " + tag + " at ndx " + ndx);
        }
        return ndx + 1;
    }

    private void field_info() throws IOException {
        m_in.skipBytes(2 + 2 + 2); // access_flags, name_index,descriptor_index
        int attributesCount = u2();
        for (int attributeIndex = 0; attributeIndex < attributesCount; attributeIndex++) {
            attribute_info(FIELD_ATTRIBUTE);
        }
    }

    private void method_info() throws IOException {
        m_in.skipBytes(2 + 2 + 2); // access_flags, name_index,descriptor_index
        int attributesCount = u2();
        for (int attributeIndex = 0; attributeIndex < attributesCount; attributeIndex++) {
            attribute_info(METHOD_ATTRIBUTE);
        }
    }

    private static final int CLASS_ATTRIBUTE = 1;
    private static final int FIELD_ATTRIBUTE = 2;
    private static final int METHOD_ATTRIBUTE = 3;
    private static final int CODE_ATTRIBUTE = 4;

    /**
     * The name index is read first, and each recognised case consumes exactly the attribute's
     * length bytes, so length is needed only when skipping unknown attributes.
     */
    private void attribute_info(int attributeType) throws IOException {
        int ndx = u2();
        int length =  u4();
        
        if ((attributeType == CLASS_ATTRIBUTE) && 
            m_cpStrings[ndx].equals("SourceFile")) {                                        
            int sourceFileIndex = u2();
            m_sourceFileName = m_cpStrings[sourceFileIndex];  
            if (m_sourceFileName.endsWith(JAVA_EXTENSION)) { 
                // The name "X.java" ends at the recorded offset, so writing at offset minus 4
                // turns "java" into "sqlj". Its length stays the same, and no other offset or
                // length in the file changes.
                m_classBytes.writeASCIIStringAt("sqlj",(m_cpStringsIdx[sourceFileIndex]-4));
                m_alreadyInstrumented = false;
            }else m_alreadyInstrumented = true;                
            
        }
        else if ((attributeType == CODE_ATTRIBUTE) && 
            m_cpStrings[ndx].equals("LineNumberTable")) {
            int table_length = u2();            
            // Taken after table_length is read, so it is the offset of the first entry.
            int table_pos = m_classBytes.getCount();
            m_lineNumberTables.addElement(new LineTable(table_length, table_pos));            
            for (int i = 0; i < table_length; i++) {                        	
                // Skipping still copies the entries into the buffer through the filter stream.
                m_in.skipBytes(2+2); // start_pc, line_number
            }            
        }
        else if ((attributeType == METHOD_ATTRIBUTE) &&  m_cpStrings[ndx].equals("Code")) {                            
            code_attribute();                        
        }
        else {
            m_in.skipBytes(length);
        }
    }

    private void code_attribute() throws IOException {
        m_in.skipBytes(2 + 2); // max_stack, max_locals
        long codeLength = u4();
        // Skips the bytecode in chunks of at most Integer.MAX_VALUE, since skipBytes takes an int.
        while (codeLength > (long) Integer.MAX_VALUE) {
            m_in.skipBytes(Integer.MAX_VALUE);
            codeLength -= Integer.MAX_VALUE;
        }
        m_in.skipBytes((int)codeLength); // code
        int exceptionTableLength = u2();
        m_in.skipBytes(exceptionTableLength * (2 + 2 + 2 + 2)); // exceptions
        int attributesCount = u2();
        for (int attributeIndex = 0; attributeIndex < attributesCount; attributeIndex++) {
            attribute_info( CODE_ATTRIBUTE);
        }
    }

    private int u4() throws IOException {
        int val = m_in.readInt();
        return val;
    }

    private int u2() throws IOException {
        int val = m_in.readUnsignedShort();        
        return val;
    }

    private int u1() throws IOException {
        int val = m_in.readUnsignedByte();
        return val;
    }

    /**
     * Uses a fresh instance per call, because the parse state and line tables are per instance and
     * filled only once.
     */
    public static int mainStatus(String classFile, String javaFile) {
        ClassMapper cm = new ClassMapper();        
        return cm.runMain(classFile, javaFile);
    }

    private int runMain(String classFile, String javaFile) {        
        m_classFileName = classFile;
        int status = INST_OK;
        try {                        
            m_classBytes = new ClassBuffer();
            // The buffer must be attached before any read, or the recorded offsets would not match
            // the buffer contents.
            m_in =  getInputStream(new BufferedInputStream(new FileInputStream(classFile)), m_classBytes);
            m_sourceMapper = getSourceMapper(new BufferedInputStream(new FileInputStream( javaFile)));                        
            // An empty mapper means the Java file was not produced from sqlj, so the class file is
            // left untouched.
            if (m_sourceMapper.size() == 0) {
                lastErrorMsg = "Not an original sqlj file - no instrumentation.";
                status = NO_SQLJ_FILE;
            } 
            else
                try {
                    // Parsing must finish before patching, because the line-table offsets and the
                    // SourceFile rename both depend on the buffer already holding those bytes.
                    readClass();                
                    // The already-instrumented check comes first, so a renamed class reports
                    // ALREADY_INST even if it has no line tables.
                    if (m_alreadyInstrumented) {
                        lastErrorMsg = "No instrumentation: class already instrumented.";
                        status = ALREADY_INST;
                    } else
                        if (m_lineNumberTables.size() == 0) {
                            lastErrorMsg = "No instrumentation: no line info in class.";
                            status = NO_LINE_INFO;
                        } else {
                            m_classBytes.adjustLineNumbers();                             
                            // Overwrites the class file with exactly the bytes that readClass
                            // consumed, including the in-place edits.
                            OutputStream os = new FileOutputStream(classFile);
                            m_classBytes.writeTo(os);
                            os.close();
                        }			
                } catch (IOException e) {	
                    LOCATION.traceThrowableT(500,
                        "unexpected IOException", e);
                    lastErrorMsg = "Unable to instrument " + classFile + ": " + e.getMessage();
                    status = CLASS_FORMAT;
                } finally {
                    try { 
                        m_in.close();
                    } catch (IOException e) {
                        LOCATION.traceThrowableT(500,
                            "unexpected IOException", e);
                    }
                }                            
        }
        catch (FileNotFoundException e) {	
            lastErrorMsg = "Unable to instrument " + classFile + ": " + e.getMessage();
            status = UNABLE;
        }
        return status;
    }

    public static String getLastErrorMsg() {
        return lastErrorMsg;
    }		
}
