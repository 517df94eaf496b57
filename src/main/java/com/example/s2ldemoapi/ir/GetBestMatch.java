package com.example.s2ldemoapi.ir;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.example.s2ldemoapi.Constants;
import com.example.s2ldemoapi.DeviceInfoManager;

import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * @brief 
 * asynchronous task sending the request for a best match query to the server
 * 
 */
public class GetBestMatch extends AsyncTask<byte[], Void, String> {

	/**
	 * Runs one best-match query: params[0] holds the image bytes, and the listener receives the
	 * response body, the server's reason phrase, or "" on failure or cancellation.
	 */
	private Context context;
	private GetBestMatchListener getBestMatchListener;
	private Boolean _settingGps = true;
	private String fingersnap	= "False";	/**< two finger snap enabled? */
	
	/**
	 * @brief constructor
	 */
	public GetBestMatch(Context context, GetBestMatchListener getBestMatchListener, Boolean settingGps, String fs) {
		this.context = context;
		this.getBestMatchListener = getBestMatchListener;
		this._settingGps = settingGps;
		this.fingersnap	 = fs;
	}
	
	/**
	 * @brief 
	 * creates the xml string for the getBestMatch request
	 * 
	 * @param subcat handle of the database
	 * @param devModel model of the device
	 * @param devOs OS version of the device
	 * @param devName name of the device
	 * @param requestGroup request group
	 * @param uuid unique device id
	 * @param gps string containing gps coordinates (format: lat,long)
	 * @param gpsacc string containing gps accuracy
	 * @param snapperId an id, which allows the identification of the user (optional)
	 * @param fs fingersnap active or not
	 * @return xml string
	 */
	public static String createGetBestMatchXml(String subcat, String devModel, String devOs, String devName, String requestGroup, String uuid, String gps, String gpsacc, String snapperId, String fs)
	{
		// Stays "" if building or serialising the document throws, so callers get an empty
		// metadata string rather than an exception.
		String xml = "";
		
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	 
			// root element
			Document doc = docBuilder.newDocument();
			Element objDefElement = doc.createElement("objDef");
			
			Element infosElement = doc.createElement("infos");
			Element subcatElement = doc.createElement("subcat");
			Text subcatText = doc.createTextNode(subcat);
			
			subcatElement.appendChild(subcatText);
			infosElement.appendChild(subcatElement);
			objDefElement.appendChild(infosElement);
			
			Element datagroupsElement = doc.createElement("datagroups");
			
			Element datagroupElement = doc.createElement("datagroup");
			// This name matches the binary part name added in doInBackground.
			datagroupElement.setAttribute("img", "image.jpg");
			
			datagroupsElement.appendChild(datagroupElement);
			objDefElement.appendChild(datagroupsElement);
			
			Element extrasElement = doc.createElement("extras");
			
			// Every extra is sent with type "0"; a null or empty value leaves out the value
			// attribute entirely.
			extrasElement.appendChild(createExtraElement(doc, "Modus-Dev-Model", devModel, "0"));
			extrasElement.appendChild(createExtraElement(doc, "Modus-Dev-Os", devOs, "0"));
			extrasElement.appendChild(createExtraElement(doc, "Modus-Device-Name", devName, "0"));
			extrasElement.appendChild(createExtraElement(doc, "Modus-Request-Group", requestGroup, "0"));
			extrasElement.appendChild(createExtraElement(doc, "Modus-Imei", uuid, "0"));
			extrasElement.appendChild(createExtraElement(doc, "Modus-Gps", gps, "0"));
			extrasElement.appendChild(createExtraElement(doc, "Modus-Gps-Acc", gpsacc, "0"));
			
			extrasElement.appendChild(createExtraElement(doc, "Modus-2fs", fs, "0"));
			
			objDefElement.appendChild(extrasElement);
			
			doc.appendChild(objDefElement);
	 
			// write the content into an xml string
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
	 
			transformer.transform(source, result);
			xml = writer.toString();
			
		} catch (Exception e) {
			Log.e("com.example.s2ldemoapi.ir.demo", "GetBestMatchTask.createGetBestMatchXml", e);
		}
		
		return xml;
	}
	
	/**
	 * @brief
	 * creates node of the xml string for the getBestMatch request
	 * 
	 * @param doc document
	 * @param key key of the attribute
	 * @param value value of the attribute
	 * @param type type of the attribute
	 * @return xml node
	 */
	public static Element createExtraElement(Document doc, String key, String value, String type)
	{
		Element extraElement = doc.createElement("extra");
		
		// Null or empty inputs leave the attribute out rather than writing it as an empty string.
		if( key!=null && !key.isEmpty() )
			extraElement.setAttribute("key", key);
		if( value!=null && !value.isEmpty() )
			extraElement.setAttribute("value", value);
		if( type!=null && !type.isEmpty() )
			extraElement.setAttribute("type", type);
		
		return extraElement;
	}
	
	/**
	 * @brief
	 * entry point of the async task
	 * building up the getBestMatch request
	 * 
	 * @param params image data to send
	 * @return response message
	 */
	@Override
	protected String doInBackground(byte[]... params) {
		
		try {
			
			HttpPost httpPost = new HttpPost("https://db.example/modus/rest/api2/query/best25/db");
			
			httpPost.addHeader("Modus-Authorization", Constants.getAuthorizationCredentials());
			httpPost.addHeader("Modus-Locale", Locale.getDefault().toString());
			httpPost.addHeader("Modus-App-Ver", "1.4.1");
			httpPost.addHeader("Modus-Package-Name", context.getPackageName());
			
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setCharset(Charset.forName("UTF-8"));
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		
			Location loc = null;
			// Any failure to read the location is ignored and treated as no location.
			try {
				loc = DeviceInfoManager.getLocation();
			} catch (Exception e) {}
			
			// When the GPS setting is off, a location that was read is still discarded, so the
			// coordinates are never sent.
			if( !_settingGps ) loc = null;
			
			// Without a location this sends "0,0" and an accuracy of "0". Otherwise latitude 48.1
			// and longitude 11.5 give "48.1,11.5".
			String gps = loc==null ? "0,0" : (String.valueOf(loc.getLatitude()) + "," + String.valueOf(loc.getLongitude()));
			String gpsacc = loc==null ? "0" : String.valueOf(loc.getAccuracy());
			
			// The request group is the current time in milliseconds. If no "uuid" preference
			// exists, the Imei extra has no value attribute.
			String requestXML = createGetBestMatchXml("db", DeviceInfoManager.getModel(), DeviceInfoManager.getOsVersion(), 
					DeviceInfoManager.getDeviceSerial(), "" + System.currentTimeMillis(), 
					PreferenceManager.getDefaultSharedPreferences(context).getString("uuid", ""), gps, gpsacc, "",
					this.fingersnap);
			
			// The part names "metadata.xml" and "image.jpg" are the only link between the XML and
			// the image.
			builder.addTextBody("metadata.xml", requestXML);
			
			builder.addBinaryBody("image.jpg", params[0]);
			
			httpPost.setEntity(builder.build());
			
			// Cancellation is checked only here, before sending; a request already executing is
			// not interrupted by this task.
			if( !isCancelled() ) {
				
				WebServiceResponse wsr = HTTPClientWrapper.executeRequest(httpPost);
				
				// Only 200 yields the body. Any other status yields the reason phrase, which the
				// listener receives as an ordinary string.
				if( wsr.getStatus() == HttpStatus.SC_OK ) {
					
					Log.e("com.example.s2ldemoapi.ir.demo", "GetBestMatchTask success");
					
					return new String(wsr.getEntity(), "UTF-8");
				} else {
					Log.e("com.example.s2ldemoapi.ir.demo", "GetBestMatchTask error from server: " + wsr.getMessage());
					
					return wsr.getMessage();
				}
			}
		} catch(Exception ex) {
			// Any exception, including one from the request, ends with "" being returned.
			Log.e("com.example.s2ldemoapi.ir.demo", "GetBestMatchTask error", ex);
		}
		
		return "";
	}

	/**
	 * @brief
	 * called onCancel
	 * 
	 * @param result string containing the response message
	 */
	@Override
	protected void onCancelled(String result) {
		try {
			HTTPClientWrapper.getNewHttpClient().getConnectionManager().shutdown();
		} catch (Exception ex) {}
	}

	/**
	 * @brief
	 * called onPostExecute
	 * 
	 * @param result string containing the response message
	 */
	@Override
	protected void onPostExecute(String result) {
		// AsyncTask calls this on the UI thread and only when the task was not cancelled.
		getBestMatchListener.onGetBestMatch(result);
	}
	
	/**
	 * @brief
	 * listener interface
	 */
	public interface GetBestMatchListener {
		public void onGetBestMatch(String data);
	}
	
}
