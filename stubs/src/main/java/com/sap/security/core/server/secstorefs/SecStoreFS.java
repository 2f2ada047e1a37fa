/*
 * Stand-in for the maker's secure store library (com.sap.security.core.server.secstorefs), which
 * can't be had. A key/value store kept in the data file it is given (java.util.Properties format,
 * values not encrypted). The key file and key phrase, which name the store's key, are not kept;
 * the data file must exist when the store is opened.
 */
package com.sap.security.core.server.secstorefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SecStoreFS {

    private static String sid;
    private static String defaultDataFile;

    private String dataFile;
    private Properties pairs;

    public SecStoreFS() {
        dataFile = defaultDataFile;
    }

    public static void setSID(String systemName) {
        sid = systemName;
    }

    public static void setDefaultFilenames(String dataFileName, String keyFileName) {
        defaultDataFile = dataFileName;
    }

    public void setFilenames(String dataFileName, String keyFileName) {
        dataFile = dataFileName;
    }

    public void openExistingStore() throws SecStoreFSException {
        openExistingStore(null);
    }

    public void openExistingStore(String keyPhrase) throws SecStoreFSException {
        if (dataFile == null) {
            throw new SecStoreFSException("No secure store data file set");
        }
        File file = new File(dataFile);
        if (!file.isFile()) {
            throw new SecStoreFSException("Secure store " + dataFile + " does not exist");
        }
        Properties props = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new SecStoreFSException("Secure store " + dataFile + " cannot be read", e);
        }
        pairs = props;
    }

    public String getStringValue(String key) throws SecStoreFSException {
        String value = open().getProperty(key);
        if (value == null) {
            throw new SecStoreFSException("No entry " + key + " in secure store " + dataFile);
        }
        return value;
    }

    public void insertPair(String key, String value) throws SecStoreFSException {
        if (open().containsKey(key)) {
            throw new SecStoreFSException("Entry " + key + " exists in secure store " + dataFile);
        }
        pairs.setProperty(key, value);
        save();
    }

    public void updatePair(String key, String value) throws SecStoreFSException {
        if (!open().containsKey(key)) {
            throw new SecStoreFSException("No entry " + key + " in secure store " + dataFile);
        }
        pairs.setProperty(key, value);
        save();
    }

    public void deletePair(String key) throws SecStoreFSException {
        if (open().remove(key) == null) {
            throw new SecStoreFSException("No entry " + key + " in secure store " + dataFile);
        }
        save();
    }

    private Properties open() throws SecStoreFSException {
        if (pairs == null) {
            throw new SecStoreFSException("Secure store is not open");
        }
        return pairs;
    }

    private void save() throws SecStoreFSException {
        try {
            OutputStream out = new FileOutputStream(dataFile);
            try {
                pairs.store(out, "secure store" + (sid != null ? " of " + sid : ""));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new SecStoreFSException("Secure store " + dataFile + " cannot be written", e);
        }
    }
}
