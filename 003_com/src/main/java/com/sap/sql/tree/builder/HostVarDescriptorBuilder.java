/*
 * Fluent builder for metadata about one host variable: int position, nullability, assignment and
 * like-pattern flags, long size, decimals, int type code, and column and table names.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.HostVarDescriptor;

public interface HostVarDescriptorBuilder {
    HostVarDescriptorBuilder setPosition(int position);
    HostVarDescriptorBuilder setNullable(boolean nullable);
    HostVarDescriptorBuilder setAssignment(boolean assignment);
    HostVarDescriptorBuilder setSize(long size);
    HostVarDescriptorBuilder setDecimals(int decimals);
    HostVarDescriptorBuilder setJdbcType(int jdbcType);
    HostVarDescriptorBuilder setColumnName(String columnName);
    HostVarDescriptorBuilder setTableName(String tableName);
    HostVarDescriptorBuilder setLikePattern(boolean likePattern);
    HostVarDescriptor build();
}
