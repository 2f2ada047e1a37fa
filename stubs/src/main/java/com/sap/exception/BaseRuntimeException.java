/*
 * Stand-in for the maker's exception library (com.sap.exception), which can't be had.
 * An unchecked exception with a localizable message.
 */
package com.sap.exception;

import com.sap.exception.BaseExceptionInfo;
import com.sap.exception.IBaseException;
import com.sap.localization.LocalizableTextFormatter;
import com.sap.localization.ResourceAccessor;
import com.sap.tc.logging.Location;

public class BaseRuntimeException extends RuntimeException implements IBaseException {
    private static final long serialVersionUID = 1L;
    private final BaseExceptionInfo info;

    public BaseRuntimeException(Location location, ResourceAccessor accessor, String key, Object[] args, Throwable cause) {
        info = new BaseExceptionInfo(new LocalizableTextFormatter(accessor, key, args), this, cause);
        BaseExceptionInfo.trace(location, this);
    }

    public BaseRuntimeException(Location location, ResourceAccessor accessor, String key, Object[] args) {
        this(location, accessor, key, args, null);
    }

    public BaseRuntimeException(ResourceAccessor accessor, String key, Object[] args) {
        this(null, accessor, key, args, null);
    }

    public BaseRuntimeException(Location location, Throwable cause) {
        info = new BaseExceptionInfo(BaseExceptionInfo.text(cause), this, cause);
        BaseExceptionInfo.trace(location, this);
    }

    public BaseRuntimeException(Throwable cause) {
        this(null, cause);
    }

    public Throwable getCause() { return info.getCause(); }
    /**
     * Sets the cause on every call, with no check. Throwable.initCause instead throws
     * IllegalStateException once a cause is set and IllegalArgumentException when the cause is the
     * exception itself.
     */
    public Throwable initCause(Throwable cause) { return info.initCause(cause); }
    public String getMessage() { return info.getLocalizedMessage(); }
    public String getLocalizedMessage() { return info.getLocalizedMessage(); }
}
