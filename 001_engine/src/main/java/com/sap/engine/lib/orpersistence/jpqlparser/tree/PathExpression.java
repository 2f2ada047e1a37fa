/*
 * Models a dotted path that starts at an identification variable, walks relation and embeddable
 * links, and may end in a persistent (CMP) field. Each name is resolved against the abstract
 * schema type reached so far. The type field tracks the type at the current end of the path and
 * decides how the next name is handled. Names that cannot be resolved, because the type is UNKNOWN
 * or because some errors were reported, go to the unspecified list, and check() replays them once
 * the variable's declaration is known. Equality, hashing and getLinkFields use only the resolved
 * links and the CMP field.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;
import com.sap.engine.lib.orpersistence.jpqlparser.JPQLException;

import java.util.ArrayList;
import java.util.Map;

public class PathExpression extends Expression {

	IdentificationVariable idVar;

	private static class UnspecifiedField extends TreeNode {
		String name;
		UnspecifiedField(String name, Position pos) {
			super(pos, null);
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * Resolved relation and embeddable links in order; the CMP field never enters this list.
	 */
	ArrayList<Field> path = new ArrayList<Field>();
	PersistentField field;
	/**
	 * Stays null until the first name cannot be resolved; non-null means the path is unresolved.
	 */
	ArrayList<UnspecifiedField> unspecified;
	private Field[] cachedPath;


	public PathExpression(Type type, Position position, ErrorCollector ec) {
		super(type, position, ec);
	}

	/**
	 * The path starts with the variable's current type, which may still be UNKNOWN before the
	 * variable is checked.
	 */
	public PathExpression(IdentificationVariable idvar) {
		super(null, idvar);
		idVar = idvar;

		if (idvar == null)
			throw new IllegalArgumentException("'idvar' not defined");

		type = idvar.type;
	}


	/**
	 * Resolves one dotted name. After any name is parked, every later name is parked too, because
	 * addUnspecified sets type to UNKNOWN. Example: e has an entity type where dept is a
	 * single-valued relation and name is a state field; adding dept and then name leaves
	 * path=[dept] and field=name, shown as e.dept.name.
	 */
	public void addComponent(String component, Position pos) {
		if (component == null)
			throw new IllegalArgumentException("'component' not defined");

		if (unspecified != null || type == Type.UNKNOWN) {
			addUnspecified(new UnspecifiedField(component, pos));
			return;
		}

		if (field != null) {
			error(pos, "Path '"+toString()+"' already ends in CMP field");
			return;
		}

		// A collection-valued last link cannot be navigated further, but the name is still kept as
		// unresolved so the path text stays complete.
		if (isCollectionValued()) {
			String oldPath = toString();
			addUnspecified(new UnspecifiedField(component, pos));
			error(pos, "Cannot extend collection-valued path '"+oldPath+"'");
			return;
		}

		if (type.isEntityBean() || type.isEmbeddable()) {
	        AbstractSchemaType asType = (AbstractSchemaType)type;

	        if (asType.hasRelationField(component)) { // Relation field
	            Type fieldType = asType.getRelationFieldType(component);

	            if (asType.isSingleValued(component)) {
	                addComponent(new RelationField(component, fieldType,
													'1', pos));
	            } else if (asType.isCollectionValued(component)) {
	                // For a collection-valued relation the new end type is the element type, but
	                // the link is marked 'N', so any further name is rejected by the collection
	                // check above.
	                asType = asType.getRelationFieldBaseType(component);
	                addComponent(new RelationField(component, asType, 'N', pos));
				} else {
					addUnspecified(new UnspecifiedField(component, pos));

					// A relation that is neither single- nor collection-valued aborts with an
					// exception instead of a collected error.
					throw new JPQLException("Inconsistency: uncomplete schema specification");
				}

			} else if (asType.hasField(component)) { // Field
	            Type fieldType = asType.getBeanFieldType(component);
	            addComponent(new PersistentField(component, fieldType, pos));

			} else if (asType.hasEmbeddableField(component)) {
	            Type fieldType = asType.getEmbeddableFieldType(component);
	            addComponent(new EmbeddableField(component, fieldType, pos));

			} else {
				String oldPath = toString();
				addUnspecified(new UnspecifiedField(component, pos));
				error(pos, "Path '"+oldPath+"' ("+asType+") has no component '"+component+"'");
			}

		} else {
			// Types that are neither entity nor embeddable are not navigated; the name is parked
			// without reporting an error here.
			addUnspecified(new UnspecifiedField(component, pos));
		}
	}

	/**
	 * Appends a relation link and moves the end type to its target; the throw keeps resolved links
	 * from following unresolved ones.
	 */
	private void addComponent(RelationField cmr) {
		if (unspecified != null)
			throw new JPQLException("Cannot extend unspecified path");

		if (field != null) {
			error(cmr.pos, "Path '"+toString()+"' already ends in CMP field");
			return;
		}
        // The cached array no longer matches the list once a link is added.
        cachedPath = null;
		path.add(cmr);
		type = cmr.type;
	}

	private void addComponent(EmbeddableField _field) {
		if (unspecified != null) {
			throw new JPQLException("Cannot extend unspecified path");
		}

		if (field != null) {
			error(_field.pos,"Path '"+toString()+"' already ends in CMP field");
			return;
		}
        cachedPath = null;
		path.add(_field);
		type = _field.type;
	}

	/**
	 * The CMP field is kept apart from the link list, so the cached link array stays valid.
	 */
	private void addComponent(PersistentField cmp) {
		if (unspecified != null) {
			throw new JPQLException("Cannot extend unspecified path");
		}

		if (field != null) {
			error(cmp.pos, "Path '"+toString()+"' already ends in CMP field");
			return;
		}

		field = cmp;
		type = cmp.type;
	}

	/**
	 * Parks a name and marks the whole path as UNKNOWN from here on.
	 */
	private void addUnspecified(UnspecifiedField field) {
		if (unspecified == null)
			unspecified = new ArrayList<UnspecifiedField>();

		unspecified.add(field);
		type = Type.UNKNOWN;
	}


	public IdentificationVariable getIdentificationVariable() {
		return idVar;
	}

	public PersistentField getCmpField() {
		return field;
    }

	/**
	 * Returns a shared array that is rebuilt only after a link is added, so a caller that writes
	 * into it changes what later callers see.
	 */
	public Field[] getLinkFields() {
		if (cachedPath != null)
			return cachedPath;
		cachedPath = new Field[path.size()];
		path.toArray(cachedPath);

		return cachedPath;
	}

	public boolean isPath() {
		return true;
	}

	/**
	 * Single-valued unless the last link is a collection-valued relation. An unresolved path
	 * returns true here and also from isCollectionValued.
	 */
	public boolean isSingleValued() {
		if (unspecified != null)
			return true;

		if (field != null)
			return true;

		if (path.size() == 0)
			return true;

		Field field = path.get(path.size()-1);
		if (field instanceof RelationField)
			return ((RelationField)field).isSingleValued();
		else
			return true;
	}

	public boolean isCollectionValued() {
	  return unspecified != null || !isSingleValued();
	}

	/**
	 * && binds tighter than ||, so this means unresolved, or no CMP field and an end type that is
	 * not embeddable. An unresolved path returns true from both isCmrPath and isCmpPath.
	 */
	public boolean isCmrPath() {
		return unspecified != null || field == null && !type.isEmbeddable();
	}

	public boolean isCmpPath() {
		return unspecified != null || field != null || type.isEmbeddable();
	}

	/**
	 * Gives the type of the last link, not of the CMP field: dept's type for e.dept.name, and the
	 * variable's type for a bare variable.
	 */
	public Type getAbstractSchemaType() {
		if (type == Type.UNKNOWN)
			return type;

		if (path.size() == 0)
			return idVar.type;
		Field field = path.get(path.size()-1);
		return field.type;
	}

	public void check(Map declarations) {
		idVar.check(declarations);
		check();
	}

	public void check(ArrayList declarations) {
		idVar.check(declarations);
		check();
	}

	/**
	 * Runs after the variable has been checked. Only a path with parked names and a known
	 * declaration is rebuilt. The end type is reset to the last resolved link or the declared
	 * type, and each parked name goes back through addComponent in order.
	 */
	private void check() {
		if (unspecified != null && field == null && idVar.declaration != null) {
			int len = path.size();
			if (len == 0)
				type = idVar.declaration.type;
			else
				type = path.get(len-1).type;

			ArrayList unspec = unspecified;
			unspecified = null; // cleared so that the components are resolved again
			for (int i = 0, s = unspec.size();  i < s;  ++i) {
				UnspecifiedField u = (UnspecifiedField)unspec.get(i);
				addComponent(u.name, u.pos);
			}
		}
	}

	/**
	 * Joins the variable, links, parked names and CMP field with dots, in that order.
	 */
	public String toString() {
		StringBuffer str = new StringBuffer(256);
		boolean first = true;
		if (idVar != null) {
			first = false;
			str.append(idVar.toString());
		}

		for (int i = 0;  i < path.size();  ++i) {
			Field field = path.get(i);
			if (first) {
				str.append(path.get(0).toString());
				first = false;
			} else
				str.append(".").append(field.toString());
		}
		if (unspecified != null) {
			for (int i = 0;  i < unspecified.size();  ++i) {
				UnspecifiedField field = unspecified.get(i);
				if (first) {
					str.append(field.toString());
					first = false;
				} else
					str.append(".").append(field.toString());
			}
		}

		if (field != null) {
			if (!first)
				str.append('.');
			str.append(field.toString());
		}
		return str.toString();
	}


	/**
	 * Compares the variables and the link lists only, so a CMP field on either path is ignored.
	 */
	public boolean isOrderByExtension(PathExpression o) {
		if (!o.idVar.equals(idVar))
			return false;

		return path.equals(o.path);
	}

	/**
	 * The variable and parked names are not compared, and hashCode uses the same two parts.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof PathExpression))
			return false;

		PathExpression argPath = (PathExpression)o;
		if (!argPath.path.equals(path))
			return false;

		if (field != null)
			return field.equals(argPath.field);
		else
			return argPath.field == null;
	}

	public int hashCode() {
		int result = 17;
		result = result*37 + path.hashCode();
		result = result*37 + (field == null ? 0 : field.hashCode());
		return result;
	}

	/**
	 * Counts one for the variable, plus each link, the CMP field and each parked name; e.dept.name
	 * gives 3.
	 */
	public int size() {
		int size = 1;
		size += path.size();
		if (field != null) size ++;
		if (unspecified != null) size += unspecified.size();
		return size;
	}

	public void checkIsValidUpdatePath() {
		if (field != null) {
			// With a CMP field, every relation link is an error, with one error reported per such
			// link.
			for (Field linkField : path) {
				 if (linkField instanceof RelationField) {
					 error(linkField.pos,
					 		"Path '"+this+"' is not correct. Path should be state field or single valued association field.");
				 }
			}
		 } else if (isSingleValued()) {
			 // Without a CMP field only the last link may be a relation; it is found by reference,
			 // and the first earlier relation link ends the scan.
			 for (Field linkField : path) {
				 if ((linkField instanceof RelationField) && linkField != path.get(path.size() - 1)) {
					 error(linkField.pos,
							 "Path '"+this+"' is not correct. Path should be state field or single valued association field.");
					 return;
				 }
			 }
		 } else {
			 // A collection-valued path is rejected as a whole.
			 error(pos, "Path '"+this+"' is not correct. Path should be state field or single valued association field.");
		 }
	 }

}
