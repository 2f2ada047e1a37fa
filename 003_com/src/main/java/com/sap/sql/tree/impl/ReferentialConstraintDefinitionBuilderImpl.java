/*
 * Builds a FOREIGN KEY table constraint from its local column names, the referenced table and
 * optional referenced columns. The constructor runs the same validating setters, so a built
 * constraint always has a non-null table name and at least one column name. The nested
 * implementation keeps these values and appends the FOREIGN KEY ... REFERENCES text after whatever
 * TableConstraintImpl writes for the constraint name. All names are emitted as quoted identifiers
 * through SQLIdentifier.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.ReferentialConstraintDefinition;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.builder.ReferentialConstraintDefinitionBuilder;

final class ReferentialConstraintDefinitionBuilderImpl
  implements ReferentialConstraintDefinitionBuilder
{

    ReferentialConstraintDefinitionBuilderImpl(String referencedTableName, String ... columnNames)
    {
        // Each setter throws IllegalArgumentException on bad input, so an invalid table name or
        // column list fails here, at construction.
        this.setReferencedTableName(referencedTableName);
        this.setColumnNames(columnNames);
    }

    public ReferentialConstraintDefinitionBuilder setColumnNames(String ... columnNames)
    {
        if ( null == columnNames ) throw new IllegalArgumentException("columnNames must not be null.");
        // The non-empty rule lets toSqlTxt read columnNames[0] without a length check.
        if ( columnNames.length < 1 ) throw new IllegalArgumentException("columnNames must contain at least one column name.");
        m_columnNames = columnNames;
        return this;
    }

    public ReferentialConstraintDefinitionBuilder setConstraintName(String constraintName)
    {
        m_constraintName = constraintName;
        return this;
    }

    public ReferentialConstraintDefinitionBuilder setReferencedColumnNames(String ... referencedColumnNames)
    {
        // Null or empty means no referenced column list, and the rendered clause then names only
        // the referenced table.
        if (referencedColumnNames != null && referencedColumnNames.length > 0 ) {
            m_referencedColumnNames = referencedColumnNames;
        } else {
            m_referencedColumnNames = null;
        }
        
        return this;
    }

    public ReferentialConstraintDefinitionBuilder setReferencedTableName(String referencedTableName)
    {
        if ( null == referencedTableName ) throw new IllegalArgumentException("referencedTableName must not be null.");
        m_referencedTableName = referencedTableName;
        return this;
    }

    public ReferentialConstraintDefinitionBuilder setTokenPosition(Position position)
    {
        m_position = position;
        return this;
    }

    public ReferentialConstraintDefinition build()
    {
        return new ReferentialConstraintDefinitionImpl(m_columnNames, m_referencedTableName, m_referencedColumnNames, m_constraintName, m_position);
    }

    private String[] m_columnNames;
    private String m_referencedTableName;
    private String[] m_referencedColumnNames;
    private Position m_position;
    private String m_constraintName;

    private static class ReferentialConstraintDefinitionImpl extends TableConstraintImpl implements ReferentialConstraintDefinition
    {
        public void accept(SQLVisitor visitor)
        {
            
        }

        private ReferentialConstraintDefinitionImpl(String[] colNames, String tableName,
            String[] refColNames, String name, Position position)
        {
            // The constraint name, which may be null, and the position are kept by
            // TableConstraintImpl.
            super(name, position);
            columnNames = colNames;
            referencedTableName = tableName;
            referencedColumnNames = refColNames;
        }

        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
        {
            // The superclass part comes first, and the FOREIGN KEY text follows directly with no
            // separator added here.
            super.toSqlTxt(expert, strBuf);
            strBuf.append("FOREIGN KEY (");
            // Each name is quoted; for example, columns A and B referencing table T columns X and
            // Y produce FOREIGN KEY ("A", "B") REFERENCES "T" ("X", "Y").
            SQLIdentifier.toDelimitedIdentifier(strBuf, columnNames[0]);
            for (int i = 1; i < columnNames.length; i++)
            {
                strBuf.append(", ");
                SQLIdentifier.toDelimitedIdentifier(strBuf, columnNames[i]);
            }          
            strBuf.append(")");
            strBuf.append(" REFERENCES ");
            SQLIdentifier.toDelimitedIdentifier(strBuf, referencedTableName);
            // The parenthesised referenced column list is written only when referenced columns
            // were given.
            if (referencedColumnNames != null && referencedColumnNames.length>0){
                strBuf.append(" (");
                SQLIdentifier.toDelimitedIdentifier(strBuf, referencedColumnNames[0]);
                for (int i = 1; i < referencedColumnNames.length; i++)
                {
                    strBuf.append(", ");
                    SQLIdentifier.toDelimitedIdentifier(strBuf, referencedColumnNames[i]);
                }               
                strBuf.append(")");
            }
            
            
        }

        public String[] getColumnNames()
        {
            return columnNames;
        }

        public String[] getReferencedColumnNames()
        {
            return referencedColumnNames;
        }

        public String getReferencedTableName()
        {
            return referencedTableName;
        }

        private final String[] columnNames;
        private final String referencedTableName;
        private final String[] referencedColumnNames;
    }

}
