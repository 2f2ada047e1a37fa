/**
 * Puts this package's JAXB elements in the persistence namespace, with namespace-qualified element
 * names.
 */
@XmlSchema(namespace = "http://java.sun.com/xml/ns/persistence", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sap.engine.lib.descriptors.jpa1;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
