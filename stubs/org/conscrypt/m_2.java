// Stand-in for Conscrypt's calls under their short names, handing on to the real org.conscrypt.Conscrypt.
package org.conscrypt;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class m_2 {
    public static boolean isAvailable() {
        return Conscrypt.isAvailable();
    }

    public static boolean e(SSLSocketFactory factory) {
        return Conscrypt.isConscrypt(factory);
    }

    public static boolean i(SSLSocket socket) {
        return Conscrypt.isConscrypt(socket);
    }

    public static void setUseSessionTickets(SSLSocket socket, boolean useSessionTickets) {
        Conscrypt.setUseSessionTickets(socket, useSessionTickets);
    }

    public static void a(SSLSocket socket, String hostname) {
        Conscrypt.setHostname(socket, hostname);
    }

    public static void a(SSLSocket socket, String[] protocols) {
        Conscrypt.setApplicationProtocols(socket, protocols);
    }

    public static String n(SSLSocket socket) {
        return Conscrypt.getApplicationProtocol(socket);
    }

    public static void bC(boolean useEngineSocket) {
        Conscrypt.setUseEngineSocketByDefault(useEngineSocket);
    }
}
