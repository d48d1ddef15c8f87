/*
 * Gives DefaultHttpClient its own connection manager, with plain http on port 80 and https on port
 * 443 through TlsSocketFactory.
 */
package com.ralvotor.whitelabel.security;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

/**
 * HTTP client whose https connections use TlsSocketFactory.
 */
public class HttpExecutor extends DefaultHttpClient {

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new TlsSocketFactory(), 443));
		// SingleClientConnManager keeps one connection at a time, so one instance of this client
		// should not serve several threads at once.
		return new SingleClientConnManager(getParams(), registry);
	}
}
