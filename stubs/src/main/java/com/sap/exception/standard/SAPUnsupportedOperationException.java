/*
 * Stand-in for the maker's exception library (com.sap.exception), which can't be had.
 * An UnsupportedOperationException with a localizable message: that of its cause.
 */
package com.sap.exception.standard;

import com.sap.exception.BaseExceptionInfo;
import com.sap.exception.IBaseException;

public class SAPUnsupportedOperationException extends UnsupportedOperationException implements IBaseException {
    private static final long serialVersionUID = 1L;
    private final BaseExceptionInfo info;

    public SAPUnsupportedOperationException(Throwable cause) {
        info = new BaseExceptionInfo(BaseExceptionInfo.text(cause), this, cause);
    }

    public Throwable getCause() { return info.getCause(); }
    public Throwable initCause(Throwable cause) { return info.initCause(cause); }
    public String getMessage() { return info.getLocalizedMessage(); }
    public String getLocalizedMessage() { return info.getLocalizedMessage(); }
}
