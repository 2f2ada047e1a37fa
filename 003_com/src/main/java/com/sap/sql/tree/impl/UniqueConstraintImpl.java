/*
 * Table-constraint node for a UNIQUE or PRIMARY KEY column list. The specification and the column
 * names are final after construction, while the constraint name and the position go to
 * TableConstraintImpl. The node renders itself as SQL text and reports itself to an SQLVisitor.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.UniqueConstraint;
import com.sap.sql.tree.UniqueSpecifiation;

/**
 * implementation of {@link UniqueConstraint}.
 * 
 */
public class UniqueConstraintImpl extends TableConstraintImpl implements UniqueConstraint {

    /** {@inheritDoc} */

    public String[] getColumnNames() {
        return columnNames;
    }

    /** {@inheritDoc} */

    public UniqueSpecifiation getUniqueSpecifiation() {
        return uniqueSpecifiation;
    }

    private final UniqueSpecifiation uniqueSpecifiation;

    private final String[] columnNames;

    /**
     * constructor.
     * @param specifiation uniqueSpecifiation
     * @param aColumnNames columnNames
     * @param name name
     * @param position position of token.
     */
    UniqueConstraintImpl(UniqueSpecifiation specifiation, String[] aColumnNames, String name, Position position) {
        super(name, position);
        this.uniqueSpecifiation = specifiation;
        this.columnNames = aColumnNames;
    }

    /**
     * @see com.sap.sql.tree.impl.TableElementImpl#toSqlTxt(com.sap.sql.tree.impl.SqlTextExpert, java.lang.StringBuilder)
     */
    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // The base class writes its part first, so the constraint keyword follows whatever the
        // base emits.
        super.toSqlTxt(expert, strBuf);
        if (uniqueSpecifiation == UniqueSpecifiation.PRIMARY_KEY) {
            strBuf.append("PRIMARY KEY (");
        } else {
            strBuf.append("UNIQUE (");
        }
        // Index 0 is read without a check, which relies on the builder rejecting empty arrays.
        // Names are joined by commas with no spaces, each passed through toDelimitedIdentifier.
        // For example, two columns under PRIMARY_KEY give PRIMARY KEY (, the first name, a comma,
        // the second name, then ).
        SQLIdentifier.toDelimitedIdentifier(strBuf,columnNames[0]);
        for (int i = 1; i < columnNames.length; i++) {
            strBuf.append(",");
            SQLIdentifier.toDelimitedIdentifier(strBuf,columnNames[i]);
        }
        strBuf.append(")");

    }

    /** {@inheritDoc} */
    @Override
    public void accept(SQLVisitor visitor) {
        // No child nodes are visited, so the before and after callbacks run back to back.
        visitor.visitUniqueConstraintBefore(this);
        visitor.visitUniqueConstraint(this);
    }
}
