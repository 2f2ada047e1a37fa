/*
 * Stand-in for the maker's VM monitoring (com.sap.jvm.monitor.vm), which can't be had. The byte
 * counts of the current thread come from Linux's /proc/thread-self/io (rchar, wchar): all bytes
 * the thread read and wrote through the system, sockets included. Elsewhere there are none (null).
 */
package com.sap.jvm.monitor.vm;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

public class VmInfo {
    private static final Path THREAD_IO = Paths.get("/proc/thread-self/io");

    /** {bytes read, bytes written} of the current thread, or null. */
    public static long[] getCurrentThreadNetworkTraffic() {
        long[] traffic = new long[2];
        try {
            for (Iterator it = Files.readAllLines(THREAD_IO).iterator(); it.hasNext(); ) {
                String line = (String) it.next();
                if (line.startsWith("rchar:")) {
                    traffic[0] = Long.parseLong(line.substring(6).trim());
                } else if (line.startsWith("wchar:")) {
                    traffic[1] = Long.parseLong(line.substring(6).trim());
                }
            }
            return traffic;
        } catch (IOException e) {
            return null;
        }
    }
}
