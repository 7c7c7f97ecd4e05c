/*
 * Builds the TLS pieces for an OkHttp client in one call. The given certificate streams go into an
 * in-memory trust store, and the client key comes from an optional BKS stream. The result holds
 * both the socket factory and the X509 trust manager that the factory was built with. The streams
 * are read but never closed here, so the caller still owns them.
 */
package com.mivaro.snadlib.utils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the SSL socket factory and trust manager for an OkHttp client: trusting the given
 * certificates, or the system's when none are given, and presenting the client key of a BKS
 * file when one is given.
 */
public class HttpsUtils {

    /**
     * OkHttp needs the socket factory and its trust manager together; both fields come from the
     * same context.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    private HttpsUtils() {
    }

    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            // Stays null when no certificates are given, and TrustManagerFactory.init(null) then
            // falls back to the platform's default trusted CAs.
            KeyStore trustStore = null;
            if (certificates != null && certificates.length > 0) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty store in memory, so the store holds only the
                // given certificates.
                trustStore.load(null, null);
                for (int i = 0; i < certificates.length; i++) {
                    Certificate certificate = factory.generateCertificate(certificates[i]);
                    // Aliases are cert0, cert1 and so on in array order; three streams give cert0
                    // to cert2.
                    trustStore.setCertificateEntry("cert" + i, certificate);
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);

            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                // A null password is treated as an empty one, and the same characters unlock both
                // the store and its key.
                char[] pass = password == null ? new char[0] : password.toCharArray();
                KeyStore clientStore = KeyStore.getInstance("BKS");
                clientStore.load(bksFile, pass);
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientStore, pass);
                keyManagers = keyManagerFactory.getKeyManagers();
            }

            SSLParams params = new SSLParams();
            // If the factory returns more than one X509 manager, the last one is kept.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    params.trustManager = (X509TrustManager) trustManager;
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With keyManagers null, no client certificate is presented; the null random source
            // lets the default SecureRandom be used.
            sslContext.init(keyManagers, new TrustManager[]{params.trustManager}, null);
            params.sSLSocketFactory = sslContext.getSocketFactory();
            return params;
        } catch (Exception e) {
            // Any failure in parsing, loading or init becomes an unchecked IllegalStateException
            // with the original cause.
            throw new IllegalStateException("SSL setup failed", e);
        }
    }
}
