/*
 * Empty JAXB registry marked with XmlRegistry; it declares no factory methods.
 */
package de.gardarix.iconbook;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

}
