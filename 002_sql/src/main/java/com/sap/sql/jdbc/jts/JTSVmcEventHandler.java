/*
 * Single shared handler that bridges VMC events to listener lists: register creates one instance
 * that subscribes to the transaction, pooled and catalog refresh event codes, and run dispatches
 * each incoming code to the matching delivery method. Listeners are added and removed through
 * static methods that act on that instance, so register must run before any of them. A listener's
 * callback returns whether it stays registered, and false drops it during delivery. Three flags
 * record which event groups have an armed waitForEvent, so adding listeners arms a wait only once
 * and delivery re-arms it only while listeners remain.
 */
package com.sap.sql.jdbc.jts;

import com.sap.sql.catalog.impl.CatalogBufferManagerImpl;
import com.sap.tc.logging.Location;
import com.sap.vmc.krn.events.VmcEventContainer;
import com.sap.vmc.krn.events.VmcEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class JTSVmcEventHandler implements VmcEventHandler{
    
    /**
     * All tracing is guarded by bePath or beDebug, so message strings and boxed arguments are
     * built only when that level is enabled.
     */
    private static final Location TRACE = Location.getLocation(JTSVmcEventHandler.class);
    
    //VMC Events mask for Transaction Events (commit/rollback, all/default)
    private static final int TRANSACTION_EVENTS = 30;
    
    //VMC Events mask registered to JTSVmcEventHandler (transaction, pooled and catalog refresh events)
    private static final int JTS_EVENTS = TRANSACTION_EVENTS | 32 | 2048;
       
    /**
     * Default lists get events for the default connection only; non-default transaction listeners
     * are reached only by the commit-all and rollback-all codes, and non-default life-cycle
     * listeners by the pooled event.
     */
    private List<VmcTransactionEventListener> defaultTransactionListeners;
    private List<VmcLifeCycleEventListener> defaultLifeCycleListeners;
    private List<VmcTransactionEventListener> nonDefaultTransactionListeners;
    private List<VmcLifeCycleEventListener> nonDefaultLifeCycleListeners;
    private List<VmcCatalogRefreshEventListener> catalogRefreshListeners;
    /**
     * True while a waitForEvent for that group is armed; vmcWaitForEvents sets a flag and
     * vmcDoNotWaitForEvents clears it without calling the container.
     */
    private boolean waitForTransactionEvents;
    private boolean waitForPooledEvents;
    private boolean waitCatalogRefreshEvents;
    /**
     * The one live instance; null before register and after deregister, and every static add and
     * remove method dereferences it.
     */
    private static JTSVmcEventHandler eventHandler = null;
    
    /**
     * Private so that only register creates instances; it subscribes to the full mask and arms the
     * catalog refresh wait at once, so catalog buffers are reset on a refresh even when no
     * listener is registered.
     */
    private JTSVmcEventHandler() {
        waitForTransactionEvents = false;
        waitForPooledEvents = false;
        waitCatalogRefreshEvents = false;
        defaultTransactionListeners = new ArrayList<VmcTransactionEventListener>(5);
        defaultLifeCycleListeners = new ArrayList<VmcLifeCycleEventListener>(5);
        nonDefaultTransactionListeners = new ArrayList<VmcTransactionEventListener>(2);
        nonDefaultLifeCycleListeners = new ArrayList<VmcLifeCycleEventListener>(2);
        catalogRefreshListeners = new ArrayList<VmcCatalogRefreshEventListener>(2);
        VmcEventContainer.registerEventHandler(this, JTS_EVENTS);
        vmcWaitForEvents(2048);
    }
   
    
    static public void register() {
        if (TRACE.bePath()) {
            TRACE.entering("register()");
        }
        // Repeated calls keep the first instance. deregister clears eventHandler, so a later
        // register creates and registers a new instance.
        if (eventHandler == null) { 
            eventHandler = new JTSVmcEventHandler();
        }
        if (TRACE.bePath()) {
            TRACE.exiting("register()");
        }
    }
    
    /**
     * Unsubscribes with the same mask used at registration; the discarded instance takes its lists
     * and flags with it, so a later register starts with empty lists and cleared flags.
     */
    static public void deregister() {
        if (TRACE.bePath()) {
            TRACE.entering("unregister()");
        }
        // Do not unregister if not registered yet
        if (eventHandler != null) {
            VmcEventContainer.unregisterEventHandler(eventHandler, JTS_EVENTS);
            eventHandler = null;
        }
        if (TRACE.bePath()) {
            TRACE.exiting("unregister()");
        }
    }

    /**
     * Called by the container with one event code at a time; codes other than the six cases are
     * ignored.
     */
    public void run(int event) {
        
       // Every event, not only transaction ones, clears the transaction flag, so the next
       // vmcWaitForEvents with the transaction mask arms that wait again.
       waitForTransactionEvents = false;
        
        switch (event) {
            case 2:
                if (TRACE.bePath()) {
                    TRACE.pathT("VMC_EVENT_COMMIT_ALL");
                }
                // Example: code 2 is commit-all and reaches both transaction lists, while code 8
                // calls transactionEventOccurred(false, true) and reaches only the default list.
                transactionEventOccurred(true, true);
                break;
            case 4:
                if (TRACE.bePath()) {
                    TRACE.pathT("VMC_EVENT_ROLLBACK_ALL");
                }
                transactionEventOccurred(true, false);
                break;
            case 8:
                if (TRACE.bePath()) {
                    TRACE.pathT("VMC_EVENT_COMMIT_DEFAULT");
                }
                transactionEventOccurred(false, true);
                break;
            case 16:
                if (TRACE.bePath()) {
                    TRACE.pathT("VMC_EVENT_ROLLBACK_DEFAULT");
                }
                transactionEventOccurred(false, false);
                break;
            case 32:
                if (TRACE.bePath()) {
                    TRACE.pathT("VMC_EVENT_POOLED");
                }
                pooledEventOccurred();
                break;
            case 2048:
                if (TRACE.bePath()) {
                    TRACE.pathT("VMC_EVENT_CATALOG_REFRESH");
                }
                catalogRefreshEventOccurred();
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Arms the transaction wait before appending; an ArrayList allows duplicates, so a listener
     * added twice is called twice per event.
     */
    public static void  addVmcTransactionEventListener(boolean defaultCon, VmcTransactionEventListener listener) {
        if (TRACE.bePath()) {
            TRACE.entering("addVmcTransactionEventListener(boolean defaultCon, VmcTransactionEventListener listener)",
                    new Object[]{new Boolean(defaultCon)});
            
        }
        eventHandler.vmcWaitForEvents(TRANSACTION_EVENTS);
        if (defaultCon) {
            eventHandler.defaultTransactionListeners.add(listener);
        } else {
            eventHandler.nonDefaultTransactionListeners.add(listener);
        }
        if (TRACE.bePath()) {
            TRACE.exiting("addVmcTransactionEventListener");
        }
    }

    public static void  addVmcLifeCycleEventListener(boolean defaultCon, VmcLifeCycleEventListener listener) {
        if (TRACE.bePath()) {
            TRACE.entering("addVmcLifeCycleEventListener(boolean defaultCon, VmcLifeCycleEventListener listener)",
                    new Object[]{new Boolean(defaultCon)});
            
        }
        // Arms the pooled-event wait, code 32, before the listener is stored.
        eventHandler.vmcWaitForEvents(32);
        if (defaultCon) {
            eventHandler.defaultLifeCycleListeners.add(listener);
        } else {
            eventHandler.nonDefaultLifeCycleListeners.add(listener);
        }
        if (TRACE.bePath()) {
            TRACE.exiting("addVmcLifeCycleEventListener");
        }
    }

    public static void  addVmcCatalogRefreshEventListener(VmcCatalogRefreshEventListener listener) {
        if (TRACE.bePath()) {
            TRACE.entering("addVmcCatalogRefreshEventListener(VmcCatalogRefreshEventListener listener)");
        }
        // The catalog wait is normally already armed by the constructor, so this call usually only
        // confirms the flag.
        eventHandler.vmcWaitForEvents(2048);
        eventHandler.catalogRefreshListeners.add(listener);
        if (TRACE.bePath()) {
            TRACE.exiting("addVmcCatalogRefreshEventListener");
        }
    }

    /**
     * Removes one occurrence and returns whether it was found; the armed wait stays, and is
     * dropped after the next delivery finds no listeners left.
     */
    public static boolean removeVmcTransactionEventListener(boolean defaultCon, VmcTransactionEventListener listener) {
        boolean exists;
        if (TRACE.bePath()) {
            TRACE.entering("removeVmcTransactionEventListener(boolean defaultCon, VmcTransactionEventListener listener)",
                    new Object[]{new Boolean(defaultCon)});
            
        }
        if (defaultCon) {
            exists = eventHandler.defaultTransactionListeners.remove(listener);
        } else {
            exists = eventHandler.nonDefaultTransactionListeners.remove(listener);
        }
        
        if (TRACE.bePath()) {
            TRACE.exiting("removeVmcTransactionEventListener", new Boolean(exists));
        }
        return exists;
        
    }
    
    public static boolean removeVmcLifeCycleEventListener(boolean defaultCon, VmcLifeCycleEventListener listener) {
        boolean exists;
        if (TRACE.bePath()) {
            TRACE.entering("removeVmcLifeCycleEventListener(boolean defaultCon, VmcTransactionEventListener listener)",
                    new Object[]{new Boolean(defaultCon)});
            
        }
        if (defaultCon) {
            exists = eventHandler.defaultLifeCycleListeners.remove(listener);
        } else {
            exists = eventHandler.nonDefaultLifeCycleListeners.remove(listener);
        }
        
        if (TRACE.bePath()) {
            TRACE.exiting("removeVmcLifeCycleEventListener", new Boolean(exists));
        }
        return exists;
    }

    public static boolean removeVmcCatalogRefreshEventListener(VmcCatalogRefreshEventListener listener) {
        boolean exists;
        if (TRACE.bePath()) {
            TRACE.entering("removeVmcCatalogRefreshEventListener(VmcCatalogRefreshEventListener listener)");
        }

        exists = eventHandler.catalogRefreshListeners.remove(listener);
        
        if (TRACE.bePath()) {
            TRACE.exiting("removeVmcCatalogRefreshEventListener", new Boolean(exists));
        }
        return exists;
    }

    /**
     * Buffers are reset before listeners run, so listeners see the state after the reset;
     * waitForEvent is then called directly, re-arming the catalog wait every time whether or not
     * listeners remain.
     */
    private void catalogRefreshEventOccurred() {
        // reset all buffers
        CatalogBufferManagerImpl.resetAllBuffer();     
        deliverCatalogRefreshEvent(eventHandler.catalogRefreshListeners);
        VmcEventContainer.waitForEvent(2048);
    }
    
    /**
     * Iterator removal drops listeners that return false without disturbing the walk; the result
     * is true when at least one listener stays.
     */
    private boolean deliverCatalogRefreshEvent(List<VmcCatalogRefreshEventListener> listeners) {
        ListIterator<VmcCatalogRefreshEventListener> iter = listeners.listIterator();
        boolean containsElements = false;
        while(iter.hasNext()) {
            VmcCatalogRefreshEventListener listener = iter.next();
            boolean keepListener = listener.vmcCatalogRefreshEventOccurred();
            if (keepListener == false) {
                iter.remove();
            } else {
                containsElements = true;
            }
        }
        return containsElements;
    }

    private void  transactionEventOccurred(boolean allConnections, boolean commit) {
        if (TRACE.bePath()) {
            TRACE.entering("transactionEventOccurred(boolean allConnections, boolean commit)",
                    new Object[]{new Boolean(allConnections), new Boolean(commit)});
            if (TRACE.beDebug()) {
                TRACE.debugT("Number of Listeners " + "Transaction default: " +
                    defaultTransactionListeners.size() + "/Life cycle default: " +
                    defaultLifeCycleListeners.size() +
                    "/Transaction secondary: " + nonDefaultTransactionListeners.size() +
                    "/Life cycle secondary: " + nonDefaultLifeCycleListeners.size());
            }
        }
        
        // Non-default listeners are served first and only for the all-connections codes; the
        // default list is served for every transaction event.
        if (allConnections) {
            deliverTransactionEvent(nonDefaultTransactionListeners, commit);
        }
        deliverTransactionEvent(defaultTransactionListeners, commit);
        
        // The flag is cleared first because vmcWaitForEvents skips a group whose flag is set; the
        // wait is then armed again only if some transaction listener kept itself registered.
        vmcDoNotWaitForEvents(TRANSACTION_EVENTS);
        if (transactionEventListenersExist()) {
            vmcWaitForEvents(TRANSACTION_EVENTS);
        }
        if (TRACE.bePath()) {
            TRACE.exiting("transactionEventOccurred");
        }
    }

    private boolean transactionEventListenersExist() {
        return (!nonDefaultTransactionListeners.isEmpty() ||
                !defaultTransactionListeners.isEmpty());
    }
    
    /**
     * Each listener receives the commit flag, true for commit and false for rollback, and its
     * return value decides whether it stays in the list.
     */
    private boolean deliverTransactionEvent(List<VmcTransactionEventListener> listeners, boolean commit) {
        ListIterator<VmcTransactionEventListener> iter = listeners.listIterator();
        boolean containsElements = false;
        while(iter.hasNext()) {
            VmcTransactionEventListener listener = iter.next();
            boolean keepListener = listener.vmcTransactionEventOccurred(commit);
            if (keepListener == false) {
                iter.remove();
            } else {
                containsElements = true;
            }
        }
        return containsElements;
    }

    private void pooledEventOccurred() {
        
        if (TRACE.bePath()) {
            TRACE.entering("pooledEventOccurred()");
            if (TRACE.beDebug()) {
                TRACE.debugT("Number of Listeners " + "Transaction default: " +
                defaultTransactionListeners.size() + "/Life cycle default: " +
                defaultLifeCycleListeners.size() +
                "/Transaction secondary: " + nonDefaultTransactionListeners.size() +
                "/Life cycle secondary: " + nonDefaultLifeCycleListeners.size());
            }
        }
        
        // Transaction listeners still present when the pooled event arrives get a commit-all
        // first, which also clears or re-arms the transaction wait before life-cycle listeners
        // run.
        if (transactionEventListenersExist()) {
            if (TRACE.beDebug()) {
                TRACE.debugT("WARNING: List of transaction listeners is not empty.");
            }
            transactionEventOccurred(true,true);
        }
        
        deliverPooledEvent(nonDefaultLifeCycleListeners);
        deliverPooledEvent(defaultLifeCycleListeners);
        
        // Both branches clear the pooled flag; the else branch re-arms the wait because
        // vmcWaitForEvents does nothing while the flag is still set.
        if (nonDefaultLifeCycleListeners.isEmpty() &&
                defaultLifeCycleListeners.isEmpty()) {
            vmcDoNotWaitForEvents(32);
        } else {
            vmcDoNotWaitForEvents(32);
            vmcWaitForEvents(32);
        }
        if (TRACE.bePath()) {
            TRACE.exiting("pooledEventOccurred");
        }
    }
   
    /**
     * Same keep-or-drop walk as the other delivery methods, calling the pooled callback on each
     * listener.
     */
    private boolean deliverPooledEvent(List<VmcLifeCycleEventListener> listeners) {
        ListIterator<VmcLifeCycleEventListener> iter = listeners.listIterator();
        boolean containsElements = false;
        while(iter.hasNext()) {
            VmcLifeCycleEventListener listener = iter.next();
            boolean keepListener = listener.vmcPooledEventOccurred();
            if (!keepListener) {
                iter.remove();
            } else {
                containsElements = true;
            }
        }
        return containsElements;
    }
    
    /**
     * Arms each group at most once until its flag is cleared; any bit of the transaction mask arms
     * the whole group, so an argument of 8 arms all four transaction codes, and 30|32 arms
     * transaction and pooled but not catalog.
     */
    private void vmcWaitForEvents(int event) {
        if (!waitForTransactionEvents && (TRANSACTION_EVENTS & event) != 0) {
            if (TRACE.bePath()) {
                TRACE.pathT("Wait for VMC events TRANSACTION_EVENTS");
            }
            waitForTransactionEvents = true;
            VmcEventContainer.waitForEvent(TRANSACTION_EVENTS);
        }
        if (!waitForPooledEvents && (32 & event) != 0) {
            if (TRACE.bePath()) {
                TRACE.pathT("Wait for VMC event VMC_EVENT_POOLED");
            }
            waitForPooledEvents = true;
            VmcEventContainer.waitForEvent(32);
        }
        if (!waitCatalogRefreshEvents && (2048 & event) != 0) {
            if (TRACE.bePath()) {
                TRACE.pathT("Wait for VMC event VMC_EVENT_CATALOG_REFRESH");
            }
            waitCatalogRefreshEvents = true;
            VmcEventContainer.waitForEvent(2048);
        }
    }
    
    /**
     * Only clears flags; it never tells the container to stop waiting, so a later vmcWaitForEvents
     * call arms that group again.
     */
    private void vmcDoNotWaitForEvents(int event) {
        if ((TRANSACTION_EVENTS & event) != 0) {
            waitForTransactionEvents = false;
        } 
        if ((32 & event) != 0) {
            waitForPooledEvents = false;
        }
        if ((2048 & event) != 0) {
            waitCatalogRefreshEvents = false;
        }
    }
}
