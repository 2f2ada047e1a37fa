/*
 * Checks that a discriminator column descriptor takes its column name from the column, its
 * declaring bean from the persistent class, and its field name from the field bound to the column.
 * Bean and field name are null when neither a class nor a field is given.
 */
package com.sap.engine.services.orpersistence.sqlmapper.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sap.engine.services.orpersistence.model.ormappingmodel.Column;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistentClass;
import com.sap.engine.services.orpersistence.model.ormappingmodel.SinglePersistentField;
import com.sap.engine.services.orpersistence.sqlmapper.model.QualifiedName;

import java.sql.Types;

import javax.persistence.DiscriminatorType;

import org.junit.Test;

public class CommonDiscriminatorColumnDescriptorTest {

	@Test
	public void takesBeanAndFieldFromTheColumn() {
		// No persistent class and a column with a null field, so only the column name is set.
		CommonDiscriminatorColumnDescriptor plain = new CommonDiscriminatorColumnDescriptor(new QualifiedName("HR", "EMP"), null,
				new Column("DTYPE", Types.VARCHAR, null), DiscriminatorType.STRING, new String[] {"E", "M"});
		assertEquals("DTYPE", plain.getColumnName());
		assertNull(plain.getDeclaringBean());
		assertNull(plain.getFieldName());

		PersistentClass employee = new PersistentClass("Employee", "x.Employee");
		SinglePersistentField kind = new SinglePersistentField("kind", "int");
		employee.addField(kind);
		// The bean name is the first argument of the PersistentClass constructor, and the field
		// name is the name of the field passed to the Column; a null array of discriminator values
		// is accepted.
		CommonDiscriminatorColumnDescriptor mapped = new CommonDiscriminatorColumnDescriptor(new QualifiedName(null, "EMP"), employee,
				new Column("KIND", Types.INTEGER, kind), DiscriminatorType.INTEGER, null);
		assertEquals("Employee", mapped.getDeclaringBean());
		assertEquals("kind", mapped.getFieldName());
	}
}
