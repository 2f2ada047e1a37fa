/*
 * Represents a NEW name(...) select item. The constructor resolves the class name through the
 * TypeManager, items are added afterwards, and check passes the declarations on to each item.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

import java.util.ArrayList;
import java.util.Map;

public class SelectConstructor extends Select {
	private String constructorName;
	private ArrayList<ConstructorItem> constructorItems;
	private ConstructorItem[] cachedConstructorItems;

	/**
	 * An unknown class name leaves the type UNKNOWN and reports an error, but the node is still
	 * built.
	 */
	public SelectConstructor(Position pos, String name, ErrorCollector ec, TypeManager tm) {
		super(pos, ec);
		constructorName = name;
		if (tm.hasJavaType(name)) {
			type = tm.getJavaType(name);
		} else {
			type = Type.UNKNOWN;
			error(pos, "No such java class: "+name);
		}
	}

	public String getConstructorName() {
		return constructorName;
	}

	public void setConstructorName(String constructorName) {
		this.constructorName = constructorName;
	}

	/**
	 * Returns null while no item has been added; otherwise a cached array that addConstructorItem
	 * discards.
	 */
	public ConstructorItem[] getConstructorItems() {
		if (constructorItems == null)
			return null;
		if (cachedConstructorItems != null)
			return cachedConstructorItems;

		cachedConstructorItems = new ConstructorItem[constructorItems.size()];
		constructorItems.toArray(cachedConstructorItems);
		return cachedConstructorItems;
	}

	public void addConstructorItem(ConstructorItem constructorItem) {
		cachedConstructorItems = null;
		if (constructorItems == null) {
			constructorItems = new ArrayList<ConstructorItem>();
		}
		constructorItems.add(constructorItem);
	}

	public void check(Map declarations) {
		for (ConstructorItem constructorItem : constructorItems) {
			constructorItem.check(declarations);
		}
	}

	public void check(ArrayList declarations) {
		for (ConstructorItem constructorItem : constructorItems) {
			constructorItem.check(declarations);
		}
	}

	/**
	 * Prints the items comma-separated, e.g. NEW Pair(e.name, e.age), or NEW Pair() when there are
	 * none.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("NEW ");
		buf.append(constructorName);
		buf.append('(');
		if (constructorItems != null) {
			int size = constructorItems.size();
			if (size > 0) {
				for (int i = 0;  i < size-1;  ++i) {
                    buf.append(constructorItems.get(i));
					buf.append(", ");
				}
				buf.append(constructorItems.get(size-1));
			}
		}
		buf.append(')');
		return buf.toString();
	}

}
