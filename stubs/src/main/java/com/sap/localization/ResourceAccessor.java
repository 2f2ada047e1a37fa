/*
 * Stand-in for the maker's localization library (com.sap.localization), which can't be had.
 * Reads the message patterns of a resource bundle, by key and locale.
 */
package com.sap.localization;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceAccessor {
    private final String resourceBundleName;

    public ResourceAccessor(String resourceBundleName) {
        this.resourceBundleName = resourceBundleName;
    }

    public String getResourceBundleName() {
        return resourceBundleName;
    }

    public String getMessageText(Locale locale, String key) throws LocalizationException {
        if (resourceBundleName == null) {
            throw new LocalizationException("No resource bundle for " + key, null);
        }
        try {
            return ResourceBundle.getBundle(resourceBundleName, locale == null ? Locale.getDefault() : locale,
                                            getClass().getClassLoader()).getString(key);
        } catch (MissingResourceException e) {
            throw new LocalizationException("No text for " + key + " in " + resourceBundleName, e);
        }
    }
}
