package com.sap.engine.lib.descriptors.jpa1.ormapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for basic complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="basic">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="column" type="{http://java.sun.com/xml/ns/persistence/orm}column" minOccurs="0"/>
 *         &lt;element name="lob" type="{http://java.sun.com/xml/ns/persistence/orm}lob" minOccurs="0"/>
 *         &lt;element name="temporal" type="{http://java.sun.com/xml/ns/persistence/orm}temporal-type" minOccurs="0"/>
 *         &lt;element name="enumerated" type="{http://java.sun.com/xml/ns/persistence/orm}enum-type" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="fetch" type="{http://java.sun.com/xml/ns/persistence/orm}fetch-type" />
 *       &lt;attribute name="optional" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "basic", propOrder = { "column", "lob", "temporal", "enumerated" })
public class Basic {

	// Unannotated fields are bound as elements because access is FIELD. The propOrder on the class
	// fixes their output order as column, lob, temporal, enumerated.
	protected Column column;
	// A Lob has no content of its own. Here, non-null means the lob element is present, and null
	// means it is absent.
	protected Lob lob;
	protected TemporalType temporal;
	protected EnumType enumerated;
	@XmlAttribute(required = true)
	protected String name;
	@XmlAttribute
	protected FetchType fetch;
	// The wrapper type keeps "absent" (null) apart from explicit false. Unboxing the value without
	// a null check throws a NullPointerException.
	@XmlAttribute
	protected Boolean optional;

	/**
	 * Gets the value of the column property.
	 * 
	 * @return possible object is {@link Column }
	 * 
	 */
	public Column getColumn() {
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
	 * Gets the value of the lob property.
	 * 
	 * @return possible object is {@link Lob }
	 * 
	 */
	public Lob getLob() {
		return this.lob;
	}

	/**
	 * Sets the value of the lob property.
	 * 
	 * @param voLob allowed object is {@link Lob }
	 * 
	 */
	public void setLob(Lob voLob) {
		this.lob = voLob;
	}

	/**
	 * Gets the value of the temporal property.
	 * 
	 * @return possible object is {@link TemporalType }
	 * 
	 */
	public TemporalType getTemporal() {
		return this.temporal;
	}

	/**
	 * Sets the value of the temporal property.
	 * 
	 * @param voTemporal allowed object is {@link TemporalType }
	 * 
	 */
	public void setTemporal(TemporalType voTemporal) {
		this.temporal = voTemporal;
	}

	/**
	 * Gets the value of the enumerated property.
	 * 
	 * @return possible object is {@link EnumType }
	 * 
	 */
	public EnumType getEnumerated() {
		return this.enumerated;
	}

	/**
	 * Sets the value of the enumerated property.
	 * 
	 * @param voEnumerated allowed object is {@link EnumType }
	 * 
	 */
	public void setEnumerated(EnumType voEnumerated) {
		this.enumerated = voEnumerated;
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
	 * Gets the value of the fetch property.
	 * 
	 * @return possible object is {@link FetchType }
	 * 
	 */
	public FetchType getFetch() {
		return this.fetch;
	}

	/**
	 * Sets the value of the fetch property.
	 * 
	 * @param voFetch allowed object is {@link FetchType }
	 * 
	 */
	public void setFetch(FetchType voFetch) {
		this.fetch = voFetch;
	}

	/**
	 * Gets the value of the optional property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isOptional() {
		// This returns a Boolean rather than a boolean, so the result may be null when the
		// attribute was not in the XML.
		return this.optional;
	}

	/**
	 * Sets the value of the optional property.
	 * 
	 * @param voOptional allowed object is {@link Boolean }
	 * 
	 */
	public void setOptional(Boolean voOptional) {
		this.optional = voOptional;
	}

}
