/*
 * Records one parameter-setting call as a code from the SET constants together with the call's
 * argument array, both read back through the getters.
 */
package com.sap.sql.jdbc.oracle;

public class OracleBatchParameter {
    /**
     * One code per setter kind, 0 to 21; getMethod returns whichever value was passed in, and the
     * constructor does not check it against these.
     */
    public static final int SETARRAY = 0;
    public static final int SETASCIISTREAM = 1;
    public static final int SETBIGDECIMAL = 2;
    public static final int SETBINARYSTREAM = 3;
    public static final int SETBLOB = 4;
    public static final int SETBOOLEAN = 5;
    public static final int SETBYTE = 6;
    public static final int SETBYTES = 7;
    public static final int SETCHARACTERSTREAM = 8;
    public static final int SETCLOB = 9;
    public static final int SETDATE = 10;
    public static final int SETDOUBLE = 11;
    public static final int SETFLOAT = 12;
    public static final int SETINT = 13;
    public static final int SETLONG = 14;
    public static final int SETNULL = 15;
    public static final int SETOBJECT = 16;
    public static final int SETREF = 17;
    public static final int SETSHORT = 18;
    public static final int SETSTRING = 19;
    public static final int SETTIME = 20;
    public static final int SETTIMESTAMP = 21;
    
    private Object[] parameter;
    private int method;
    
    /**
     * The array is kept as given, not copied, so later changes by the caller show through
     * getParameter.
     */
    public OracleBatchParameter(Object []parameter, int method) {
        this.parameter = parameter;
        this.method = method;
    }
    
    public Object getParameter(int index) {
        // The index is 0-based into the argument array; an index out of range throws
        // ArrayIndexOutOfBoundsException.
        return parameter[index];
    }
    
    public int getParameterCount() {
        return parameter.length;
    }
    
    public int getMethod() {
        return method;
    }
}
