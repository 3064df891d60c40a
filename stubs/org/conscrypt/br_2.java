// Stand-in for Conscrypt's provider under its short name: the real OpenSSLProvider is final, so this
// provider takes over the real one's entries and hands every service on to it.
package org.conscrypt;

import java.security.Provider;

public class br_2 extends Provider {
    public br_2() {
        this(Conscrypt.newProvider());
    }

    private br_2(Provider real) {
        super(real.getName(), real.getVersionStr(), real.getInfo());
        putAll(real);
    }
}
