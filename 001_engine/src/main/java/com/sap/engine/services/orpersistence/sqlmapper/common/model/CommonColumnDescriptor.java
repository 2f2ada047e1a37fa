/*
 * Immutable description of one database table column as the SQL mapper sees it: the owning table,
 * the bean and field that produce the column, its name, JDBC type and write flags, plus optional
 * groups for an embedded field path, a relation to another bean, and an embedded field on the
 * related side. Each of the five package-private constructors forwards to the widest one, which
 * fills every group it is not given with false and null, so callers pick the narrowest constructor
 * that fits. The getters hand back the stored values unchanged, and toString renders all of them
 * for tracing.
 */
package com.sap.engine.services.orpersistence.sqlmapper.common.model;

import com.sap.engine.services.orpersistence.model.ormappingmodel.Column;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistentClass;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistentField;
import com.sap.engine.services.orpersistence.sqlmapper.model.ColumnDescriptor;
import com.sap.engine.services.orpersistence.sqlmapper.model.QualifiedName;

/**
 * This class provides an interface to access the data
 * of a column of a db table.
 *
 */
public class CommonColumnDescriptor implements ColumnDescriptor {

	/**
	 * Every field is final and set once by the widest constructor. The model objects further down
	 * stay null when a caller used the name-only constructor, while every constructor takes the
	 * String bean, field and column names.
	 */
	private final QualifiedName table;
	private final String declaringBean;
	private final String fieldName;
	private final String columnName;
	private final int jdbcType;
	private final boolean isInsertable;
	private final boolean isUpdatable;
	private final boolean isVersion;
	private final boolean isEmbedded;
	private final String embeddedClassName;
	private final String embeddedFieldName;
	/**
	 * The getter returns this same array, not a copy, so a caller that changes its elements
	 * changes what this descriptor reports.
	 */
	private final String[] embeddingPath;
	private final boolean isRelation;
	private final String relatedBeanName;
	private final String relatedFieldName;
	private final boolean isRelatedEmbedded;
	private final String relatedEmbeddedClassName;
	private final String relatedEmbeddedFieldName;
	private final String[] relatedEmbeddingPath;

	// abstraction of the column metadata
	private final Column column;
	// abstraction of an embedded field
	private final PersistentField embeddedField;
	// abstraction of a simple (non embedded) field
	private final PersistentField field;
	// abstraction of the bean declaring the field corresponding to the column
	private final PersistentClass bean;
	// abstraction of a related embedded field
	private final PersistentField relatedEmbeddedField;
	// abstraction of a simple related field
	private final PersistentField relatedField;
	// abstraction of a related bean
	private final PersistentClass relatedBean;

	/**
	 * Name-only form: the bean, field and column model objects are null, and the embedded,
	 * relation and related-embedded groups are off. Its argument order differs from the other
	 * constructors, which place each model object just before its name.
	 */
	CommonColumnDescriptor(QualifiedName table, String declaringBean, String fieldName, String columnName, int jdbcType,
			boolean isInsertable, boolean isUpdatable, boolean isVersion) {
		this(table, null, declaringBean, null, fieldName, null, columnName, jdbcType, isInsertable, isUpdatable, isVersion,
		     false, null, null, null, null, false, null, null, null, null, false, null, null, null, null);
	}

	/**
	 * Adds the bean, field and column model objects next to their names, while embedding and
	 * relation stay off.
	 */
	CommonColumnDescriptor(QualifiedName dbTable, PersistentClass bean, String beanName, PersistentField field,
			String fieldName, Column col, String columnName, int jdbcType,
			boolean insertable, boolean updatable, boolean isVersion) {
		this(dbTable, bean, beanName, field, fieldName, col, columnName, jdbcType, insertable, updatable,
				isVersion, false, null, null, null, null, false, null, null, null, null, false, null, null, null, null);
	}

	/**
	 * Adds the embedding group; the relation and related-embedded groups are passed as false, with
	 * null names, objects and path.
	 */
	CommonColumnDescriptor(QualifiedName dbTable, PersistentClass bean, String beanName, PersistentField field, String fieldName,
			Column col, String columnName, int jdbcType, boolean insertable, boolean updatable, boolean isVersion,
			boolean isEmbedded, PersistentField embeddedField, String embeddedClassName, String embeddedFieldName, String[] embeddingPath) {
		this(dbTable, bean, beanName, field, fieldName, col, columnName, jdbcType, insertable, updatable, isVersion,
				isEmbedded, embeddedField, embeddedClassName, embeddedFieldName, embeddingPath,
				false, null, null, null, null, false, null, null, null, null);
	}

	/**
	 * Adds the relation group, naming the bean and field on the other side; only the
	 * related-embedded group is left off.
	 */
	CommonColumnDescriptor(QualifiedName dbTable, PersistentClass bean, String beanName, PersistentField field, String fieldName,
			Column col, String columnName, int jdbcType, boolean insertable, boolean updatable, boolean version,
			boolean isEmbedded, PersistentField embeddedField, String embeddedClassName, String embeddedFieldName, String[] embeddingPath,
			boolean isRelation, PersistentClass relatedBean, String relatedBeanName, PersistentField aRelatedField, String relatedFieldName) {
		this(dbTable, bean, beanName, field, fieldName, col, columnName, jdbcType, insertable, updatable, version, isEmbedded,
				embeddedField, embeddedClassName, embeddedFieldName, embeddingPath, isRelation, relatedBean, relatedBeanName,
				aRelatedField, relatedFieldName, false, null, null, null, null);
	}

	/**
	 * Widest constructor and the only one that assigns fields; every other constructor ends up
	 * here. No argument is checked, so a flag can be true while its matching names are null, and
	 * such combinations are stored as given.
	 */
	CommonColumnDescriptor(QualifiedName dbTable, PersistentClass bean, String beanName, PersistentField field, String fieldName,
			Column col, String columnName, int jdbcType, boolean insertable, boolean updatable, boolean isVersion,
			boolean isEmbedded, PersistentField embeddedField, String embeddedClassName, String embeddedFieldName, String[] embeddingPath,
			boolean isRelation, PersistentClass relatedBean, String relatedBeanName, PersistentField aRelatedField,
			String relatedFieldName, boolean isRelationEmbedded, PersistentField relatedEmbeddedField,
			String relatedEmbeddedClass, String relatedEmbeddedFieldName, String[] relatedEmbeddingPath) {
		super();
		this.table = dbTable;
		this.bean = bean;
		this.declaringBean = beanName;
		this.field = field;
		this.fieldName = fieldName;
		this.column = col;
		this.columnName = columnName;
		this.jdbcType = jdbcType;
		this.isInsertable = insertable;
		this.isUpdatable = updatable;
		this.isVersion = isVersion;
		this.isEmbedded = isEmbedded;
		this.embeddedField = embeddedField;
		this.embeddedClassName = embeddedClassName;
		this.embeddedFieldName = embeddedFieldName;
		this.embeddingPath = embeddingPath;
		this.isRelation = isRelation;
		this.relatedBean = relatedBean;
		this.relatedBeanName = relatedBeanName;
		this.relatedField = aRelatedField;
		this.relatedFieldName = relatedFieldName;
		this.isRelatedEmbedded = isRelationEmbedded;
		this.relatedEmbeddedField = relatedEmbeddedField;
		this.relatedEmbeddedClassName = relatedEmbeddedClass;
		this.relatedEmbeddedFieldName = relatedEmbeddedFieldName;
		this.relatedEmbeddingPath = relatedEmbeddingPath;
	}

	public QualifiedName getTable() {
		return this.table;
	}

	public PersistentClass getAssociatedBean() {
		return this.bean;
	}

	public String getDeclaringBean() {
		return this.declaringBean;
	}

	public PersistentField getAssociatedField() {
		return this.field;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public Column getAssociatedColumn() {
		return this.column;
	}

	public String getColumnName() {
		return this.columnName;
	}

	public int getJdbcType() {
		return this.jdbcType;
	}

	public boolean isInsertable() {
		return this.isInsertable;
	}

	public boolean isUpdatable() {
		return this.isUpdatable;
	}

	public boolean isVersion() {
		return this.isVersion;
	}

	public boolean isEmbedded() {
		return this.isEmbedded;
	}

	public PersistentField getAssociatedEmbeddedField() {
		return this.embeddedField;
	}

	public String getEmbeddedClassName() {
		return this.embeddedClassName;
	}

	public String getEmbeddedFieldName() {
		return this.embeddedFieldName;
	}

	public String[] getEmbeddingPath() {
		return this.embeddingPath;
	}

	public boolean isRelation() {
		return this.isRelation;
	}

	public PersistentClass getAssociatedRelatedBean() {
		return this.relatedBean;
	}

	public String getRelatedBeanName() {
		return this.relatedBeanName;
	}

	public PersistentField getAssociatedRelatedField() {
		return this.relatedField;
	}

	public String getRelatedFieldName() {
		return this.relatedFieldName;
	}

	public boolean isRelatedEmbedded() {
		return this.isRelatedEmbedded;
	}

	public PersistentField getAssociatedRelatedEmbeddedField() {
		return this.relatedEmbeddedField;
	}

	public String getRelatedEmbeddedClass() {
		return this.relatedEmbeddedClassName;
	}

	public String getRelatedEmbeddedField() {
		return this.relatedEmbeddedFieldName;
	}

	public String[] getRelatedEmbeddingPath() {
		return this.relatedEmbeddingPath;
	}

	/**
	 * Builds a one-line trace form of the descriptor. The table is dereferenced, so it must be
	 * non-null here, while the model objects are printed only when present and null names print as
	 * the text "null". Insertable and updatable appear only as bare words when true, whereas the
	 * other flags are always written as true or false.
	 */
	public String toString() {
		StringBuilder strBuf = new StringBuilder("{ table = ");
		strBuf.append(this.table.toString());
		if (this.bean != null) {
			strBuf.append(", bean = ");
			strBuf.append(this.bean.toString());
		}
		strBuf.append(", declaringBean = ");
		strBuf.append(this.declaringBean);
		if (this.field != null) {
			strBuf.append(", field = ");
			strBuf.append(this.field.toString());
		}
		strBuf.append(", fieldName = ");
		strBuf.append(this.fieldName);
		if (this.column != null) {
			strBuf.append(", col = ");
			strBuf.append(this.column.toString());
		}
		strBuf.append(", columnName = ");
		strBuf.append(this.columnName);
		strBuf.append(", jdbcType = ");
		strBuf.append(this.jdbcType);
		if (this.isInsertable) {
			strBuf.append(", insertable");
		}
		if (this.isUpdatable) {
			strBuf.append(", updatable");
		}
		strBuf.append(", isVersion = ");
		if (this.isVersion) {
			strBuf.append("true");
		} else {
			strBuf.append("false");
		}
		strBuf.append(", isEmbedded = ");
		if (this.isEmbedded) {
			strBuf.append("true");
		} else {
			strBuf.append("false");
		}
		if (this.embeddedField != null) {
			strBuf.append(", embeddedField = ");
			strBuf.append(this.embeddedField.toString());
		}
		strBuf.append(", embeddedClassName = ");
		strBuf.append(this.embeddedClassName);
		strBuf.append(", embeddedFieldName = ");
		strBuf.append(this.embeddedFieldName);
		strBuf.append(", embedd. path = ");
		// A null path prints "null"; otherwise the elements are comma-separated inside braces, so
		// {"a", "b"} gives "{ a, b }" and an empty array gives "{  }".
		if (this.embeddingPath == null) {
			strBuf.append("null");
		} else {
			strBuf.append("{ ");
			for (int i = 0; i < this.embeddingPath.length; i++) {
				if (i > 0) {
					strBuf.append(", ");
				}
				strBuf.append(this.embeddingPath[i]);
			}
			strBuf.append(" }");
		}
		// Unlike the other flags this label has no equals sign, giving for example ", isRelation
		// false".
		strBuf.append(", isRelation ");
		if (this.isRelation) {
			strBuf.append("true");
		} else {
			strBuf.append("false");
		}
		if (this.relatedBean != null) {
			strBuf.append(", relatedBean = ");
			strBuf.append(this.relatedBean.toString());
		}
		strBuf.append(", relatedBeanName = ");
		strBuf.append(this.relatedBeanName);
		if (this.relatedField != null) {
			strBuf.append(", relatedField = ");
			strBuf.append(this.relatedField.toString());
		}
		strBuf.append(", relatedFieldName = ");
		strBuf.append(this.relatedFieldName);
		strBuf.append(", isRelatedEmbedded = ");
		if (this.isRelatedEmbedded) {
			strBuf.append("true");
		} else {
			strBuf.append("false");
		}
		if (this.relatedEmbeddedField != null) {
			strBuf.append(", relatedEmbeddedField = ");
			strBuf.append(this.relatedEmbeddedField.toString());
		}
		// The related-embedded class, field and path reuse the labels of the own embedded group,
		// so in the output they are told apart only by coming after the relation entries.
		strBuf.append(", embeddedClassName = ");
		strBuf.append(this.relatedEmbeddedClassName);
		strBuf.append(", embeddedFieldName = ");
		strBuf.append(this.relatedEmbeddedFieldName);
		strBuf.append(", embedd. path = ");
		if (this.relatedEmbeddingPath == null) {
			strBuf.append("null");
		} else {
			strBuf.append("{ ");
			for (int i = 0; i < this.relatedEmbeddingPath.length; i++) {
				if (i > 0) {
					strBuf.append(", ");
				}
				strBuf.append(this.relatedEmbeddingPath[i]);
			}
			strBuf.append(" }");
		}
		// The class does not override hashCode, so this is the identity hash, which tells apart
		// two descriptors whose printed fields are otherwise equal.
		strBuf.append(", hashcode = ");
		strBuf.append(this.hashCode());
		strBuf.append(" }");
		return strBuf.toString();
	}
}
