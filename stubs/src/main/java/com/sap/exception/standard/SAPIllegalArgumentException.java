/*
 * Stand-in for the maker's exception library (com.sap.exception), which can't be had.
 * An IllegalArgumentException with a localizable message.
 */
package com.sap.exception.standard;

import com.sap.exception.BaseExceptionInfo;
import com.sap.exception.IBaseException;
import com.sap.localization.LocalizableTextFormatter;
import com.sap.localization.ResourceAccessor;
import com.sap.tc.logging.Location;

public class SAPIllegalArgumentException extends IllegalArgumentException implements IBaseException {
    private static final long serialVersionUID = 1L;
    private final BaseExceptionInfo info;

    /** Standard messages: no bundle holds their texts, so the message is the key and its arguments. */
    public SAPIllegalArgumentException(Location location, String key, Object[] args) {
        info = new BaseExceptionInfo(new LocalizableTextFormatter(new ResourceAccessor(null), key, args), this, null);
        BaseExceptionInfo.trace(location, this);
    }

    public SAPIllegalArgumentException(String key, Object[] args) {
        this(null, key, args);
    }

    public SAPIllegalArgumentException(Location location, String message) {
        this(location, message, null);
    }

    public SAPIllegalArgumentException(Throwable cause) {
        info = new BaseExceptionInfo(BaseExceptionInfo.text(cause), this, cause);
    }

    public Throwable getCause() { return info.getCause(); }
    public Throwable initCause(Throwable cause) { return info.initCause(cause); }
    public String getMessage() { return info.getLocalizedMessage(); }
    public String getLocalizedMessage() { return info.getLocalizedMessage(); }
}
