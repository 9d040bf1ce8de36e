/*
 * Provides a hostname verifier and an X509 trust manager that both delegate to the platform
 * defaults. It also has a helper that installs a TLS socket factory, built with default managers,
 * as HttpsURLConnection's default. The trust manager finds the platform X509TrustManager on first
 * use and then reuses it. Certificate failures surface as IllegalArgumentException rather than
 * CertificateException.
 */
package com.velnovex;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SslUtils {
    private static TrustManager[] trustManagers = {
            new PlatformTrustManager()
    };

    public static HostnameVerifier hostnameVerifier = new PlatformHostnameVerifier();

    public static final class PlatformHostnameVerifier implements HostnameVerifier {
        /**
         * Captured once when the class initializes, so a later
         * HttpsURLConnection.setDefaultHostnameVerifier call does not change what verify uses.
         */
        private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        public final boolean verify(String urlHostName, SSLSession session) {
            return PLATFORM_VERIFIER.verify(urlHostName, session);
        }
    }

    public static final class PlatformTrustManager implements X509TrustManager {

        private X509TrustManager platform;

        /**
         * Synchronized so concurrent first checks build the delegate only once. A null KeyStore
         * makes the factory use the system's default trusted certificates, and the first
         * X509TrustManager found is kept.
         */
        private synchronized X509TrustManager platform() {
            if (platform == null) {
                try {
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init((KeyStore) null);
                    for (TrustManager tm : tmf.getTrustManagers()) {
                        if (tm instanceof X509TrustManager) {
                            platform = (X509TrustManager) tm;
                            break;
                        }
                    }
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
                // Reached when no factory entry is an X509TrustManager; the exception propagates
                // out of whichever check triggered the lookup.
                if (platform == null) {
                    throw new IllegalStateException("No X509TrustManager available");
                }
            }
            return platform;
        }

        public final void checkClientTrusted(X509Certificate[] chain, String authType) {
            try {
                platform().checkClientTrusted(chain, authType);
            } catch (CertificateException e) {
                // Wrapping turns the checked CertificateException into an unchecked one, since
                // these methods do not declare it.
                throw new IllegalArgumentException(e);
            }
        }

        public final void checkServerTrusted(X509Certificate[] chain, String authType) {
            try {
                platform().checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public final X509Certificate[] getAcceptedIssuers() {
            return platform().getAcceptedIssuers();
        }

    }

    public static void installDefaultSocketFactory() {
        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the SSLContext use the installed defaults.
            sslcontext.init(null, null, new SecureRandom());
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
        } catch (Exception e) {
            // Any failure is only printed, and the previous default socket factory stays in place.
            e.printStackTrace();
        }
    }
}
