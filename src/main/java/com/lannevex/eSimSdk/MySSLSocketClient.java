/*
 * Builds TLS pieces that check servers the same way the platform does. The socket factory's only
 * trust manager, X509, forwards every certificate check to the system default X509TrustManager,
 * and the hostname verifier forwards to the default HTTPS verifier. The default trust manager is
 * looked up once, when the class is initialised, so a lookup failure surfaces on first use of the
 * class.
 */
package com.lannevex.eSimSdk;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

public class MySSLSocketClient {

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // A null key-manager array lets the provider choose its default, and a fresh
            // SecureRandom seeds the context.
            sslContext.init(null, new TrustManager[]{X509}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure while building the context is rethrown unchecked, so callers need no try
            // block.
            throw new RuntimeException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        // Read once per call, so the returned verifier keeps using the default that was set at
        // that moment, even if the default changes later.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HostnameVerifier verifier = new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return defaultVerifier.verify(s, sslSession);
            }
        };
        return verifier;
    }

    /**
     * Initialising the factory with a null KeyStore loads the system's default trusted
     * certificates, and the first X509TrustManager found is returned.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
            // Because this is thrown during static initialisation, it surfaces as
            // ExceptionInInitializerError on first use of the class.
            throw new IllegalStateException("No X509TrustManager available");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Declared before X509, so it is already set when X509 is built, though X509 reads it only
     * when a check runs.
     */
    private static final X509TrustManager DEFAULT_TRUST_MANAGER = defaultTrustManager();

    /**
     * getSSLSocketFactory reads this field when it is called, so a value assigned later applies
     * only to factories built afterwards.
     */
    public static X509ExtendedTrustManager X509 = new X509ExtendedTrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            DEFAULT_TRUST_MANAGER.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            DEFAULT_TRUST_MANAGER.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return DEFAULT_TRUST_MANAGER.getAcceptedIssuers();
        }

        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] x509Certificates, String s, Socket socket) throws CertificateException {
            // The Socket and SSLEngine overloads use the extended check when the default manager
            // supports it, which lets the platform apply that connection's parameters; otherwise
            // they fall back to the plain check, which ignores the socket or engine.
            if (DEFAULT_TRUST_MANAGER instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) DEFAULT_TRUST_MANAGER).checkClientTrusted(x509Certificates, s, socket);
            } else {
                DEFAULT_TRUST_MANAGER.checkClientTrusted(x509Certificates, s);
            }
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] x509Certificates, String s, Socket socket) throws CertificateException {
            if (DEFAULT_TRUST_MANAGER instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) DEFAULT_TRUST_MANAGER).checkServerTrusted(x509Certificates, s, socket);
            } else {
                DEFAULT_TRUST_MANAGER.checkServerTrusted(x509Certificates, s);
            }
        }

        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] x509Certificates, String s, SSLEngine sslEngine) throws CertificateException {
            if (DEFAULT_TRUST_MANAGER instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) DEFAULT_TRUST_MANAGER).checkClientTrusted(x509Certificates, s, sslEngine);
            } else {
                DEFAULT_TRUST_MANAGER.checkClientTrusted(x509Certificates, s);
            }
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] x509Certificates, String s, SSLEngine sslEngine) throws CertificateException {
            if (DEFAULT_TRUST_MANAGER instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) DEFAULT_TRUST_MANAGER).checkServerTrusted(x509Certificates, s, sslEngine);
            } else {
                DEFAULT_TRUST_MANAGER.checkServerTrusted(x509Certificates, s);
            }
        }
    };

}
