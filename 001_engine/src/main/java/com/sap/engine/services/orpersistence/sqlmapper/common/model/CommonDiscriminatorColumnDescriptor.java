/*
 * Column descriptor for the discriminator column of a table, adding the discriminator value type
 * and the list of discriminator values to the plain column descriptor. Its single constructor
 * derives the bean name, field and field name from the given bean and column, and fixes the column
 * as insertable, updatable and not a version column, with no embedding or relation data.
 */
package com.sap.engine.services.orpersistence.sqlmapper.common.model;

import com.sap.engine.services.orpersistence.model.ormappingmodel.Column;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistentClass;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistentField;
import com.sap.engine.services.orpersistence.sqlmapper.model.DiscriminatorColumnDescriptor;
import com.sap.engine.services.orpersistence.sqlmapper.model.QualifiedName;

import javax.persistence.DiscriminatorType;

/**
 * This class provides an interface to access the data
 * of a discriminator column of a db table. A discriminator
 * column needs to be distinguished from a regular (persistent
 * field generating) column in so far also access to the related
 * class is needed.
 *
 */
public class CommonDiscriminatorColumnDescriptor extends CommonColumnDescriptor implements DiscriminatorColumnDescriptor {
	/**
	 * Set only in the constructor. getType and getValues return them as given, and the values
	 * array is the caller's own array.
	 */
	private DiscriminatorType type;
	private String[] values;

	CommonDiscriminatorColumnDescriptor(QualifiedName dbTable, PersistentClass bean, Column column,
			DiscriminatorType type, String[] values) {
		// The column must be non-null, since its name, JDBC type and single field are read from
		// it; the bean may be null, which gives a null bean name. The field name comes from the
		// column's single persistent field, or is null when the column has none.
		super(dbTable, bean, bean == null ? null : bean.getName(),
				column.getSinglePersistentField(),
				column.getSinglePersistentField() == null ? null : column.getSinglePersistentField().getFieldName(),
						column, // column
						column.getColumnName(), // columnName
						column.getJdbcType(), // jdbcType
						true, // insertable
						true, // updatable
						false); // is version
		this.type = type;
		this.values = values;
	}

	/**
	 * Return the discriminator value type.
	 *
	 * @return discriminator value type
	 */
	public DiscriminatorType getType() {
		return this.type;
	}

	/**
	 * Return the values.
	 *
	 * @return values
	 */
	public String[] getValues() {
		return this.values;
	}

	/**
	 * Repeats the superclass rendering through its getters, inserting the type and values after
	 * columnName and using the labels "decl. bean" and "column" where the superclass uses
	 * "declaringBean" and "col". The type is dereferenced, so a null type fails here.
	 */
	public String toString() {
		StringBuilder strBuf = new StringBuilder("{ table = ");
		strBuf.append(super.getTable().toString());
		PersistentClass bean = super.getAssociatedBean();
		if (bean != null) {
			strBuf.append(", bean = ");
			strBuf.append(bean.toString());
		}
		strBuf.append(", decl. bean = ");
		strBuf.append(super.getDeclaringBean());
		PersistentField field = super.getAssociatedField();
		if (field != null) {
			strBuf.append(", field = ");
			strBuf.append(field.toString());
		}
		strBuf.append(", fieldName = ");
		strBuf.append(super.getFieldName());
		Column column = super.getAssociatedColumn();
		if (column != null) {
			strBuf.append(", column = ");
			strBuf.append(column.toString());
		}
		strBuf.append(", columnName = ");
		strBuf.append(super.getColumnName());
		strBuf.append(", type = ");
		strBuf.append(this.type.toString());
		strBuf.append(", values = ");
		// Values print like an embedding path: null as "null", otherwise for example {"A", "B"} as
		// "{ A, B }".
		if (this.values == null) {
			strBuf.append("null");
		} else {
			strBuf.append("{ ");
			for (int i = 0; i < this.values.length; i++) {
				if (i > 0) {
					strBuf.append(", ");
				}
				strBuf.append(this.values[i]);
			}
			strBuf.append(" }");
		}
		strBuf.append(", jdbcType = ");
		strBuf.append(super.getJdbcType());
		if (super.isInsertable()) {
			strBuf.append(", insertable");
		}
		if (super.isUpdatable()) {
			strBuf.append(", updatable");
		}
		strBuf.append(", isVersion = ");
		if (super.isVersion()) {
			strBuf.append("true");
		} else {
			strBuf.append("false");
		}
		// The constructor always passes the embedding and relation groups as off, so these parts
		// print false and null for every instance of this class.
		strBuf.append(", isEmbedded = ");
		if (super.isEmbedded()) {
			strBuf.append("true");
		} else {
			strBuf.append("false");
		}
		PersistentField embeddedField = super.getAssociatedEmbeddedField();
		if (embeddedField != null) {
			strBuf.append(", embeddedField = ");
			strBuf.append(embeddedField.toString());
		}
		strBuf.append(", embeddedClassName = ");
		strBuf.append(super.getEmbeddedClassName());
		strBuf.append(", embeddedFieldName = ");
		strBuf.append(super.getEmbeddedFieldName());
		strBuf.append(", embedd. path = ");
		if (super.getEmbeddingPath() == null) {
			strBuf.append("null");
		} else {
			strBuf.append("{ ");
			for (int i = 0; i < super.getEmbeddingPath().length; i++) {
				if (i > 0) {
					strBuf.append(", ");
				}
				strBuf.append(super.getEmbeddingPath()[i]);
			}
			strBuf.append(" }");
		}
		strBuf.append(", isRelation ");
		if (super.isRelation()) {
			strBuf.append("true");
		} else {
			strBuf.append("false");
		}
		PersistentClass relatedBean = super.getAssociatedRelatedBean();
		if (relatedBean != null) {
			strBuf.append(", relatedBean = ");
			strBuf.append(relatedBean.toString());
		}
		strBuf.append(", relatedBeanName = ");
		strBuf.append(super.getRelatedBeanName());
		PersistentField relatedField = super.getAssociatedRelatedField();
		if (relatedField != null) {
			strBuf.append(", relatedField = ");
			strBuf.append(relatedField.toString());
		}
		strBuf.append(", relatedFieldName = ");
		strBuf.append(super.getRelatedFieldName());
		// This is the related-embedded flag, printed under the label "isEmbedded", the same label
		// used earlier for the own embedded flag.
		strBuf.append(", isEmbedded = ");
		if (super.isRelatedEmbedded()) {
			strBuf.append("true");
		} else {
			strBuf.append("false");
		}
		PersistentField relatedEmbeddedField = super.getAssociatedRelatedEmbeddedField();
		if (relatedEmbeddedField != null) {
			strBuf.append(", relatedEmbeddedField = ");
			strBuf.append(relatedEmbeddedField.toString());
		}
		strBuf.append(", embeddedClassName = ");
		strBuf.append(super.getRelatedEmbeddedClass());
		strBuf.append(", embeddedFieldName = ");
		strBuf.append(super.getRelatedEmbeddedField());
		strBuf.append(", embedd. path = ");
		if (super.getRelatedEmbeddingPath() == null) {
			strBuf.append("null");
		} else {
			strBuf.append("{ ");
			for (int i = 0; i < super.getRelatedEmbeddingPath().length; i++) {
				if (i > 0) {
					strBuf.append(", ");
				}
				strBuf.append(super.getRelatedEmbeddingPath()[i]);
			}
			strBuf.append(" }");
		}
		// The identity hash, as in the superclass, since neither class overrides hashCode.
		strBuf.append(", hashcode = ");
		strBuf.append(this.hashCode());
		strBuf.append(" }");
		return strBuf.toString();
	}
}
