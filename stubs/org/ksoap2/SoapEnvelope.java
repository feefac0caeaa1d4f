/*
 * Stand-in for ksoap2's SoapEnvelope, which no package registry serves. Written for this
 * project from the calls that api.WebServiceConnector makes, not taken from ksoap2.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	/** The body of the reply: the element that the SOAP Body holds, read by the transport. */
	public Object bodyIn;

	/** The body of the request, written by the transport. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}
}
