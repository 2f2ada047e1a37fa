package com.sap.sql.buffer;

/**
 * This is an enumeration class for defining each status of the buffer object
 * of the TBJ  buffer.
 */
class TBJBufferStatus {

    /** Object is (not yet) loaded, but can be loaded. */
    static final int LOADABLE = 0;

    /** Object is being loaded. */
    static final int LOADING = 1;

    /** Object is loaded and valid (is valid). */
    static final int VALID = 2;

    /** Object is loaded but not valid anymore (is invalid). */
    static final int INVALID = 3;

    /** Object is absent (can not be loaded). */
    static final int ABSENT = 4;

    /** Error occurred when loading an object. */
    static final int ERROR = 5;

    /** Default constructor. Nothing to do. */
    private TBJBufferStatus() {
    }

    /**
     * Returns a status as string.
     * @param status the status.
     * @return the status as string.
     */
    static String printStatus(int status) {
        if (status == LOADABLE) {
            return "LOADABLE";
        }
        if (status == LOADING) {
            return "LOADING";
        }
        if (status == VALID) {
            return "VALID";
        }
        if (status == INVALID) {
            return "INVALID";
        }
        if (status == ABSENT) {
            return "ABSENT";
        }
        // Any code outside 0 to 4, including unknown ones, is reported as "ERROR".
        return "ERROR";
    }

}
