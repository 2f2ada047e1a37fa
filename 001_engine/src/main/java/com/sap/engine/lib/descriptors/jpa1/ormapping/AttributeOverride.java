package com.sap.engine.lib.descriptors.jpa1.ormapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for attribute-override complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="attribute-override">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="column" type="{http://java.sun.com/xml/ns/persistence/orm}column"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute-override", propOrder = { "column" })
public class AttributeOverride {

	// The column element is mandatory. A null column here still marshals, but the output no longer
	// matches the schema.
	@XmlElement(required = true)
	protected Column column;
	@XmlAttribute(required = true)
	protected String name;

	/**
	 * Gets the value of the column property.
	 * 
	 * @return possible object is {@link Column }
	 * 
	 */
	public Column getColumn() {
		// This returns null until a column is set or unmarshalled. Callers must check for null
		// before reading any attributes.
		return this.column;
	}

	/**
	 * Sets the value of the column property.
	 * 
	 * @param voColumn allowed object is {@link Column }
	 * 
	 */
	public void setColumn(Column voColumn) {
		this.column = voColumn;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return the value of the name property.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param voName New value.
	 */
	public void setName(String voName) {
		this.name = voName;
	}

}
