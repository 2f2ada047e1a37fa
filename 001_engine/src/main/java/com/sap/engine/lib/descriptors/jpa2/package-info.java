/**
 * Places every JAXB-bound element of this package in the persistence namespace, qualified by
 * default.
 */
@XmlSchema(namespace = "http://java.sun.com/xml/ns/persistence", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sap.engine.lib.descriptors.jpa2;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
