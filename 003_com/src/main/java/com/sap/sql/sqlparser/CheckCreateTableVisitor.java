/*
 * Validates a CREATE TABLE statement. visitColumnDefinition and visitUniqueConstraint collect the
 * column definitions and constraints, and visitCreateTableStatement checks them and stores them on
 * the statement. That method reads the collected lists, so it relies on the other two being called
 * first for the same statement. Errors go to the log through CheckVisitor.log.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.ColumnDefinition;
import com.sap.sql.tree.CreateTableStatement;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.UniqueConstraint;
import com.sap.sql.tree.UniqueSpecifiation;
import com.sap.sql.tree.impl.ColumnDefinitionImpl;
import com.sap.sql.tree.impl.CreateTableStatementImpl;
import com.sap.sql.tree.impl.UniqueConstraintImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckCreateTableVisitor extends CheckVisitor {

    private List<ColumnDefinitionImpl> columnDefList = new ArrayList<ColumnDefinitionImpl>();
    /**
     * The last primary key constraint seen; null when none was visited.
     */
    private UniqueConstraint pk;
    private List<UniqueConstraintImpl> uniqueConstraints = new ArrayList<UniqueConstraintImpl>();

    public CheckCreateTableVisitor(List<LogEntry> anErrorLog) {
        super(anErrorLog);
    }

    /**
     * This visitor accepts create table statements
     */
    public boolean acceptsStatement(SQLStatement tree) {
        if (tree.getStatementType() == SQLStatement.TABLE_DEFINITION) {
            return true;
        }
        return false;
    }

    public void visitCreateTableStatement(CreateTableStatement x) {

        if (columnDefList.size() == 0) {
            log("noColumnDefinition");
        }

        Set<String> columnNames = new HashSet<String>();
        for (ColumnDefinition columnDefinition : columnDefList) {
            // Every repetition of a name is logged. The set built here is used below to check
            // constraint columns.
            if (columnNames.contains(columnDefinition.getName())) {
                log("columnNameNotUnique", columnDefinition.getName(), columnDefinition.getTokenPosition());
            } else {
                columnNames.add(columnDefinition.getName());
            }
        }

        if (pk == null) {
            log("noPrimaryKey");
        }

        for (UniqueConstraint constraint : uniqueConstraints) {
            Set<String> pkColumnNames = new HashSet<String>();
            // Names within one constraint must not repeat, and each must be a defined column.
            // Example: UNIQUE (A, A, B) with only A defined logs the second A as a repeat and B as
            // undefined.
            for (String pkColumnName : constraint.getColumnNames()) {
                
                if (pkColumnNames.contains(pkColumnName)) {
                    log("constraintColumnNameNotUnique", toText(constraint), pkColumnName, constraint.getTokenPosition());
                } else {
                    pkColumnNames.add(pkColumnName);
                }
                
                if (!columnNames.contains(pkColumnName)) {
                    log("constraintColumNameNoColumnDefinition", toText(constraint), pkColumnName, constraint.getTokenPosition());
                }
            }
        }

        CreateTableStatementImpl xImpl = (CreateTableStatementImpl) x;
        // The collected parts are stored on the statement even when errors were logged.
        xImpl.setPk(pk);
        xImpl.setColumnDefList(columnDefList);
        xImpl.setUniqueConstraints(uniqueConstraints);
    }

    public void visitColumnDefinition(ColumnDefinition x) {
        columnDefList.add((ColumnDefinitionImpl) x);
    }

    public void visitUniqueConstraint(UniqueConstraint x) {

        if (x.getUniqueSpecifiation() == UniqueSpecifiation.PRIMARY_KEY) {
            // A second primary key is logged and then replaces the first in pk; primary keys also
            // go into uniqueConstraints.
            if (pk != null) {
                // duplicate primary key
                log("multiplePrimaryKeys");
            }
            pk = x;
        }

        // all primary keys and unique constraints together
        uniqueConstraints.add((UniqueConstraintImpl) x);
    }
}
