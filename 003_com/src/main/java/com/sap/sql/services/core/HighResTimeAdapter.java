package com.sap.sql.services.core;

import com.sap.bc.krn.perf.PerfTimes;

/**
 * Wrapper class providing access to the high resolution timer
 *  
 */
public class HighResTimeAdapter extends HighResTime.Implementation
{
    /**
     * Typed as PerfTimes, but the constructor takes an Object so that HighResTime can create this
     * class reflectively without depending on the type at compile time.
     */
    private PerfTimes perfTimes;

    /**
     * Construct the wrapper object using the high resolution timer implementation 
     * @param ptInst instance of the {@link PerfTimes} class.
     */
    public HighResTimeAdapter(Object ptInst)
    {
        // The cast throws ClassCastException if the argument is not a PerfTimes. When called
        // reflectively, that failure reaches init wrapped in InvocationTargetException and leads
        // to the fallback.
        perfTimes = (PerfTimes) ptInst;
    }
    
    /**
     * {@link HighResTime.Implementation#currentTimeMicros()}
     */
    @Override
    public long currentTimeMicros()
    {
        return perfTimes.elapsed();
    }

    /**
     * {@link HighResTime.Implementation#currentTimeStamp()}
     */
    @Override
    public long currentTimeStamp()
    {
        return perfTimes.getStampUs();
    }

    /**
     * {@link HighResTime.Implementation#calculateTimeStampDeltaInMicros(long, long)}
     */
    @Override
    public long calculateTimeStampDeltaInMicros(long begin, long end)
    {
    	return perfTimes.getDelta2Us(begin, end);
    }
}
