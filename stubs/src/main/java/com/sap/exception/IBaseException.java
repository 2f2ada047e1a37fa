/*
 * Stand-in for the maker's exception library (com.sap.exception), which can't be had.
 * An exception whose message is a localizable text, formatted for a locale and time zone.
 */
package com.sap.exception;

import com.sap.localization.LocalizableText;

import java.util.Locale;
import java.util.TimeZone;

public interface IBaseException {
    Throwable getCause();

    LocalizableText getLocalizableMessage();

    String getLocalizedMessage();

    String getLocalizedMessage(Locale loc);

    String getLocalizedMessage(TimeZone tz);

    String getLocalizedMessage(Locale loc, TimeZone tz);

    String getNestedLocalizedMessage();

    void finallyLocalize();

    void finallyLocalize(Locale loc);

    void finallyLocalize(TimeZone tz);

    void finallyLocalize(Locale loc, TimeZone tz);
}
