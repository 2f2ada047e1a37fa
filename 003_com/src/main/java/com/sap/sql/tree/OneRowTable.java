package com.sap.sql.tree;

/**
 * Represents a one row table.
 * <br><br>
 * 
 * This table stores one dummy row. It is used if a SELECT statement does not access a real table but some constants or expressions.<br>
 * e.g.:<br>
 * SELECT 1, 'a', sin(0.5) FROM dual;
 */
public interface OneRowTable extends TableReference{

}
