/*
 * Mutable value object that pairs an identifier with an alias name and a genuine flag. equals and
 * hashCode cover all three fields and compare the two strings null-safely. The alias and flag can
 * change through replaceAlias or setAlias, and the hash changes with them, so an instance must not
 * be changed while it is a key in a hash-based collection.
 */
package com.sap.sql.tree.impl;

@SuppressWarnings("JavaDoc")
public class TableAlias {

	private String identifier;
	private String alias;
	private boolean genuine;

	public TableAlias(String key, String value, boolean genuine) {
		this.identifier = key;
		this.alias = value;
		this.genuine = genuine;
	}

	/**
	 * Changes the name and flag together, while setAlias changes only the name and keeps the flag.
	 */
	public void replaceAlias(String newValue, boolean isGenuine) {
		this.alias = newValue;
		this.genuine = isGenuine;
	}

	public boolean isGenuine() {
		return genuine;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getId() {
		return identifier;
	}

	@Override
	public String toString() {
		StringBuilder strBuf = new StringBuilder("{ id = ");
		strBuf.append(identifier);
		strBuf.append(", name = ");
		strBuf.append(alias);
		strBuf.append(", isGenuine = ");
		strBuf.append(genuine);
		strBuf.append(" }");
		return strBuf.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof TableAlias)) return false;
		TableAlias other = (TableAlias) obj;
		if (identifier == null) {
			if (other.identifier != null) return false;
		} else if (!identifier.equals(other.identifier)) return false;
		if (alias == null) {
			if (other.alias != null) return false;
		} else if (!alias.equals(other.alias)) return false;
		return (genuine == other.genuine);
	}

	@Override
	public int hashCode()
	{
		// The flag adds 0 or 1 at the end. Example: a null id and a null alias with genuine true
		// give 17 + 1 = 18.
		int result = 17;
		if (identifier != null) result = 13 * result + identifier.hashCode();
		if (alias != null)      result = 13 * result + alias.hashCode();
		result += (genuine ? 1 : 0);
		return result;
	}

}
