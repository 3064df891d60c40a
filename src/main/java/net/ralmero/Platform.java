/*
 * Base TLS platform giving default behaviour that subclasses override. Its trust manager lookup
 * reads private fields by reflection, walking from the object's class up through its superclasses.
 * The ALPN name list drops HTTP/1.0, and with no provider for "TLS" getSSLContext throws.
 */
package net.ralmero;

import annotations.Nullable;

import java.lang.reflect.Field;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;

/**
 * Base TLS platform; the Conscrypt platforms override what Conscrypt does better.
 */
public class Platform {

    public @Nullable X509TrustManager trustManager(SSLSocketFactory sslSocketFactory) {
        // Reads the socket factory's private "context" field, then that object's "trustManager"
        // field; if either is missing or of another type, the result is null.
        Object context = readFieldOrNull(sslSocketFactory, Object.class, "context");
        if (context == null) return null;
        return readFieldOrNull(context, X509TrustManager.class, "trustManager");
    }

    /**
     * Does nothing in the base platform, so no TLS extensions are set here.
     */
    public void configureTlsExtensions(SSLSocket sslSocket, @Nullable String hostname, List<Protocol> protocols) {
    }

    public @Nullable String getSelectedProtocol(SSLSocket socket) {
        // Null here means no protocol was negotiated.
        return null;
    }

    public SSLContext getSSLContext() {
        try {
            return SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("No TLS provider", e);
        }
    }

    public static @Nullable <T> T readFieldOrNull(Object instance, Class<T> fieldType, String fieldName) {
        // Searches the object's class and each superclass in turn, stopping before Object; a class
        // without the field, or one that blocks access, passes the search up to its superclass.
        for (Class<?> c = instance.getClass(); c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(instance);
                // The first class that declares the field decides: a value of another type, or
                // null, gives null without searching further.
                return fieldType.isInstance(value) ? fieldType.cast(value) : null;
            } catch (NoSuchFieldException | IllegalAccessException | RuntimeException ignored) {
            }
        }
        return null;
    }

    public static List<String> alpnProtocolNames(List<Protocol> protocols) {
        List<String> names = new ArrayList<>(protocols.size());
        for (Protocol protocol : protocols) {
            // HTTP/1.0 has no ALPN identifier, so it is left out; a list of HTTP_1_0 and HTTP_2
            // gives just "h2".
            if (protocol == Protocol.HTTP_1_0) continue;
            names.add(protocol.toString());
        }
        return names;
    }
}
