package com.example.s2ldemoapi.ir;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * @brief
 * wrapper for the HttpClient
 * 
 * wrapps the HTTP Client object and allow https using the default
 * SSL socket factory. It also provides a function executing the request
 * and return a WebServiceResponse object
 * 
 */
public class HTTPClientWrapper {

	/**
	 * @brief
	 * returns a new HttpClient object using the default SSL socket factory
	 * 
	 * @return HTTP client
	 */
	public static HttpClient getNewHttpClient() {
		// Each call builds a separate client with its own connection manager, which the caller
		// must shut down.
		DefaultHttpClient ret;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpConnectionParams.setConnectionTimeout(params, 5000); // 5 seconds
			HttpConnectionParams.setSoTimeout(params, 30000); // 30 seconds

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			ret = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// This fallback client uses the library defaults, so the timeouts above do not apply.
			ret = new DefaultHttpClient();
		}
		return ret;
	}

	/**
	 * @brief
	 * executes the HTTP request and returns a WebServiceResponse object
	 * 
	 * @param httpPost HttpPost object containing the request url and data
	 * @return WebServiceResponse
	 */
	public static WebServiceResponse executeRequest(HttpPost httpPost) {
		HttpClient httpClient = getNewHttpClient();
		
		ByteArrayOutputStream baos = null;
		
		WebServiceResponse ret = new WebServiceResponse();
		
		try {
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();

			// The body is buffered fully here because the shutdown below closes the connection.
			if( resEntity != null ) {
				baos = new ByteArrayOutputStream();
				resEntity.writeTo(baos);
				
				ret.setEntity(baos.toByteArray());
			}
			
			// If reading the body throws, the status and message are never set.
			ret.setStatus(response.getStatusLine().getStatusCode());
			ret.setMessage(response.getStatusLine().getReasonPhrase());
			
			Header[] headers = response.getAllHeaders();
			
			for (Header header : headers) {
				
				// Header names are compared case-sensitively. A non-numeric value makes parseInt
				// throw, which skips the remaining headers but keeps the body and status.
				if(header.getName().equals("Modus-Num-Chunks"))
					ret.setChunkNumber( Integer.parseInt(header.getValue()) );
				
				if(header.getName().equals("Modus-Created"))
					ret.setCreated( header.getValue() );
				
				if(header.getName().equals("Modus-Created-Length"))
					ret.setCreatedLength( Integer.parseInt(header.getValue()) );
		    }
		
		} catch (UnknownHostException e)
		{
			Log.e("com.example.s2ldemoapi.ir.demo", "HTTPClientWrapper::executeRequest no internet connection");
		}
		catch (Exception e) {
			Log.e("com.example.s2ldemoapi.ir.demo", "HTTPClientWrapper::executeRequest", e);
		}
			
		// Runs after both success and failure, so each request's connections are released.
		httpClient.getConnectionManager().shutdown();

		if (baos != null) {
			try {
				baos.close();
			} catch (Exception e) {
				Log.e("com.example.s2ldemoapi.ir.demo", "HTTPClientWrapper::executeRequest", e);
			}
		}
		
		// Returned even after a failure, holding only the fields set before the exception.
		return ret;
	}

}
