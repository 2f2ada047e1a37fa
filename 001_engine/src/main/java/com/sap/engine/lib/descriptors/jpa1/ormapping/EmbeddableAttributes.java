package com.sap.engine.lib.descriptors.jpa1.ormapping;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for embeddable-attributes complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="embeddable-attributes">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="basic" type="{http://java.sun.com/xml/ns/persistence/orm}basic" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="transient" type="{http://java.sun.com/xml/ns/persistence/orm}transient" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "embeddable-attributes", propOrder = { "basic", "_transient" })
public class EmbeddableAttributes {

	// The name "basic" becomes the element name because no @XmlElement is present. Renaming the
	// field changes the XML element name.
	protected List<Basic> basic;
	// The leading underscore avoids the Java keyword "transient". The propOrder entry "_transient"
	// must match this field name exactly.
	@XmlElement(name = "transient")
	protected List<Transient> _transient;

	/**
	 * Gets the value of the basic property.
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
	 * getBasic().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Basic }
	 * 
	 * 
	 * @return the value of the basic property
	 */
	public List<Basic> getBasic() {
		if (this.basic == null) {
			this.basic = new ArrayList<Basic>();
		}
		return this.basic;
	}
	
	/**
	 * Gets the value of the transient property.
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
	 * getTransient().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Transient }
	 * 
	 * 
	 * @return the value of the transient property
	 */
	public List<Transient> get_transient() {
		// Unlike getTransient, this returns the raw field and may return null. Both getters share
		// one list once it exists.
		return _transient;
	}
	
	// This replaces the list by reference without copying. Passing null makes getTransient create
	// a new empty list on its next call.
	public void set_transient(List<Transient> trans) {
		this._transient = trans;
	}

	/**
	 * Sets the value of the basic property.
	 * 
	 * @param voBasic New value.
	 */
	public void setBasic(List<Basic> voBasic) {
		this.basic = voBasic;
	}

	/**
	 * Gets the value of the transient property.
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
	 * getTransient().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Transient }
	 * 
	 * 
	 * @return the value of the transient property
	 */
	public List<Transient> getTransient() {
		// Lazy creation means this getter never returns null, so callers may add entries straight
		// away.
		if (this._transient == null) {
			this._transient = new ArrayList<Transient>();
		}
		return this._transient;
	}

}
