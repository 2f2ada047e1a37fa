/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * Configures controllers from properties:
 *   log[X] = FileLog | ConsoleLog, log[X].pattern, log[X].formatter (TraceFormatter, ListFormatter,
 *   XMLFormatter or a class name), <controller>.logs = log[X], log[Y], <controller>.severity.
 * A controller name starting with '/' is a category, any other a location.
 */
package com.sap.tc.logging;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesConfigurator {
    private final Properties props;

    public PropertiesConfigurator(Properties props) {
        this.props = props;
    }

    public void configure() {
        Map<String, Log> logs = new HashMap<String, Log>();
        for (String key : props.stringPropertyNames()) {
            if (key.endsWith(".severity")) {
                controller(key.substring(0, key.length() - ".severity".length()))
                    .setEffectiveSeverity(Severity.parse(props.getProperty(key)));
            } else if (key.endsWith(".logs")) {
                LogController c = controller(key.substring(0, key.length() - ".logs".length()));
                c.removeLogs();
                for (String logName : props.getProperty(key).split(",")) {
                    logName = logName.trim();
                    Log log = logs.get(logName);
                    if (log == null) {
                        log = createLog(logName);
                        logs.put(logName, log);
                    }
                    c.addLog(log);
                }
            }
        }
    }

    private static LogController controller(String name) {
        return name.startsWith("/") ? (LogController) Category.getCategory(name) : Location.getLocation(name);
    }

    private Log createLog(String logName) {
        Formatter formatter = createFormatter(props.getProperty(logName + ".formatter"));
        String type = props.getProperty(logName, "ConsoleLog");
        if (type.equals("FileLog")) {
            // Only the pattern is read for a FileLog in this stub, so no size limit or file count
            // applies, unlike the library's configurator, which also reads a limit and a count for
            // a file log.
            return new FileLog(props.getProperty(logName + ".pattern", logName + ".log"), formatter);
        }
        return new ConsoleLog(formatter);
    }

    private static Formatter createFormatter(String name) {
        // ListFormatter gets a TraceFormatter in this stub, unlike the library, which has a
        // ListFormatter class of its own.
        if (name == null || name.equals("TraceFormatter") || name.equals("ListFormatter")) {
            return new TraceFormatter();
        }
        if (name.equals("XMLFormatter")) {
            return new XMLFormatter();
        }
        try {
            return (Formatter) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return new TraceFormatter();
        }
    }
}
