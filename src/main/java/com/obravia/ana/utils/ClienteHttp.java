/*
 * Performs a single HTTP GET and hands back the response body as a stream, or null when the device
 * is offline, the request fails or the status is not 2xx. Each call builds a new DefaultHttpClient
 * with 20-second connect and read timeouts, redirect following, HTTP/1.1 and an ISO-8859-1 default
 * charset. Failure paths shut that client's connection manager down. On success it is left open,
 * because the returned stream still reads from its connection.
 */
package com.obravia.ana.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class ClienteHttp {
	
	private static void printResponseHeader(HttpResponse response) {

		Header[] headers = response.getAllHeaders();
		for (Header h : headers) {
		}

	}
	
	public static InputStream getInputStream(URI uri, Context context){
		   
		   if (!isOnline(context)) return null;
		   if (uri == null || "".equals(uri)) return null;
		   
		   HttpClient client = null;
		   try{
			    client = getClient(true);

				HttpGet get = new HttpGet(uri);
				
				HttpResponse response = client.execute(get);
				
				int status = response.getStatusLine().getStatusCode();
				// Only 2xx counts as success; a 304 or 404, for example, yields null just like a
				// network error.
				if (status < 200 || status >= 300) {
					client.getConnectionManager().shutdown();
					return null;
				}
				
				// The caller owns this stream and must read or close it to release the connection.
				return response.getEntity().getContent();
				
			}catch(ClientProtocolException e){
				client.getConnectionManager().shutdown();
				return null;
			}catch(IOException e){
				client.getConnectionManager().shutdown();
				return null;
			}catch(Exception e){
				client.getConnectionManager().shutdown();
				return null;
			}
	}

	
	
	private static DefaultHttpClient getClient(boolean redirecting) {
		
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 20000;
		
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		// Activamos las redirecciones
		if(redirecting){
			HttpClientParams.setRedirecting(httpParameters, true);
		}else{
			HttpClientParams.setRedirecting(httpParameters, false);
		}

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 20000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, "ISO-8859-1");

		DefaultHttpClient client = new DefaultHttpClient(httpParameters);

		return client;
	}

	private static boolean isOnline(Context context) {
		ConnectivityManager cm;
		try {
			cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Any exception raised while querying connectivity makes the result false, so callers
			// do not attempt a request.
			return cm.getActiveNetworkInfo().isConnected();
		} catch (Exception e) {
			return false;
		}
	}
}
