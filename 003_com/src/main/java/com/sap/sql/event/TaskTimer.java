package com.sap.sql.event;

import com.sap.sql.log.Syslog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Utility class for scheduling timer tasks.
 * 
 *
 */
public class TaskTimer {
    /**
     * A single shared timer runs every scheduled task on one background thread, so a long task
     * delays all tasks behind it.
     */
    private static Timer timer;

    static {
        // all tasks are executed in a daemon thread
        timer = new Timer(true); 
    }
    
    /**
     * Prevent instantiation.
     */
    private TaskTimer() {
    }
    
    /**
     * Schedule the task on the time-offset with no repetition.
     * <p>
     * <b>Note:</b> Throwables raised by the runner are logged, except <code>VirtualMachineError</code> and
     *        <code>ThreadDeath</code>, which are rethrown.
     * 
     * @param runner      A runnable object
     * @param delayInSec  The amount of time in seconds to delay before performing the action       
     * 
     * @return A TimerTask object representing the action.
     */
    public static TimerTask schedule(Runnable runner, final long delayInSec) {
        // The wrapper keeps a failing runner from killing the timer thread, which would cancel
        // every other scheduled task.
        TimerTask timerTask = new TimerTaskWrapper(runner);
        // Seconds are converted to milliseconds, e.g. 5 becomes 5000; a negative delay makes Timer
        // throw IllegalArgumentException.
        timer.schedule(timerTask, (delayInSec * (long)1000));
        
        return timerTask;
    }

    /**
     * Schedule the task to start on the time-offset with periodic repetition afterwards.
     * <p>
     * <b>Note:</b> Throwables raised by the runner are logged, except <code>VirtualMachineError</code> and
     *        <code>ThreadDeath</code>, which are rethrown.
     * 
     * @param runner        A runnable object
     * @param delayInSec    The amount of time in seconds to delay before performing the action
     * @param intervalInSec The amount of time in seconds between successive repetitions of the action 
     * 
     * @return A TimerTask object representing the action.
     */
    public static TimerTask schedule(Runnable runner, final long delayInSec, final long intervalInSec) {
        TimerTask timerTask = new TimerTaskWrapper(runner);

        // Both values are converted to milliseconds, e.g. 2 and 60 become 2000 and 60000; an
        // interval of zero or less makes Timer throw IllegalArgumentException.
        timer.schedule(timerTask, (delayInSec * (long)1000), (intervalInSec * (long)1000));
        
        return timerTask;
    }
    
    /**
     * Terminates this timer, discarding any currently scheduled tasks. Does not interfere with a currently executing 
     * task (if it exists). Once a timer has been terminated, its execution thread terminates gracefully, and no more 
     * tasks may be scheduled on it.
     * <code>TaskTimer.cancel()</code> returns immediately.
     */
    public static void cancel() {
        // The timer is static and final in effect, so after this call every later schedule on this
        // class throws IllegalStateException.
        timer.cancel();
    }

    /**
     * Wrapper for TimerTask objects.
     */
    static class TimerTaskWrapper extends TimerTask {
        private Runnable runner;

        TimerTaskWrapper(Runnable runner) {
            this.runner = runner;
        }

        public void run() {
            try {
                // Ordinary failures are logged and swallowed so the timer thread survives; VM
                // errors and thread death are rethrown because the thread cannot safely continue
                // after them.
                runner.run();
            } catch (VirtualMachineError vme) {
                throw vme;
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable t) {
                // log exception
                Syslog.logThrowable(this, t);
            }
        }
    }
}
