package com.ralvotor.whitelabel.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * A {@link LayeredSocketFactory} that creates TLS sockets from its own SSLContext.
 */
public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {

    /**
     * An SSLContext used to create sockets.
     *
     * @see #createSslContext()
     */
    private SSLContext sslContext = null;

    /**
     * Create an SSLContext for a new instance.
     *
     * @return an SSLContext
     * @throws IOException if an I/O error occurrs
     */
    private static SSLContext createSslContext() throws IOException {
        // create an SSLContext using the default bootstrap keystore
        try {
            // The only trust manager is the reordering wrapper around the default trust store. A
            // null key manager array means no client certificate is offered, and a null
            // SecureRandom keeps the default source.
            SSLContext ctx = SSLContext.getInstance("TLS");
            TrustManager[] tm = new TrustManager[] {
                new ReorderingTrustManager(null)
            };
            ctx.init(null, tm, null);
                    
            return ctx;
        } catch (Exception e) {
            // Any setup failure is rethrown as an IOException carrying only its message, so
            // callers of the socket methods handle a single exception type.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Get the SSLContext used to create sockets.
     *
     * @return an SSLContext
     * @throws IOException if there is a problem creating an SSLContext
     */
    private SSLContext getSslContext() throws IOException {
        // Built on first use, then reused for every later socket from this instance.
        if (sslContext == null) {
            sslContext = createSslContext();
        }
        return sslContext;
    }

    /**
     * Connect a socket.
     *
     * @param socket the socket to be connected (if {@code null}, one will be created)
     * @param host host name
     * @param port port
     * @param localAddress local address
     * @param localPort local port
     * @param params parameters
     * @return a socket
     * @throws IOException if an I/O error occurrs
     */
    @Override
    public Socket connectSocket(Socket socket,
            String host,
            int port,
            InetAddress localAddress,
            int localPort,
            HttpParams params) throws IOException {
        // Both timeouts come from the HTTP params. In HttpConnectionParams, 0 means no limit.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket passed in must already be an SSLSocket, for example one from createSocket().
        // Any other type fails this cast with ClassCastException.
        SSLSocket sslsock = (SSLSocket) ((socket != null) ? socket : createSocket());
        // Bind only when a local address or a positive port is requested; otherwise connect picks
        // the local end. Binding must happen before connect.
        if ((localAddress != null) || (localPort > 0)) {
            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isaLocal = new InetSocketAddress(localAddress, localPort);
            sslsock.bind(isaLocal);
        }
        sslsock.connect(remoteAddress, connTimeout);
        // The read timeout is set after connecting, so it governs reads, not the connect itself.
        sslsock.setSoTimeout(soTimeout);
        return verifyHostname(sslsock, host);
    }

    /**
     * Complete the handshake and check that the server's certificate was issued for the host.
     *
     * @param sslsock the connected socket
     * @param host host name
     * @return the socket
     * @throws IOException if the handshake fails or the certificate is for another host
     */
    private static SSLSocket verifyHostname(SSLSocket sslsock, String host) throws IOException {
        sslsock.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslsock.getSession())) {
            sslsock.close();
            throw new SSLPeerUnverifiedException("Certificate is not for host " + host);
        }
        return sslsock;
    }

    /**
     * Create a socket.
     *
     * @return a socket
     * @throws IOException if an I/O error occurrs
     */
    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    /**
     * Create a socket to host.
     *
     * @param socket the socket to be connected (if {@code null}, one will be created)
     * @param host host name
     * @param port port
     * @param autoClose whether or not to automatically close the socket
     * @return a socket
     * @throws IOException if an I/O error occurrs
     */
    @Override
    public Socket createSocket(Socket socket,
            String host,
            int port,
            boolean autoClose) throws IOException {
        return verifyHostname((SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose), host);
    }

    /**
     * Overridden method to check if the equality of this object with another is equal. This method returns true if the
     * <code>obj</code> is non-null and is a <code>TlsSocketFactory</code>.
     *
     * @param obj object to check equality with
     * @return <code>true</code> if equal, <code>false</code> otherwise
     */
    @Override
    public boolean equals(Object obj) {
        // Every instance compares equal to every other and shares one hash code, so a scheme
        // registry treats any two of these factories as the same. A subclass instance never equals
        // one.
        return ((obj != null) && obj.getClass().equals(TlsSocketFactory.class));
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }

    /**
     * @see org.apache.http.conn.scheme.LayeredSocketFactory#isSecure(java.net.Socket)
     */
    @Override
    public boolean isSecure(Socket socket) {
        // Sockets from this factory are always TLS sockets.
        return true;
    }
}
