/*
 * Wraps the platform's TLS socket factory so each SSL socket it makes is limited to TLS 1.1 and
 * 1.2, while cipher-suite queries go straight to the wrapped factory. ApiFactory hands it to
 * OkHttp with the platform default trust manager.
 */
package app.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

  private SSLSocketFactory delegate;

  /**
   * Null key managers, trust managers and random source make init use the platform defaults;
   * either checked exception goes to the caller, where ApiFactory catches it.
   */
  public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, null, null);
    delegate = context.getSocketFactory();
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    return enableTls(delegate.createSocket(s, host, port, autoClose));
  }

    @Override
    public Socket createSocket() throws IOException {
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException {
        return enableTls(delegate.createSocket(s,i));
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException {
        return enableTls(delegate.createSocket(s, i, inetAddress, i1));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        return enableTls(delegate.createSocket(inetAddress, i));

    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
        return enableTls(delegate.createSocket(inetAddress, i, inetAddress1, i1));
    }

    // restricts SSL sockets to TLS 1.1 and 1.2
    private Socket enableTls(Socket socket) {
    // Non-SSL sockets and null pass through unchanged; setEnabledProtocols throws
    // IllegalArgumentException if either listed name is unsupported, and that surfaces from
    // createSocket.
    if (socket != null && (socket instanceof SSLSocket)) {
        ((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1.1", "TLSv1.2"});
    }
    return socket;
  }
}
