/*
 * Builds DB2 client information for the calling thread (a fixed-width accounting string, an
 * application name and a client user) and sends it to a JDBC connection through setClientInfo.
 * Each value is sent only when it differs from the last one this instance sent. Construction
 * resolves the local host name once. It then uses reflection to look up a static thread-annotation
 * getter, its key constants and the VM process id. If any lookup throws, the fields not yet set
 * stay null and the getters fall back to a single blank. setDb2ClientInfo is the entry point, and
 * the three cached fields below are the state it shares across calls.
 */
package com.sap.sql.jdbc.db2;

import com.sap.tc.logging.LogController;
import com.sap.tc.logging.LogRecord;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLClientInfoException;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * wrapper class for AccountingInformation and WorkloadManager Clientinformation
 * 
 * Uses the SAP JVM monitoring API (com.sap.jvm.monitor) via reflection if
 * available to determine the information, otherwise falls back to
 * com.sap.tc.logging.LogRecord for the user name.
 */
public class Db2WlmAccWrapper {

    /**
     * Last values sent to the connection. They start empty, so the first setDb2ClientInfo call
     * always sends the accounting string, which is never empty.
     */
    private String clientUser = "";
    private String accountingInfo = "";
    private String applicationName = "";

    // internal variables
    private String connectUser = null;
    /**
     * These stay null when not supplied or not resolvable, and their getters then return a blank
     * or, for the process id, 0.
     */
    private String sapSID = null;
    private String hostName = null;
    private Integer pid = null;

    // hook in this if possible
    private Method getAnnotation = null; // ThreadAnnotation.getAnnotation, if available
    /**
     * One-element argument arrays for getAnnotation.invoke, each holding a static key constant. A
     * null array makes the matching getter skip the reflective call.
     */
    private Object[] userAnnotKeyParam = null;
    private Object[] applicationAnnotKeyParam = null;
    private Object[] isApplicationAnnotKeyParam = null;
    private Object[] sessionAnnotKeyParam = null;
    private Object[] requestAnnotKeyParam = null;

    /** property name used to store the client workstation name. */
    public final static String CLIENT_PROP_CLIENT_WRKSTNNAME = "ClientHostname";
    /** property name used to store the client user ID. */
    public final static String CLIENT_PROP_CLIENT_USERID = "ClientUser";
    /** property name used to store the client accounting information. */
    public final static String CLIENT_PROP_CLIENT_ACCTNG = "ClientAccountingInformation";
    /** property name used to store the client application name. */
    public final static String CLIENT_PROP_CLIENT_APPLNAME = "ApplicationName";

    /**
     * Eyecatcher written between the reserved blanks and the system ID in the accounting string.
     * The regex below matches every character outside the allowed set, and getAccountingInfo
     * replaces each match with a blank.
     */
    public final static String SAP_J2EE_EYEC = "S2E";
    // characters not supported by DB2 in the accounting string
    public final static String DB2_NOT_SUPPORTED_ACCSTRG_CHARS = "[^0-9a-zA-Z\\[\\]\\{\\}\\(\\),;\\.:/\\=#\\-\"\\?\\*\\<\\>]";

    /**
     * Constructor
     * 
     * @param connectUser
     *            as provided by connection
     * @param sapSID
     *            SAP system ID
     */
    public Db2WlmAccWrapper(final String connectUser,
            final String sapSID) {
        // Both fields are assigned before initialize so every later getter sees them.
        this.connectUser = connectUser;
        this.sapSID = sapSID;
        initialize();
    }

    // private constructor
    @SuppressWarnings("unused")
    private Db2WlmAccWrapper() {
        // Leaves connectUser and sapSID null, so their getters yield a single blank.
        initialize();
    }

    /**
     * The host name is set first so it survives a failed reflection lookup. The listed exceptions
     * end the lookups where they occur. For example, if VmInfo is absent, getAnnotation and the
     * keys are already set but pid stays null.
     */
    private void initialize() {
        // set the host name
        setHostname();

        // set fields using reflection
        try {
            @SuppressWarnings("rawtypes")
            Class threadAnnotaionClass = Class
                    .forName("com.sap.jvm.monitor.vm.ThreadAnnotation");
            Class annotKey = Class
                    .forName("com.sap.jvm.monitor.vm.ThreadAnnotationKey");
            // Field.get(null) reads the static key constant.
            Field userFld = annotKey.getField("USER");
            userAnnotKeyParam = new Object[1];
            userAnnotKeyParam[0] = userFld.get(null); // static

            Field applFld = annotKey.getField("APPLICATION");
            applicationAnnotKeyParam = new Object[1];
            applicationAnnotKeyParam[0] = applFld.get(null); // static

            Field isApplFld = annotKey.getField("IS_APPLICATION_THREAD");
            isApplicationAnnotKeyParam = new Object[1];
            isApplicationAnnotKeyParam[0] = isApplFld.get(null); // static

            @SuppressWarnings("rawtypes")
            Class[] parameterTypes = new Class[1];
            parameterTypes[0] = annotKey; // there is only one
            // The lookup is by exact parameter type, so it needs the key class loaded above. It is
            // later invoked with a null receiver, as a static method.
            getAnnotation = threadAnnotaionClass.getMethod("getAnnotation",
                    parameterTypes);

            Class<?> vmInfo = Class.forName("com.sap.jvm.monitor.vm.VmInfo");
            Method getStateInfo = vmInfo.getMethod("getStateInfo", (Class[]) null);
            
            // Static call, so the receiver and the argument array are null.
            Object stateInfo = getStateInfo.invoke(null, (Object[]) null);
 
            Class<?> stateInfoC = stateInfo.getClass();
            Method getPID = stateInfoC.getMethod("getPid", (Class[]) null);
          	Object retObj = getPID.invoke(stateInfo, (Object[]) null);

            // A null process id keeps pid null, and getPID then reports 0.
            if (retObj != null) {
                Integer pid = (Integer) retObj;
                this.pid = pid;
            }
        } catch (ClassNotFoundException e1) {
            // monitoring API not available, defaults are used
        } catch (SecurityException e2) {
        } catch (NoSuchFieldException e3) {
        } catch (IllegalArgumentException e4) {
        } catch (IllegalAccessException e5) {
        } catch (NoSuchMethodException e6) {
        }  catch (InvocationTargetException e7) {
        } catch (NoClassDefFoundError e8) {
        }
    }

    /**
     * SAPSID maximum 3 characters
     * 
     * @return sapSID for sql command
     */
    private String getSapSID() {
        if (sapSID == null) {
            return " ";
        } else {
            return sapSID;
        }
    }

    /**
     * Builds the accounting string
     * 
     * @return accounting string for sql command
     */
    private String getAccountingInfo() {
        // The fields are 32+2+10+19+9+2+3+3+1+18+80, giving 179 characters for non-negative
        // numbers. A thread id of 42 becomes 0000000000000000042. A host name longer than 32
        // characters keeps its last 32.
        String accStr = padStringToLength(getHostname(), 32)
                + padIntToLength(0, 2) // WRKSTN_OPERID/JOB_USERID
                + padIntToLength(getPID(), 10)
                + padIntToLength(Thread.currentThread().getId(), 19)
                + padStringToLength(getConnectUserName(), 9) +
                padStringToLength(" ", 2) // reserved 2 blank
                + SAP_J2EE_EYEC
                + padStringToLength(getSapSID(), 3)
                + padStringToLength(getIsApplthread(), 1)// A = application thread,
                                                         // S = other thread
                + padStringToLength(" ", 18) // reserved 18 blank
                + padStringToLength(getThreadName(), 80);
        // Each disallowed character becomes one blank, so field positions and length do not
        // change. For example, an underscore in the thread name turns into a space.
        accStr = accStr.replaceAll(DB2_NOT_SUPPORTED_ACCSTRG_CHARS, " ");
        return accStr;
    }

    /**
     * Longer input is cut from the left and keeps its tail, so "abcdef" at length 3 gives "def".
     * Shorter input is padded on the right with blanks, and empty input gives all blanks. The
     * input must not be null.
     */
    private static String padStringToLength(String input, int length) {
        String result = "";
        if (input.length() > 0 && input.length() > length) {
            result = input.substring(input.length()-length, input.length());
        } else {
            StringBuffer sb = new StringBuffer(length);
            sb.append(input);
            int appLength = length - input.length();
            while (appLength > 0) {
                sb.append(' ');
                appLength--;
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * A pattern of length zeros forces at least that many digits. Setting the maximum integer
     * digits drops the high-order digits, so 123 at length 2 gives "23" and 0 at length 2 gives
     * "00".
     */
    private static String padIntToLength(long number, int length) {
        if (length <= 0) {
            return "";
        }
        char[] zeroes = new char[length];
        Arrays.fill(zeroes, '0');
        DecimalFormat df = new DecimalFormat(String.valueOf(zeroes));
        df.setMaximumIntegerDigits(length);
        String ret = df.format(number);
        return ret;
    }

    /*
     * @return - the process id of the VM, or 0 if unknown
     */
    private int getPID() {
        // 0 marks an unknown process id in the accounting string.
        if (pid == null) {
            return 0;
        } else {
            return pid;
        }
    }

    private String getThreadName() {
        return Thread.currentThread().getName();
    }

    /**
     * A failed invoke leaves retObj null, which turns into a blank. getUserName treats that blank
     * as "no annotation".
     */
    private String getClientUserAnnot() {
        String userName = " ";
        Object retObj = null;
        if (getAnnotation != null && userAnnotKeyParam != null) {
            try {
                retObj = getAnnotation.invoke(null, userAnnotKeyParam);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            userName = (String) retObj;
            if (userName == null) {
                userName = " ";
            }
            return userName;
        } else {
            userName = " ";
        }
        return userName;
    }
    
    
    /**
     * Without a getter or key, it returns the fixed text below instead of a blank.
     */
    private String getSessionId() {
        Object retObj = null;
        if (getAnnotation != null && sessionAnnotKeyParam != null) {
            try {
                retObj = getAnnotation.invoke(null, sessionAnnotKeyParam);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            if (retObj == null) {
                return " ";
            }
            return (String)retObj;
        }
        return "getAnnonNull or requestAnnonNull";
    }
    
    
    /**
     * Every path without a usable annotation value ends in a single blank.
     */
    private String getRequestId() {
        Object retObj = null;
        if (getAnnotation != null && requestAnnotKeyParam != null) {
            try {
                retObj = getAnnotation.invoke(null, requestAnnotKeyParam);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            if (retObj == null) {
                return " ";
            }
            return (String)retObj;
        } else if (getAnnotation == null) {
            return " ";
        } else if (requestAnnotKeyParam == null) {
            return " ";
        }
        return " ";
    }

    /**
     * A missing getter, missing key, failed call or null result all give a single blank.
     */
    private String getApplicationName() {
        String applName = " ";
        Object retObj = null;
        if (getAnnotation != null && applicationAnnotKeyParam != null) {
            try {
                retObj = getAnnotation.invoke(null, applicationAnnotKeyParam);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            applName = (String) retObj;
            if (applName == null) {
                applName = " ";
            }
            return applName;
        } else {
            applName = " ";
        }
        return applName;
    }

    /**
     * Any non-null annotation value counts as an application thread ("A"). A null value gives "S",
     * and a missing API gives a blank, so the accounting string keeps one character here.
     */
    private String getIsApplthread() {
        Object retObj = null;
        if (getAnnotation != null && isApplicationAnnotKeyParam != null) {
            try {
                retObj = getAnnotation.invoke(null,
                        isApplicationAnnotKeyParam);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            if (retObj != null) {
                return "A";
            } else {
                return "S";
            }
        } else {
            return " ";
        }
    }

    /**
     * Get username from a LogRecord of the current thread
     * 
     * @return username fetched from logging
     */
    private String getUserNameLog() {

        // Built for the current thread only so its user can be read. The trailing braces create an
        // anonymous subclass.
        LogRecord logRecord = new LogRecord((LogController) null, (String) null, Thread.currentThread(),
                (int) 0, (String[]) null, 0, null, (String) null, (String) null, (Object[]) null) {
        };

        return logRecord.getUser();
    }

    /**
     * get User name
     * @return username, either from the thread annotation or from logging
     */
    private String getUserName() {
        // A blank from the annotation switches to the logging user.
        String clientUserAnnot = getClientUserAnnot();
        if (clientUserAnnot.equals(" ")) {
            return getUserNameLog();
        } else {
            return clientUserAnnot;
        }
    }

    /**
     * 
     * @return username as it is used to connect to the database
     */
    private String getConnectUserName() {
        if (connectUser == null) {
            return " ";
        } else {
            return this.connectUser;
        }
    }

    private String getHostname() {
        if (hostName == null) {
            return " ";
        } else {
            return hostName;
        }
    }

    /**
     * Returns at once if already set. A lookup failure stores a fixed text rather than null, so
     * getHostname returns it.
     */
    private void setHostname() {
        if (this.hostName != null) {
            return;
        }
        String hostName = null;
        try {
            InetAddress addr = InetAddress.getLocalHost();
            hostName = addr.getHostName();
        } catch (UnknownHostException e) {
            hostName = "UnknownHostException";
        }
        this.hostName = hostName;
    }

    /**
     * Sets accounting information, application name and client user on the
     * connection, each only when it changed.
     * @param wrappedConnection
     * @throws SQLClientInfoException
     */
    protected void setDb2ClientInfo(Connection wrappedConnection) throws SQLClientInfoException {

        // only set client info when it was changed
        String accountingInfo = getAccountingInfo();
        // The cache is updated before setClientInfo. If that call throws, the new value counts as
        // sent and is not retried until it changes again. The same order is used for the two
        // values below.
        if (!accountingInfo.equals(this.accountingInfo)) {
            this.accountingInfo = accountingInfo;
            wrappedConnection.setClientInfo(CLIENT_PROP_CLIENT_ACCTNG, accountingInfo);
        }
        String applicationName = getApplicationName();
        if (!applicationName.equals(this.applicationName)) {
            this.applicationName = applicationName;
            wrappedConnection.setClientInfo(CLIENT_PROP_CLIENT_APPLNAME, applicationName);
        }
        // The user comes from the thread annotation when present, otherwise from logging.
        String clientUser = getUserName();
        if (!clientUser.equals(this.clientUser)) {
            this.clientUser = clientUser;
            wrappedConnection.setClientInfo(CLIENT_PROP_CLIENT_USERID, clientUser);
        }
    }

}
