/*
 * Stand-in for the maker's localization library (com.sap.localization), which can't be had.
 * A message key of a resource bundle with its arguments, formatted with java.text.MessageFormat.
 * When the bundle holds no text for the key, the key and the arguments are given as they are.
 */
package com.sap.localization;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

public class LocalizableTextFormatter implements LocalizableText {
    private final ResourceAccessor accessor;
    private final String key;
    private final Object[] args;
    private String finalText;

    public LocalizableTextFormatter(ResourceAccessor accessor, String key, Object[] args) {
        this.accessor = accessor;
        this.key = key;
        this.args = args;
    }

    public String format() throws LocalizationException {
        return format(Locale.getDefault());
    }

    public String format(Locale locale) throws LocalizationException {
        if (finalText != null) {
            return finalText;
        }
        String pattern = accessor.getMessageText(locale, key);
        return args == null ? pattern : new MessageFormat(pattern, locale).format(args);
    }

    public String format(Locale locale, TimeZone timeZone) {
        try {
            return format(locale);
        } catch (LocalizationException e) {
            return toString();
        }
    }

    public void finallyLocalize(Locale locale, TimeZone timeZone) {
        finalText = format(locale, timeZone);
    }

    public String toString() {
        try {
            return format(Locale.getDefault());
        } catch (LocalizationException e) {
            return key + (args == null ? "" : " " + Arrays.toString(args));
        }
    }
}
