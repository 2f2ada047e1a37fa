package com.sap.engine.lib.descriptors.jpa1;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.sap.engine.lib.descriptors.jpa1
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {
	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.sap.engine.lib.descriptors.jpa1
	 * 
	 */
	public ObjectFactory() {
		// Implicitly do nothing
	}

	/**
	 * Create an instance of
	 * {@link com.sap.engine.lib.descriptors.jpa1.Persistence.PersistenceUnit.Properties}
	 * .
	 * 
	 * @return the object
	 */
	public Persistence.PersistenceUnit.Properties createPersistencePersistenceUnitProperties() {
		// Each call returns a new, empty instance. JAXB finds this class through @XmlRegistry, so
		// the factory methods must stay public, take no arguments and keep their return types.
		return new Persistence.PersistenceUnit.Properties();
	}

	/**
	 * Create an instance of
	 * {@link com.sap.engine.lib.descriptors.jpa1.Persistence.PersistenceUnit.Properties.Property}
	 * .
	 * 
	 * @return the object
	 */
	public Persistence.PersistenceUnit.Properties.Property createPersistencePersistenceUnitPropertiesProperty() {
		return new Persistence.PersistenceUnit.Properties.Property();
	}

	/**
	 * Create an instance of
	 * {@link com.sap.engine.lib.descriptors.jpa1.Persistence.PersistenceUnit}.
	 * 
	 * @return the object
	 */
	public Persistence.PersistenceUnit createPersistencePersistenceUnit() {
		// The nested type is created without any link to a parent Persistence object. The caller
		// has to add it to the parent's list.
		return new Persistence.PersistenceUnit();
	}

	/**
	 * Create an instance of
	 * {@link com.sap.engine.lib.descriptors.jpa1.Persistence}.
	 * 
	 * @return the object
	 */
	public Persistence createPersistence() {
		// The returned root has all fields unset. Nothing is validated here, so any required
		// content is checked only when the object is marshalled against the schema.
		return new Persistence();
	}
}
