/*
 * Sends one SOAP 1.1 request carrying two string properties, Params and Do, to the MobTextResponse
 * operation, and returns the reply as text. The two methods differ in endpoint, in how they build
 * the request and in how they fail. GetServiceResponse posts to the service address and returns
 * any exception's toString text in place of a reply. ServiceResponse posts to the wsdl address,
 * reads the MobTextResponse property from the response body, and returns "0" on I/O or XML parse
 * errors.
 */
package api;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceConnector {
	
	String SOAP_ACTION = "http://tempuri.org/MobTextResponse";
	
	String OPERATION_NAME = "MobTextResponse";

	String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	
	String SOAP_ADDRESS = "https://api-host.example/service.asmx"; // Server or IP Address.

	String WSDL_ADDRESS = "https://api-host.example/service.asmx?wsdl";

    
        /**
         * The activities call this from an AsyncTask's doInBackground, so the blocking HTTP call
         * runs off the UI thread.
         */
        public String GetServiceResponse(String Params, String Do) {
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
        
        PropertyInfo pi = new PropertyInfo();

        pi.setName("Params");
        pi.setValue(Params);
        pi.setType(String.class);
        request.addProperty(pi);
        
        
        PropertyInfo pi1 = new PropertyInfo();
       
        pi1.setName("Do");
        pi1.setValue(Do);
        pi1.setType(String.class);
        request.addProperty(pi1);
        
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 write namespace-qualified elements in the form an ASP.NET service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
       
        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS); // Passing URL with HttpTransport.
       
        // Web method call
        Object response = null;
       
        try {
                httpTransport.call(SOAP_ACTION, envelope);
                response = envelope.getResponse();
        } catch (Exception exception) {
                // Failure is returned as text instead of thrown, so callers receive an exception
                // description where the reply would be.
                response = exception.toString();
        }
       
        // getResponse may return a primitive value or an object, and toString gives its text in
        // either case.
        return response.toString();
        
}
	
	public String ServiceResponse(String Param, String Do)
	{
		SoapObject soapObject = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		
		soapObject.addProperty("Params", Param);
		soapObject.addProperty("Do", Do);
		
		SoapSerializationEnvelope  soapenvelop= new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		soapenvelop.dotNet = true;
		soapenvelop.setOutputSoapObject(soapObject);
		HttpTransportSE httpTransportSE =  new HttpTransportSE(WSDL_ADDRESS);
		
		String ReturnData = "";
		try {
			
			httpTransportSE.call( SOAP_ACTION, soapenvelop); 
					
			// Reads the named result property from the body object rather than going through
			// getResponse.
			SoapObject result = (SoapObject)soapenvelop.bodyIn; 
			ReturnData = result.getProperty("MobTextResponse").toString();
			
		} catch (IOException e) 
		{
			e.printStackTrace();
			// "0" is this method's failure marker.
			ReturnData = "0";
		} catch (XmlPullParserException e) 
		{
			e.printStackTrace();
			ReturnData = "0";
		}
		return ReturnData;
	}
}
