package platform.conscrypt;

import annotations.Nullable;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.conscrypt.br_2;
import org.conscrypt.m_2;

import net.ralmero.Platform;
import okhttp3.Protocol;
import strings.StringDecoder;

public class ConscryptPlatform extends Platform {
    private ConscryptPlatform() {
    }

    private Provider getProvider() {
        Provider br=new br_2();
        return br;
    }

    @Override
    public X509TrustManager trustManager(SSLSocketFactory sslSocketFactory) {
        if (m_2.e(sslSocketFactory)) {
            try {

                // The trust manager is held in a field of an object nested inside the factory
                Object mSpiImpl = readFieldOrNull(sslSocketFactory, Object.class,
                        StringDecoder.decode(new byte[]{}, ""));

                if (null != mSpiImpl) {
                    return readFieldOrNull(mSpiImpl, X509TrustManager.class,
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
    public void configureTlsExtensions(SSLSocket sSLSocket, String str, List<Protocol> list) {
        if (m_2.i(sSLSocket)) {
            if (str != null) {
                m_2.setUseSessionTickets(sSLSocket, true);
                m_2.a(sSLSocket, str);
            }
            m_2.a(sSLSocket, Platform.alpnProtocolNames(list).toArray(new String[0]));
            return;
        }
        super.configureTlsExtensions(sSLSocket, str, list);
    }

    @Override
    @Nullable
    public String getSelectedProtocol(SSLSocket sSLSocket) {
        if (m_2.i(sSLSocket)) {
            return m_2.n(sSLSocket);
        }
        return super.getSelectedProtocol(sSLSocket);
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
            Class.forName(StringDecoder.decode(new byte[]{}, ""));
            if (!m_2.isAvailable()) {
                return null;
            }
            m_2.bC(true);

            return new ConscryptPlatform();
        } catch (ClassNotFoundException unused) {
            return null;
        }
    }
}
