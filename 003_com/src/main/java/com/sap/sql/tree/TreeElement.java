package com.sap.sql.tree;

/**
 * Every tree node reports where its token occurs in the parsed source text.
 */
public interface TreeElement {
	/**
	 * Gets contained token position.
	 * 
	 * @return contained token position
	 */
	public Position getTokenPosition();

}
