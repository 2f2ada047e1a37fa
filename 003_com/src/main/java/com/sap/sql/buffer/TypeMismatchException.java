package com.sap.sql.buffer;

/**
 * Exception to be thrown by buffer in case of type mismatch with object stored in the buffer.
 */
public class TypeMismatchException extends BufferException {
    
    /**
     * Creates new exception.
     */
    public TypeMismatchException(Class c, Object[] msgArgs, Throwable cause) {
        // Passes this class, the message key, the caller's arguments and cause, and the code 500
        // to BufferException.
        super(c,"com.sap.sql.buffer_1319", msgArgs, cause, 500);
    }
    
    private final static long serialVersionUID =  -830668683397570249L;
}
