/*
 * Adapts the Platform base to Conscrypt. Each override checks whether the factory or socket
 * belongs to Conscrypt and uses Conscrypt's static API; otherwise it defers to the superclass.
 * buildIfAvailable is the only way to get an instance. It returns null when a class looked up by
 * name is missing or Conscrypt reports itself unavailable. Otherwise it makes engine-based sockets
 * the default before constructing. getSSLContext builds each context on a new OpenSSLProvider.
 */
package net.ralmero;

import annotations.Nullable;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;
import org.conscrypt.Conscrypt;
import org.conscrypt.OpenSSLProvider;
import strings.StringDecoder;

/**
 * Platform used when Conscrypt is available.
 */
public class ConscryptPlatform extends Platform {
  private ConscryptPlatform() {
  }

  private Provider getProvider() {
    return new OpenSSLProvider();
  }

  @Override
  public X509TrustManager trustManager(SSLSocketFactory sslSocketFactory) {
    if (!Conscrypt.isConscrypt(sslSocketFactory)) {
      return super.trustManager(sslSocketFactory);
    }

    // Find the trust manager by peeking inside the SSLSocketFactory, or giving up.
    try {
      // Reads one field of the factory by reflection, then a trust manager field from that object;
      // null at either step returns null instead of falling back to the superclass.
      Object context = readFieldOrNull(sslSocketFactory, Object.class, StringDecoder.decode(new byte[]{}, ""));
      if (context != null) {
        return readFieldOrNull(context, X509TrustManager.class, StringDecoder.decode(new byte[]{}, ""));
      }
      return null;
    } catch (Exception e) {
      // Any reflection failure is rethrown unchecked, with the original cause attached.
      throw new UnsupportedOperationException(
          StringDecoder.decode(new byte[]{}, ""), e);
    }
  }

  @Override public void configureTlsExtensions(SSLSocket sslSocket,
      String hostname, List<Protocol> protocols) {
    if (Conscrypt.isConscrypt(sslSocket)) {

      // Session tickets and the SNI hostname are set only when a hostname is given.
      if (hostname != null) {
        // Client methods.
        Conscrypt.setUseSessionTickets(sslSocket, true);
        Conscrypt.setHostname(sslSocket, hostname);
      }

      // The protocol list is set as ALPN names whether or not a hostname was given.
      Conscrypt.setApplicationProtocols(sslSocket,
              alpnProtocolNames(protocols).toArray(new String[0]));

    } else {
      super.configureTlsExtensions(sslSocket, hostname, protocols);
    }
  }

  @Override
  public @Nullable String getSelectedProtocol(SSLSocket socket) {
    if (Conscrypt.isConscrypt(socket)) {
      // Returns the protocol negotiated by ALPN, which may be null.
      return Conscrypt.getApplicationProtocol(socket);
    } else {
      return super.getSelectedProtocol(socket);
    }
  }

  @Override
  public SSLContext getSSLContext() {
    try {
      return SSLContext.getInstance(StringDecoder.decode(new byte[]{}, ""), getProvider());
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(
          StringDecoder.decode(new byte[]{}, ""), e);
    }
  }

  public static Platform buildIfAvailable() {
    try {
      // This lookup by name throws ClassNotFoundException when the class is absent, which turns
      // into a null result.
      Class.forName(StringDecoder.decode(new byte[]{}, ""));

      if (!Conscrypt.isAvailable()) {
        return null;
      }

      // Changes a process-wide Conscrypt default, which affects every Conscrypt socket created
      // afterwards, not only this platform's.
      Conscrypt.setUseEngineSocketByDefault(true);
      return new ConscryptPlatform();
    } catch (ClassNotFoundException e) {
      return null;
    }
  }
}
