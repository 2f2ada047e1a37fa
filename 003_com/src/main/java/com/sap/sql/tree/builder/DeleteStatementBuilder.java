/*
 * Fluent builder for a delete statement from a target table, a where condition and any number of
 * optimizer hints.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.Hint;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.TableReference;

public interface DeleteStatementBuilder {
	
    DeleteStatementBuilder setTable(TableReference table);
    
    DeleteStatementBuilder setWhereClause(SearchCondition whereClause);
    
    DeleteStatementBuilder setHints(Hint...optimizerHint);

    DeleteStatement build();
}
