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
 * Java class for association-override complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="association-override">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="join-column" type="{http://java.sun.com/xml/ns/persistence/orm}join-column" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "association-override", propOrder = { "joinColumn" })
public class AssociationOverride {

	// The field is required, so marshalling with no join-column entries gives content that the
	// schema rejects. An empty list is not enough to satisfy it.
	@XmlElement(name = "join-column", required = true)
	protected List<JoinColumn> joinColumn;
	// This attribute is required by the schema, but nothing here enforces it. A null name is
	// simply left out of the output.
	@XmlAttribute(required = true)
	protected String name;

	/**
	 * Gets the value of the joinColumn property.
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
	 * getJoinColumn().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link JoinColumn }
	 * 
	 * 
	 * @return the value of the joinColumn property
	 */
	public List<JoinColumn> getJoinColumn() {
		// The list is created lazily, so a getter call on an unmarshalled object with no entries
		// still returns a non-null, modifiable list.
		if (this.joinColumn == null) {
			this.joinColumn = new ArrayList<>();
		}
		return this.joinColumn;
	}

	/**
	 * Sets the value of the joinColumn property.
	 * 
	 * @param vojoinColumn New value.
	 */
	public void setJoinColumn(List<JoinColumn> vojoinColumn) {
		// This stores the caller's reference without copying it. Passing null resets the field,
		// and the next getJoinColumn call then creates a new empty list.
		this.joinColumn = vojoinColumn;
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
