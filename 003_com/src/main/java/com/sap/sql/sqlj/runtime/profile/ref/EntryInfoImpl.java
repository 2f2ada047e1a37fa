/*
 * Holds the fixed description of one profile entry, including its SQL text, statement and execute
 * types, role, and parameter and result type information. The constructor copies the type arrays
 * and then runs the inherited validateObject, so an invalid entry fails at construction. Accessors
 * return the stored values and use 1-based indexes for parameters and results.
 */
package com.sap.sql.sqlj.runtime.profile.ref;

import com.sap.tc.logging.Location;

import java.io.InvalidObjectException;
import java.io.Serializable;

import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.TypeInfo;

/**
 * Implementation of EntryInfo.
 */
public class EntryInfoImpl extends EntryInfo {
    
    /**
     * The Class object is cached in classEntryInfoImpl after the first loadClass call.
     */
    private static final Location LOCATION = Location
            .getLocation(EntryInfoImpl.classEntryInfoImpl == null 
                ? (EntryInfoImpl.classEntryInfoImpl = loadClass("com.sap.sql.sqlj.runtime.profile.ref.EntryInfoImpl"))
                : EntryInfoImpl.classEntryInfoImpl);

    /**
     * Constructor. The arrays are copied and the entry is validated.
     */
    public EntryInfoImpl(String sql, int stmtType, int exType,
                                int role, int rsType,
                                Object descriptor, TypeInfo[] params,
                                TypeInfo[] results, int lineNumber,
                                String results_name)
    {
        m_sql = sql;
        m_statementType = stmtType;
        m_execType = exType;
        m_role = role;
        m_resultSetType = rsType;
        m_descriptor = descriptor;
        // Copying detaches the entry from later changes to the caller's arrays; a null params or
        // results array throws NullPointerException here.
        m_params = new TypeInfo[params.length];
        System.arraycopy (params, 0, m_params, 0, params.length);
        m_results = new TypeInfo[results.length];
        System.arraycopy (results, 0, m_results, 0, results.length);
        m_lineNumber = lineNumber;
        m_resultSetName = results_name;
        // validateObject reports problems as InvalidObjectException, which is logged and rethrown
        // unchecked as IllegalArgumentException with the same message.
        try {
            validateObject();
        } catch (InvalidObjectException e) {
            LOCATION.catching (e);
            throw new IllegalArgumentException (e.getMessage());
        }
    }
    
    // EntryInfo implementation
    
    /**
     * @see sqlj.runtime.profile.EntryInfo#getSQLString()
     */
    public String getSQLString()
    {
        return m_sql;
    }

    public int getStatementType()
    {
        return m_statementType;
    }

    public int getExecuteType()
    {
        return m_execType;
    }

    public int getRole()
    {
        return m_role;
    }

    public int getResultSetType()
    {
        return m_resultSetType;
    }

    public int getResultSetCount()
    {
        return m_results.length;
    }

    public TypeInfo getResultSetInfo(int ndx)
    {
        // Indexes run from 1 to the result count: with two results, 1 gives m_results[0] and 2
        // gives m_results[1], while 0 or 3 gives null rather than an exception.
        if (ndx >= 1 && ndx <= m_results.length) {
            return m_results[ndx - 1];
        } else
            return null;
    }

    public String getResultSetName()
    {
        return m_resultSetName;
    }

    public int getParamCount()
    {
        return m_params.length;
    }

    public TypeInfo getParamInfo(int ndx)
    {
        // Follows the same 1-based rule as getResultSetInfo: with three parameters,
        // getParamInfo(3) returns m_params[2] and getParamInfo(4) returns null.
        if (ndx >=1 && ndx <= m_params.length) {
            return m_params[ndx-1];
        } else
            return null;
    }

    public Object getDescriptor()
    {
        return m_descriptor;
    }

    public int getLineNumber()
    {
        return m_lineNumber;
    }

    /**
     * Accepts only Serializable values, while the constructor stores any Object as the descriptor.
     */
    public void setDescriptor(Serializable desc)
    {
        m_descriptor = desc;
    }

    /**
     * Fixed to false for every entry, whatever the stored result-set type is.
     */
    public boolean isScrollable()
    {
        return false;
    }

    public boolean isHoldable()
    {
        return false;
    }

    private String   m_sql;
    private int      m_statementType;
    private int      m_execType;
    private int      m_resultSetType;
    private int      m_role;
    private TypeInfo[] m_params;
    private TypeInfo[] m_results;
    private Object   m_descriptor;
    private int      m_lineNumber;
    private String   m_resultSetName;

    /**
     * Fixed so that serialized entries keep matching this class across recompiles.
     */
    static final long serialVersionUID = 3348235070552163938L;
    
    static Class loadClass(String name) {
      try {
        return Class.forName(name);
      } catch (ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }

    static Class classEntryInfoImpl;
}
