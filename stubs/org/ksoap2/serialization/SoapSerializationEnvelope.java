/*
 * Stand-in for ksoap2's SoapSerializationEnvelope, which no package registry serves. Written for
 * this project from the calls in api.WebServiceConnector.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Children of the request are written in the operation's namespace, as .NET services read them. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The value of the reply element's first child. */
	public Object getResponse() {
		return ((SoapObject) bodyIn).properties.get(0).value;
	}
}
