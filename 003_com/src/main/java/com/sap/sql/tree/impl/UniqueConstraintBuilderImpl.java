/*
 * Collects the parts of a UNIQUE or PRIMARY KEY table constraint and passes them to
 * UniqueConstraintImpl on build. The parts are the specification, the column names, an optional
 * constraint name and a token position. The constructor sets the column names before the
 * specification, so a null or empty name list fails there with IllegalArgumentException.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.UniqueConstraint;
import com.sap.sql.tree.UniqueSpecifiation;
import com.sap.sql.tree.builder.UniqueConstraintBuilder;

/**
 * {@inheritDoc}
 * 
 */
final class UniqueConstraintBuilderImpl implements UniqueConstraintBuilder {
    private String[] m_columnNames;
    private Position m_position;
    private String m_name;
    private UniqueSpecifiation m_uniqueSpecifiation;

    /**
     * constructor.
     * @param uniqueSpecifiation uniqueSpecifiation
     * @param columnNames columnNames
     */
    UniqueConstraintBuilderImpl(UniqueSpecifiation uniqueSpecifiation, String... columnNames) {
        setColumnNames(columnNames);
        setUniqueSpecifiation(uniqueSpecifiation);
    }

    /** {@inheritDoc} */
    public UniqueConstraintBuilder setTokenPosition(Position position) {
        m_position = position;
        return this;
    }

    /** {@inheritDoc} */
    public UniqueConstraintBuilder setColumnNames(String... columnNames) {
        if (null == columnNames) {
            throw new IllegalArgumentException("columnNames must not be null.");
        }
        if (columnNames.length < 1) {
            throw new IllegalArgumentException("columnNames must contain at least one name.");
        }
        // The array is stored as given, not copied, so later changes by the caller show up in
        // constraints built from it.
        m_columnNames = columnNames;
        return this;
    }

    /** {@inheritDoc} */
    public UniqueConstraintBuilder setConstraintName(String constraintName) {
        // May be null. The name is passed on build to the TableConstraintImpl base.
        m_name = constraintName;
        return this;
    }

    /** {@inheritDoc} */
    public UniqueConstraint build() {
        return new UniqueConstraintImpl(m_uniqueSpecifiation, m_columnNames, m_name, m_position);
    }

    /** {@inheritDoc} */
    public UniqueConstraintBuilder setUniqueSpecifiation(UniqueSpecifiation uniqueSpecifiation) {
        // There is no null check here. A null specification renders as UNIQUE, because only
        // PRIMARY_KEY selects the other keyword.
        m_uniqueSpecifiation = uniqueSpecifiation;
        return this;
    }

}
