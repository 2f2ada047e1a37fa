/*
 * Gives one shared monitor that finds table buffers by id and reads, lists, resets or removes
 * their contents. Each public method is synchronized and follows the same sequence: fill the
 * id-to-buffer map from BufferManagerFactory.getBuffers(), act on the buffer found, then empty the
 * map in a finally block so no buffer reference is kept between calls. An unknown id gives null or
 * false, and the buffer exceptions these methods catch are turned into the same null or false
 * results instead of reaching the caller.
 */
package com.sap.sql.buffer.monitor.impl;

import com.sap.sql.buffer.Buffer;
import com.sap.sql.buffer.BufferAccess;
import com.sap.sql.buffer.BufferException;
import com.sap.sql.buffer.BufferNotAvailableException;
import com.sap.sql.buffer.monitor.BufferMonitor;
import com.sap.sql.buffer.monitor.BufferMonitorGlobalInfo;
import com.sap.sql.tablebuffer.BufferManagerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BufferMonitorImpl implements BufferMonitor {

    private static BufferMonitorImpl instance = new BufferMonitorImpl();
    /**
     * Scratch map from buffer id to Buffer, filled only for the length of one synchronized call;
     * the synchronized methods keep calls from seeing each other's contents.
     */
    private Map buffers = new HashMap();


    private BufferMonitorImpl() {
    }

    public static BufferMonitor getInstance() {
        return instance;
    }

    /**
     * Returns the ids registered at the moment of the call, in HashMap iteration order, which is
     * unspecified; if the factory returns null the array is empty.
     */
    public synchronized String[] getBufferIds() {
        try {
            updateBufferMap();
            String[] result = new String[buffers.size()];
            Iterator iter = buffers.keySet().iterator();
            int i = 0;
            while (iter.hasNext()) {
                result[i] = (String)iter.next();
                i++;
            }

            return result;
        }

        finally {
           // Runs on every exit path, including a return from inside the try, so the map never
           // outlives the call.
           clearBufferMap();
        }
    }

    public synchronized BufferMonitorGlobalInfo getGlobalInfo(String bufferId){
        try {
            updateBufferMap();
            Buffer buffer = (Buffer)buffers.get(bufferId);

            if (buffer == null) {
                return null;
            }
            else {
                // The cast assumes getInfo() returns a BufferMonitorGlobalInfo; any other type
                // raises ClassCastException to the caller.
                return (BufferMonitorGlobalInfo)buffer.getInfo();
            }
        }

        finally {
            clearBufferMap();
        }
    }

    public synchronized Collection getObjectInfo(String bufferId, String name) {
        try {
            updateBufferMap();
            Buffer buffer = (Buffer)buffers.get(bufferId);

            if (buffer == null) {
                return null;
            }
            else {
                try {
                    return buffer.listObjects(name);
                }
                catch (BufferException ex) {
                    // The same null as an unknown id, so callers cannot tell a missing buffer from
                    // a failed listing.
                    return null;
                }
            }
        }

        finally {
            clearBufferMap();
        }
    }

    /**
     * Resets every registered buffer, skipping any that is not available so the rest are still
     * reset.
     */
    public synchronized void resetBuffer() {
        try {
            updateBufferMap();
            Iterator iter = buffers.values().iterator();
            while (iter.hasNext()) {
                Buffer buffer = (Buffer)iter.next();
                try {
                    buffer.reset();
                }
                catch (BufferNotAvailableException ex) {
                    // buffer not available: continue with the next buffer
                }
            }
        }

        finally {
            clearBufferMap();
        }
    }

    public synchronized boolean resetBuffer(String bufferId) {
        try {
            updateBufferMap();
            Buffer buffer = (Buffer)buffers.get(bufferId);

            if (buffer == null) {
                return false;
            }
            else {
                try {
                    buffer.reset();
                    return true;
                }
                catch (BufferNotAvailableException ex) {
                    // buffer not available: report failure
                    return false;
                }
            }
        }

        finally {
            clearBufferMap();
        }
    }

    /**
     * Returns true only when removeObject completes without throwing; an unknown id or any
     * BufferException gives false.
     */
    public synchronized boolean removeBufferObject(String bufferId, String name) {
        try {
            updateBufferMap();
            Buffer buffer = (Buffer)buffers.get(bufferId);

            if (buffer == null) {
                return false;
            }
            else {
                try {
                    BufferAccess access = buffer.getBufferAccess();
                    access.removeObject(name);
                    return true;
                }
                catch (BufferException ex) {
                    // object cannot be removed: report failure instead of throwing
                    return false;
                }
            }
        }

        finally {
            clearBufferMap();
        }
    }

    public synchronized boolean resetBufferObject(String bufferId, String name) {
        try {
            updateBufferMap();
            Buffer buffer = (Buffer)buffers.get(bufferId);

            if (buffer == null) {
                return false;
            }
            else {
                try {
                    BufferAccess access = buffer.getBufferAccess();
                    access.resetObject(name, null);
                    return true;
                }
                catch (BufferException ex) {
                    // object cannot be reset: report failure instead of throwing
                    return false;
                }
            }
        }

        finally {
            clearBufferMap();
        }
    }

    /**
     * Clears before filling so buffers no longer returned by the factory drop out; if two buffers
     * share an id, the later one in the array replaces the earlier.
     */
    private void updateBufferMap() {
        Buffer[] allBuffers = BufferManagerFactory.getBuffers();

        // Rebuild the map from the currently registered buffers
        clearBufferMap();
        if (allBuffers == null) {
            return;
        }

        for (int i=0; i<allBuffers.length; i++) {
            buffers.put(allBuffers[i].getId(), allBuffers[i]);
        }
    }

    private void clearBufferMap() {
        buffers.clear();
    }
}
