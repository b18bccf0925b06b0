/*
 * Implements X509TrustManager by passing every certificate check and the accepted-issuer list to
 * the platform's default X509TrustManager, which is looked up on first use and then cached.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@CodeGroup (value="cezanne-core")
public class TrustAllTrustManager implements X509TrustManager {
    private X509TrustManager delegate;

    // Synchronized so concurrent first calls set the delegate once. Initialising the factory with
    // a null KeyStore selects the platform's default trust store, and the first X509TrustManager
    // it offers is kept.
    private synchronized X509TrustManager platformTrustManager() throws CertificateException {
        if (delegate == null) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        delegate = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            if (delegate == null)
                throw new CertificateException("No X509TrustManager available");
        }
        return delegate;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers(){
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // A lookup failure gives an empty issuer array instead of an exception, since
            // getAcceptedIssuers cannot throw CertificateException.
            return new X509Certificate[0];
        }
    }
    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        // If the lookup fails, the CertificateException propagates, so the certificates are
        // rejected rather than accepted.
        platformTrustManager().checkClientTrusted(certs, authType);
    }
    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(certs, authType);
    }
}
