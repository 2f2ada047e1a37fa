/*
 * Checks that persistence.xml (in both the JPA 1 and JPA 2 schema) and orm.xml survive a round
 * trip through the descriptor classes and JAXB. Each test gets a descriptor tree, either parsed
 * from inline XML or built with an ObjectFactory. It then passes the tree through reread, which
 * marshals it, checks one XML fragment and parses the text back, and finally asserts on values of
 * the reparsed tree. Each test builds its own JAXBContext from the ObjectFactory of the package it
 * exercises.
 */
package com.sap.engine.lib.descriptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.engine.lib.descriptors.jpa1.ormapping.Entity;
import com.sap.engine.lib.descriptors.jpa1.ormapping.EntityMappings;
import com.sap.engine.lib.descriptors.jpa1.ormapping.FetchType;
import com.sap.engine.lib.descriptors.jpa1.ormapping.TemporalType;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

/**
 * persistence.xml and orm.xml read and written through the descriptor classes.
 */
public class DescriptorsTest {

	/**
	 * Marshals the descriptor to text and asserts that the text contains expectedPart, with the
	 * whole XML as the failure message. It then unmarshals that same text into a new tree, which
	 * the caller casts to its root type. A value dropped during marshalling therefore fails here,
	 * with the XML in view.
	 */
	private static Object reread(JAXBContext context, Object descriptor, String expectedPart) throws Exception {
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(descriptor, xml);
		assertTrue(xml.toString(), xml.toString().contains(expectedPart));
		return context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
	}

	@Test
	public void persistenceXml() throws Exception {
		JAXBContext jpa1 = JAXBContext.newInstance(com.sap.engine.lib.descriptors.jpa1.ObjectFactory.class);
		com.sap.engine.lib.descriptors.jpa1.Persistence p1 = (com.sap.engine.lib.descriptors.jpa1.Persistence) jpa1.createUnmarshaller().unmarshal(
				new StringReader("<persistence xmlns='http://java.sun.com/xml/ns/persistence' version='1.0'>"
						+ "<persistence-unit name='hr'><jta-data-source>jdbc/hr</jta-data-source><class>x.Employee</class>"
						+ "<properties><property name='trace' value='on'/></properties></persistence-unit></persistence>"));
		p1 = (com.sap.engine.lib.descriptors.jpa1.Persistence) reread(jpa1, p1, "<jta-data-source>jdbc/hr</jta-data-source>");
		com.sap.engine.lib.descriptors.jpa1.Persistence.PersistenceUnit unit1 = p1.getPersistenceUnit().get(0);
		assertEquals("hr", unit1.getName());
		assertEquals("x.Employee", unit1.getClazz().get(0));
		assertEquals("on", unit1.getProperties().getProperty().get(0).getValue());

		// The JPA 2 tree is built in code rather than parsed, so this also covers marshalling of
		// objects that were never read from XML.
		com.sap.engine.lib.descriptors.jpa2.ObjectFactory factory = new com.sap.engine.lib.descriptors.jpa2.ObjectFactory();
		com.sap.engine.lib.descriptors.jpa2.Persistence p2 = factory.createPersistence();
		p2.setVersion("2.0");
		com.sap.engine.lib.descriptors.jpa2.Persistence.PersistenceUnit unit2 = factory.createPersistencePersistenceUnit();
		unit2.setName("sales");
		// The Properties object is set before properties are added, because getProperties()
		// returns only what was set.
		unit2.setProperties(factory.createPersistencePersistenceUnitProperties());
		com.sap.engine.lib.descriptors.jpa2.Persistence.PersistenceUnit.Properties.Property property = factory.createPersistencePersistenceUnitPropertiesProperty();
		property.setName("a");
		property.setValue("b");
		unit2.getProperties().getProperty().add(property);
		p2.getPersistenceUnit().add(unit2);
		JAXBContext jpa2 = JAXBContext.newInstance(com.sap.engine.lib.descriptors.jpa2.ObjectFactory.class);
		// The expected fragment uses double quotes, as the marshaller writes them, while the
		// inline input XML uses single quotes.
		p2 = (com.sap.engine.lib.descriptors.jpa2.Persistence) reread(jpa2, p2, "<persistence-unit name=\"sales\">");
		assertEquals("b", p2.getPersistenceUnit().get(0).getProperties().getProperty().get(0).getValue());
	}

	@Test
	public void ormXml() throws Exception {
		JAXBContext context = JAXBContext.newInstance(com.sap.engine.lib.descriptors.jpa1.ormapping.ObjectFactory.class);
		EntityMappings mappings = (EntityMappings) context.createUnmarshaller().unmarshal(new StringReader(
				"<entity-mappings xmlns='http://java.sun.com/xml/ns/persistence/orm' version='1.0'><package>x</package>"
				+ "<entity class='x.Employee' name='Employee'><table name='EMP'/>"
				+ "<named-query name='byName'><query>SELECT e FROM Employee e WHERE e.name = :n</query></named-query>"
				+ "<attributes><id name='id'/><basic name='hired'><temporal>DATE</temporal></basic>"
				+ "<many-to-one name='dept' fetch='LAZY'/><one-to-one name='badge'><cascade><cascade-all/></cascade></one-to-one>"
				+ "</attributes></entity></entity-mappings>"));
		// The mapping exercises a table, a named query, an id, a temporal basic, a lazy
		// many-to-one and a cascading one-to-one, and each is asserted after the reread.
		mappings = (EntityMappings) reread(context, mappings, "<temporal>DATE</temporal>");
		assertEquals("x", mappings.getPackage());
		Entity entity = mappings.getEntity().get(0);
		assertEquals("EMP", entity.getTable().getName());
		assertEquals("SELECT e FROM Employee e WHERE e.name = :n", entity.getNamedQuery().get(0).getQuery());
		assertEquals("id", entity.getAttributes().getId().get(0).getName());
		assertEquals(TemporalType.DATE, entity.getAttributes().getBasic().get(0).getTemporal());
		assertEquals(FetchType.LAZY, entity.getAttributes().getManyToOne().get(0).getFetch());
		// cascade-all is an empty element, so its presence shows only as a non-null object.
		assertTrue(entity.getAttributes().getOneToOne().get(0).getCascade().getCascadeAll() != null);
	}
}
