/*
 * Renders SELECT ... FOR UPDATE as the base expert does, then appends " AT ISOLATION READ
 * COMMITTED " with its trailing space.
 */
package com.sap.sql.tree;

public class SybSqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {

    @Override
    public void selectForUpdateToText(SelectForUpdateStatement sqlNode, StringBuffer textBuffer) {
        super.selectForUpdateToText(sqlNode, textBuffer);
        textBuffer.append(" AT ISOLATION READ COMMITTED ");
    }
}
