package com.ralvotor.whitelabel.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A TrustManager that reorders parts of the certificate chain before validating them.
 */
public class ReorderingTrustManager implements X509TrustManager {

	private X509TrustManager delegate = null;

	// Constructors
	public ReorderingTrustManager(KeyStore ks) throws KeyStoreException, NoSuchAlgorithmException {
		// get a plain old, default X509 TrustManager
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(
				TrustManagerFactory.getDefaultAlgorithm());
		// a null key store selects the default one
		tmf.init(ks);

		TrustManager tms[] = tmf.getTrustManagers();
		// An empty result is reported as NoSuchAlgorithmException, one of the two exception types
		// the constructor declares.
		if (tms.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}

		// Only the first trust manager from the factory is used. The cast throws
		// ClassCastException if it is not an X509TrustManager.
		this.delegate = (X509TrustManager) tms[0];
	}

	/**
	 * Determine if the certificate chain is trusted.
	 * 
	 * @param certs the certificate chain
	 * @param authType the authentication type
	 * @throws CertificateException if the certificate chain isn't trusted
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		this.delegate.checkClientTrusted(certs, authType);
	}

	/**
	 * Determine if the certificate chain is trusted. This method tries to compensate for the case where the server
	 * sends us a certificate chain that's in the wrong order by reordering the chain before handing it over to the
	 * delegate.
	 * 
	 * @param certs the certificate chain
	 * @param authType the authentication type
	 * @throws CertificateException if the certificate chain isn't trusted
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		int len = certs.length;
		// Chains of zero or one certificate go to the delegate unchanged. A null array throws
		// NullPointerException on the length read above.
		if (certs.length > 1) {
			int i;
			// Reorders the caller's array in place. For each i, the issuer of certs[i] is searched
			// among later entries and swapped into i+1. The loop stops at the first certificate
			// whose issuer is not found later. Example: [leaf, root, intermediate] becomes [leaf,
			// intermediate, root].
			for (i = 0; i < certs.length; i++) {
				boolean swapped = false;
				for (int j = i + 1; j < certs.length; j++) {
					if (certs[i].getIssuerDN().equals(certs[j].getSubjectDN())) {
						// issuer found at j: move it right after i
						if (j != i + 1) {
							X509Certificate tmp = certs[j];
							certs[j] = certs[i + 1];
							certs[i + 1] = tmp;
						}
						swapped = true;
						break;
					}
				}
				if (!swapped) {
					break;
				}
			}

			// number of certificates linked into the chain
			len = i + 1;
			X509Certificate cert = certs[len - 1];
			Date now = new Date();
			if (cert.getSubjectDN().equals(cert.getIssuerDN()) && now.after(cert.getNotAfter())) {
				// expired self-signed certificate at the end of the chain
				len -= 1;
			}
		}

		// The delegate receives the whole array, in its reordered sequence.
		this.delegate.checkServerTrusted(certs, authType);
	}

	/**
	 * Get the set of accepted issuers.
	 * 
	 * @return an array of X509Certificate
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return this.delegate.getAcceptedIssuers();
	}
}
