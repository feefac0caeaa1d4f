/*
 * Stand-in for ksoap2's HttpTransportSE, which no package registry serves. Written for this
 * project from the calls in api.WebServiceConnector: it posts the envelope's request as a SOAP 1.1
 * message over HttpURLConnection and reads the reply's body element into the envelope's bodyIn.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = write((SoapObject) envelope.bodyOut, ((SoapSerializationEnvelope) envelope).dotNet);

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try {
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			// Any status other than 200 throws here without reading the body, whereas ksoap2 also
			// reads the SOAP fault that a server sends with status 500 and passes it on as a
			// SoapFault.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			InputStream in = connection.getInputStream();
			envelope.bodyIn = read(in);
			in.close();
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] write(SoapObject body, boolean dotNet) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		xml.append('<').append(body.name).append(" xmlns=\"").append(escape(body.namespace)).append("\">");
		for (PropertyInfo property : body.properties) {
			String name = property.getName();
			// Each value goes out only as its String.valueOf text, so a nested SoapObject or a
			// typed value is not serialized as ksoap2 would.
			xml.append('<').append(name).append(dotNet ? "" : " xmlns=\"\"").append('>')
					.append(escape(String.valueOf(property.getValue()))).append("</").append(name).append('>');
		}
		xml.append("</").append(body.name).append("></soap:Body></soap:Envelope>");
		return xml.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The element inside soap:Body, with each child's text as a property. */
	private static SoapObject read(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "utf-8");
		int event;
		do {
			event = parser.next();
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no SOAP Body in the reply");
			}
		} while (event != XmlPullParser.START_TAG || !parser.getName().equals("Body"));
		parser.nextTag();
		SoapObject reply = new SoapObject(parser.getNamespace(), parser.getName());
		// Only a flat list of text children is read; a child holding elements makes nextText
		// throw, where ksoap2 builds nested objects.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			reply.addProperty(name, parser.nextText());
		}
		return reply;
	}
}
