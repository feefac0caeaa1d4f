/*
 * Stand-in for ksoap2's PropertyInfo, which no package registry serves: one named value of a
 * request. Written for this project from the calls in api.WebServiceConnector.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	String name;
	Object value;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** Every value is sent as its text, so the type changes nothing here. */
	public void setType(Object type) {
	}
}
