/*
 * Binds and reads DATE column values by passing java.sql.Date straight to and from the driver
 * calls. When no descriptor or catalog column is given, the constructor fixes the type to DATE
 * with zero precision and scale.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.tree.ResultDescriptor;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Represents a column of {@link java.sql.Types#DATE} values in 
 * any {@link ResultSet}.
 */
public final class DateResultColumn extends TypedResultColumn {
    
    /**
     * Constructor based on {@link ResultDescriptor}
     */
    public DateResultColumn(ResultDescriptor resultDescriptor) {
        super(resultDescriptor);
    }

    /**
     * Constructor based on {@link Column}
     */
    public DateResultColumn(Column column) {
        super(column);
    }
    
    /**
     * Constructor for a constant or non-constant column
     */
    DateResultColumn( boolean isConstant ) {
      super(Types.DATE, 0, 0, isConstant);
    }


    public Date getDate(ResultSet rs, int index) throws SQLException {
        return rs.getDate(index);
    }
    
    public void setDate(PreparedStatement ps,int parameterIndex, Date x) throws SQLException {
        ps.setDate(parameterIndex,x);
    }
    
    public Object dispatchGetObject(CommonResultSet resultSet, int index) throws SQLException
    {
      return resultSet.getDate(index);
    }
    
    /**
     * The object is cast to java.sql.Date without a check, so any other type raises
     * ClassCastException here instead of a type-specific error.
     */
    void dispatchSetObjectInternal(CommonPreparedStatement ps, int parameterIndex, Object object) throws SQLException {
      ps.setDate(parameterIndex, (Date)object);
    }
}
