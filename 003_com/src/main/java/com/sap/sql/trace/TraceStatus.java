/*
 * Serializable state returned by SQLTrace.getStatus and getSATStatus: on flag, write filter,
 * level, last on and off times, last trace id and file path.
 */
package com.sap.sql.trace;

import java.io.Serializable;
import java.util.Date;

public interface TraceStatus extends Serializable {

    public boolean isOn();
    public WriteFilter getWriteFilter();
    public SQLTrace.TraceLevel getTraceLevel();
    public Date getLastOn();
    public Date getLastOff();
    public String getLastTraceId();
    public String getTraceFilePath();
    
}
