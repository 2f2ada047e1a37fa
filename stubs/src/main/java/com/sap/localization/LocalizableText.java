/*
 * Stand-in for the maker's localization library (com.sap.localization), which can't be had.
 * A message formatted for a locale when asked, or fixed for good by finallyLocalize.
 */
package com.sap.localization;

import java.util.Locale;
import java.util.TimeZone;

public interface LocalizableText {
    String format(Locale locale) throws LocalizationException;

    void finallyLocalize(Locale locale, TimeZone timeZone);
}
