package com.sap.engine.lib.descriptors.jpa1.ormapping;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for embedded complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="embedded">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="attribute-override" type="{http://java.sun.com/xml/ns/persistence/orm}attribute-override" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "embedded", propOrder = { "attributeOverride" })
public class Embedded {

	// This list is optional with minOccurs 0. An empty or null list means no attribute-override
	// elements are written out.
	@XmlElement(name = "attribute-override")
	protected List<AttributeOverride> attributeOverride;
	@XmlAttribute(required = true)
	protected String name;

	/**
	 * Gets the value of the attributeOverride property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAttributeOverride().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AttributeOverride }
	 * 
	 * 
	 * @return the value of the attributeOverride property
	 */
	public List<AttributeOverride> getAttributeOverride() {
		// This creates the list on first access, so an Embedded with no overrides still returns a
		// usable, empty, live list.
		if (this.attributeOverride == null) {
			this.attributeOverride = new ArrayList<AttributeOverride>();
		}
		return this.attributeOverride;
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

	/**
	 * Sets the value of the attributeOverride property.
	 * 
	 * @param voAttributeOverride New value.
	 */
	public void setAttributeOverride(List<AttributeOverride> voAttributeOverride) {
		// This keeps the caller's list instance. Later changes the caller makes to that list show
		// up in this object.
		this.attributeOverride = voAttributeOverride;
	}

}
