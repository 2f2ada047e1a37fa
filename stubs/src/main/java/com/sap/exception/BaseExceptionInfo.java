/*
 * Stand-in for the maker's exception library (com.sap.exception), which can't be had.
 * What an IBaseException holds: its localizable message, itself and its cause.
 */
package com.sap.exception;

import com.sap.localization.LocalizableText;
import com.sap.localization.LocalizableTextFormatter;
import com.sap.localization.ResourceAccessor;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.TimeZone;

public class BaseExceptionInfo {
    private final LocalizableText text;
    private final Throwable owner;
    private Throwable cause;
    private Category category;
    private int severity = Severity.ERROR;
    private Location location;

    public BaseExceptionInfo(Throwable owner) {
        this(null, owner, null);
    }

    public BaseExceptionInfo(LocalizableText text, Throwable owner, Throwable cause) {
        this.text = text;
        this.owner = owner;
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }

    public Throwable initCause(Throwable cause) {
        this.cause = cause;
        return owner;
    }

    public LocalizableText getLocalizableMessage() {
        return text;
    }

    public String getLocalizedMessage() {
        return getLocalizedMessage(Locale.getDefault(), TimeZone.getDefault());
    }

    public String getLocalizedMessage(Locale loc) {
        return getLocalizedMessage(loc, TimeZone.getDefault());
    }

    public String getLocalizedMessage(TimeZone tz) {
        return getLocalizedMessage(Locale.getDefault(), tz);
    }

    public String getLocalizedMessage(Locale loc, TimeZone tz) {
        if (text == null) {
            // an IBaseException takes its message from here: without a text it has none
            return owner == null || owner instanceof IBaseException ? null : owner.getMessage();
        }
        try {
            return text.format(loc);
        } catch (Exception e) {
            return text.toString();
        }
    }

    public String getNestedLocalizedMessage() {
        return getNestedLocalizedMessage(Locale.getDefault(), TimeZone.getDefault());
    }

    public String getNestedLocalizedMessage(Locale loc) {
        return getNestedLocalizedMessage(loc, TimeZone.getDefault());
    }

    public String getNestedLocalizedMessage(TimeZone tz) {
        return getNestedLocalizedMessage(Locale.getDefault(), tz);
    }

    /** The message followed by the messages of the causes. */
    public String getNestedLocalizedMessage(Locale loc, TimeZone tz) {
        StringBuilder b = new StringBuilder(String.valueOf(getLocalizedMessage(loc, tz)));
        for (Throwable t = cause; t != null && t != owner; t = t.getCause()) {
            b.append(" -> ").append(t instanceof IBaseException
                ? ((IBaseException) t).getLocalizedMessage() : t.getLocalizedMessage());
            if (t.getCause() == t) {
                break;
            }
        }
        return b.toString();
    }

    public String getStackTraceString() {
        StringWriter w = new StringWriter();
        owner.printStackTrace(new PrintWriter(w));
        return w.toString();
    }

    /** The stack trace of the owner, which printStackTrace follows with those of its causes. */
    public String getNestedStackTraceString() {
        return getStackTraceString();
    }

    public void setLogSettings(Category category, int severity, Location location) {
        this.category = category;
        this.severity = severity;
        this.location = location;
    }

    /** Writes the message to the category and the stack trace to the location set for it. */
    public void log() {
        if (category != null) {
            category.logT(severity, location, getLocalizedMessage());
        }
        if (location != null) {
            location.traceThrowableT(severity, getLocalizedMessage(), owner);
        }
    }

    public void finallyLocalize() {
        finallyLocalize(Locale.getDefault(), TimeZone.getDefault());
    }

    public void finallyLocalize(Locale loc) {
        finallyLocalize(loc, TimeZone.getDefault());
    }

    public void finallyLocalize(TimeZone tz) {
        finallyLocalize(Locale.getDefault(), tz);
    }

    public void finallyLocalize(Locale loc, TimeZone tz) {
        if (text != null) {
            text.finallyLocalize(loc, tz);
        }
    }

    /** For the stand-in exceptions: the text of one made from a cause (no bundle: the cause's toString()). */
    public static LocalizableText text(Throwable cause) {
        return cause == null ? null : new LocalizableTextFormatter(new ResourceAccessor(null), cause.toString(), null);
    }

    /** For the stand-in exceptions: traces the throwing of one to its location, if it has one. */
    public static void trace(Location location, Throwable exc) {
        if (location != null) {
            location.throwing(exc);
        }
    }
}
