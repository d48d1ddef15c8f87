package com.ralvotor.whitelabel.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.URI;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.util.Helper;

/**
 * Observers are notified when WiFi or mobile connects. A lost connection calls
 * onConnectionChanged() instead and notifies no observer. The task listens from its creation
 * until unregister().
 */
public abstract class NetworkTask extends Observable {
	public String tag = "NetworkManager";
	
	private Context context;
	
	public enum ConnectionType { WIFI, MOBILE, NO_CONNECTION};
	
	private ConnectionType connectionType = ConnectionType.NO_CONNECTION;
	
	public NetworkTask(Context con){
		context = con;
		switcher = new NetworkSwitcher();
		context.registerReceiver(switcher, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister() {
		context.unregisterReceiver(switcher);
	}
	
	private NetworkSwitcher switcher;
	
	public abstract void onConnectionChanged();
    
	
    /**
     * Notify this as changed and notify if connection is available.
     */
    public class NetworkSwitcher extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	String action = intent.getAction();
        	
        	Logger.debug(tag+ " :NetworkSwitcher :  onReceive action" + action);
        	// Any action other than CONNECTIVITY_ACTION is only logged.
        	if(!action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
        		Logger.debug(tag+ " :NetworkSwitcher :  if return");
        	else {
        		
        		// The broadcast must carry EXTRA_NETWORK_INFO. A null extra throws
        		// NullPointerException on the next line.
        		NetworkInfo networkInfo =  intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
	        	
	        	if( networkInfo.isConnected() ) {
	        		
	        		// Any connected type other than WiFi is recorded as MOBILE.
	        		if( networkInfo.getType() == ConnectivityManager.TYPE_WIFI ) {
	        			Logger.debug(tag+ " :NetworkSwitcher : TYPE_WIFI" );
	        			// setChanged() must run before notifyObservers(), or Observable sends
	        			// nothing.
	        			connectionType = ConnectionType.WIFI;
	        			//Notify observers that connection is changed
	        			setChanged();
	        			notifyObservers();
	        		} else {
	        			Logger.debug(tag+ " :NetworkSwitcher : MOBILE" );
	        			connectionType = ConnectionType.MOBILE;
	        			//Notify observers that connection is changed
	        			setChanged();
	        			notifyObservers();
	        		}
	        	} else {
	        		Logger.debug(tag+ " :NetworkSwitcher : NO_CONNECTION");
	        		connectionType = ConnectionType.NO_CONNECTION;
	        		//Tell the subclass that the connection is no more available
	        		onConnectionChanged();
	        	}
        	}
        }
    }
    
    /**
     * Get http response for specific uri
     * @param uri the address to request
     * @return null if the request fails
     */
    public HttpResponse getHttpResponse(URI uri) {
    	Logger.debug("NetworkManager : getHttpResponse starts" );
		HttpParams httpParameters = new BasicHttpParams();
		// 999999999 ms is about 11.6 days for both connect and read, so a stalled request can
		// block the calling thread that long.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 999999999);
		HttpConnectionParams.setSoTimeout(httpParameters, 999999999);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		HttpClient mHttpClient = new DefaultHttpClient(httpParameters);
    	HttpGet method = new HttpGet(uri);
    	Logger.debug("NetworkManager : getHttpResponse method " + method);
		try { 
			method.addHeader("User-Agent", Helper.getTag());
			// Returns the response whatever its status code, or null on a protocol or I/O error.
			HttpResponse response = mHttpClient.execute(method);
			Logger.debug("NetworkManager : getHttpResponse ends" );
			return response;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
    }
}
