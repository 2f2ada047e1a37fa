package com.sap.engine.lib.descriptors.jpa1.ormapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for column complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="column">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="unique" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="nullable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="insertable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="updatable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="column-definition" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="table" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="length" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="precision" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="scale" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "column")
public class Column {

	/**
	 * Every attribute in this class is optional and uses a wrapper type or a String. A null value
	 * means the attribute was not given, and the column's defaults are decided elsewhere.
	 */
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected Boolean unique;
	@XmlAttribute
	protected Boolean nullable;
	@XmlAttribute
	protected Boolean insertable;
	@XmlAttribute
	protected Boolean updatable;
	@XmlAttribute(name = "column-definition")
	protected String columnDefinition;
	@XmlAttribute
	protected String table;
	/**
	 * Integer rather than int, so that a missing length stays null instead of reading as 0. Code
	 * that does arithmetic must check for null first.
	 */
	@XmlAttribute
	protected Integer length;
	/**
	 * Precision and scale are parsed as xs:int. A value outside the int range fails during
	 * unmarshalling, not here.
	 */
	@XmlAttribute
	protected Integer precision;
	@XmlAttribute
	protected Integer scale;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param voName allowed object is {@link String }
	 * 
	 */
	public void setName(String voName) {
		this.name = voName;
	}

	/**
	 * Gets the value of the unique property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isUnique() {
		// This may return null. Do not auto-unbox the result in a condition without a null check.
		return this.unique;
	}

	/**
	 * Sets the value of the unique property.
	 * 
	 * @param voUnique allowed object is {@link Boolean }
	 * 
	 */
	public void setUnique(Boolean voUnique) {
		this.unique = voUnique;
	}

	/**
	 * Gets the value of the nullable property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isNullable() {
		// This is null when the nullable attribute is missing. That is not the same as false.
		return this.nullable;
	}

	/**
	 * Sets the value of the nullable property.
	 * 
	 * @param voNullable allowed object is {@link Boolean }
	 * 
	 */
	public void setNullable(Boolean voNullable) {
		this.nullable = voNullable;
	}

	/**
	 * Gets the value of the insertable property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isInsertable() {
		return this.insertable;
	}

	/**
	 * Sets the value of the insertable property.
	 * 
	 * @param voInsertable allowed object is {@link Boolean }
	 * 
	 */
	public void setInsertable(Boolean voInsertable) {
		this.insertable = voInsertable;
	}

	/**
	 * Gets the value of the updatable property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isUpdatable() {
		return this.updatable;
	}

	/**
	 * Sets the value of the updatable property.
	 * 
	 * @param voUpdatable allowed object is {@link Boolean }
	 * 
	 */
	public void setUpdatable(Boolean voUpdatable) {
		this.updatable = voUpdatable;
	}

	/**
	 * Gets the value of the columnDefinition property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getColumnDefinition() {
		return this.columnDefinition;
	}

	/**
	 * Sets the value of the columnDefinition property.
	 * 
	 * @param voColumnDefinition allowed object is {@link String }
	 * 
	 */
	public void setColumnDefinition(String voColumnDefinition) {
		this.columnDefinition = voColumnDefinition;
	}

	/**
	 * Gets the value of the table property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTable() {
		return this.table;
	}

	/**
	 * Sets the value of the table property.
	 * 
	 * @param voTable allowed object is {@link String }
	 * 
	 */
	public void setTable(String voTable) {
		this.table = voTable;
	}

	/**
	 * Gets the value of the length property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getLength() {
		// This is null when the length attribute was not given in the descriptor.
		return this.length;
	}

	/**
	 * Sets the value of the length property.
	 * 
	 * @param voLength allowed object is {@link Integer }
	 * 
	 */
	public void setLength(Integer voLength) {
		this.length = voLength;
	}

	/**
	 * Gets the value of the precision property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getPrecision() {
		return this.precision;
	}

	/**
	 * Sets the value of the precision property.
	 * 
	 * @param voPrecision allowed object is {@link Integer }
	 * 
	 */
	public void setPrecision(Integer voPrecision) {
		this.precision = voPrecision;
	}

	/**
	 * Gets the value of the scale property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getScale() {
		return this.scale;
	}

	/**
	 * Sets the value of the scale property.
	 * 
	 * @param voScale allowed object is {@link Integer }
	 * 
	 */
	public void setScale(Integer voScale) {
		this.scale = voScale;
	}

}
