/*
 * Stand-in for ksoap2's SoapObject, which no package registry serves: an element of a SOAP body
 * with its named children in order. Written for this project from the calls in
 * api.WebServiceConnector.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	public final String namespace;
	public final String name;
	public final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName(name);
		propertyInfo.setValue(value);
		return addProperty(propertyInfo);
	}

	/** The value of the first child with this name. */
	public Object getProperty(String name) {
		for (PropertyInfo propertyInfo : properties) {
			if (propertyInfo.name.equals(name)) {
				return propertyInfo.value;
			}
		}
		throw new RuntimeException("illegal property: " + name);
	}
}
