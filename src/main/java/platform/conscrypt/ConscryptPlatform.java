/*
 * Adapts the TLS platform layer to Conscrypt. When a socket or factory belongs to Conscrypt, the
 * code uses Conscrypt's static API; otherwise it defers to the Platform superclass. The
 * constructor is private, so buildIfAvailable is the way to get an instance. It returns null
 * unless a class lookup succeeds and Conscrypt reports itself available. Each SSL context is built
 * on a new OpenSSLProvider.
 */
package platform.conscrypt;

import annotations.Nullable;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.conscrypt.Conscrypt;
import org.conscrypt.OpenSSLProvider;

import net.ralmero.Platform;
import okhttp3.Protocol;
import strings.StringDecoder;

public class ConscryptPlatform extends Platform {
    private ConscryptPlatform() {
    }

    private Provider getProvider() {
        return new OpenSSLProvider();
    }

    @Override
    public X509TrustManager trustManager(SSLSocketFactory sslSocketFactory) {
        if (Conscrypt.isConscrypt(sslSocketFactory)) {
            try {

                // The trust manager is held in a field of an object nested inside the factory
                Object spiImpl = readFieldOrNull(sslSocketFactory, Object.class,
                        StringDecoder.decode(new byte[]{}, ""));

                // A missing inner object gives null, and any reflective failure is rethrown as
                // UnsupportedOperationException.
                if (null != spiImpl) {
                    return readFieldOrNull(spiImpl, X509TrustManager.class,
                            StringDecoder.decode(new byte[]{}, ""));
                }
                return null;
            } catch (Exception e) {

                throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}, ""), e);
            }
        }
        return super.trustManager(sslSocketFactory);
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
        if (Conscrypt.isConscrypt(sslSocket)) {
            // Session tickets and the SNI hostname are set only when a hostname is given, but ALPN
            // protocols are always set.
            if (hostname != null) {
                Conscrypt.setUseSessionTickets(sslSocket, true);
                Conscrypt.setHostname(sslSocket, hostname);
            }
            Conscrypt.setApplicationProtocols(sslSocket, Platform.alpnProtocolNames(protocols).toArray(new String[0]));
            // Returning here keeps the superclass from configuring the same socket again.
            return;
        }
        super.configureTlsExtensions(sslSocket, hostname, protocols);
    }

    @Override
    @Nullable
    public String getSelectedProtocol(SSLSocket sslSocket) {
        if (Conscrypt.isConscrypt(sslSocket)) {
            return Conscrypt.getApplicationProtocol(sslSocket);
        }
        return super.getSelectedProtocol(sslSocket);
    }

    @Override
    public SSLContext getSSLContext() {
        try {
            return SSLContext.getInstance(StringDecoder.decode(new byte[]{}, ""), getProvider());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""), e);
        }
    }

    public static Platform buildIfAvailable() {
        try {
            // A failed class lookup gives null through the ClassNotFoundException handler.
            Class.forName(StringDecoder.decode(new byte[]{}, ""));
            if (!Conscrypt.isAvailable()) {
                return null;
            }
            // This global Conscrypt setting is applied before the instance is returned.
            Conscrypt.setUseEngineSocketByDefault(true);

            return new ConscryptPlatform();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
