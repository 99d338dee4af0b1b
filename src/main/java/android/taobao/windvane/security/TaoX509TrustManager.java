/*
 * Checks server certificate chains in two stages: first against a certificate read from the app's
 * assets, then with the platform's default X509 trust manager. The constructor fills both fields
 * and leaves either one null if loading it throws; checkServerTrusted reads both. If the first
 * certificate's subject name contains one of two domain suffixes, the chain is walked from the
 * leaf, and the check succeeds at the first certificate that verifies against the asset
 * certificate. Any other chain, or one where no certificate verifies, goes to the default manager.
 */
package android.taobao.windvane.security;

import android.app.Application;
import android.content.res.AssetManager;
import android.taobao.windvane.util.TaoLog;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TaoX509TrustManager implements X509TrustManager {
	/**
	 * Null when the asset failed to load, which skips the asset stage entirely.
	 */
	Certificate            m_verisignCert = null;
	/**
	 * Null when no default X509 manager was obtained, and every server check then throws.
	 */
	X509TrustManager       m_defaultMgr = null;
	
	/**
	 * Load failures are logged and swallowed, so only closing the asset stream can make
	 * construction throw.
	 */
	public TaoX509TrustManager(Application context,String assertfilename) throws Exception{
		InputStream ins = null;
		try {
			CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
			AssetManager am = context.getAssets();
			ins = am.open(assertfilename);
			m_verisignCert = cerFactory.generateCertificate(ins);
		} catch (Exception e) {
			e.printStackTrace();
			m_verisignCert = null;
			TaoLog.e("usertrack_data","1,verisign.cer load fail");
		}finally{
			if(ins != null){
				ins.close();
			}
		}
		
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            tmf.init((KeyStore) null);
            TrustManager[] tms = tmf.getTrustManagers();
            for (int i = 0; i < tms.length; ++i) {
                if (tms[i] instanceof X509TrustManager) {
                	m_defaultMgr = (X509TrustManager)tms[i];
                	break;
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
			m_defaultMgr =null;
			TaoLog.e("usertrack_data","6,got default trust fail");
		}
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// Only logs and returns, so no client chain causes an exception here.
		TaoLog.d("https","checkClientTrusted");
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		TaoLog.d("https","https verify begin");
		
		if(m_verisignCert != null){  //独立的https cert check 流程
			boolean isCheckTaobao = false;
			// An empty chain skips the asset stage and goes straight to the default manager.
			if(chain.length > 0){
				try {
					// getName() returns the whole subject DN, so the suffix can match in any
					// attribute, not only the common name.
					String certCN = chain[0].getSubjectX500Principal().getName();
					TaoLog.d("https",certCN);
					isCheckTaobao =  certCN.contains(".taobao.com");
					if(isCheckTaobao == false){
						isCheckTaobao = certCN.contains(".alipay.com");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(isCheckTaobao){
				String errMsg = "";
				// An expired or not-yet-valid certificate is rethrown at once, without falling
				// back to the default manager.
				for(int i=0;i<chain.length;++i) {
					X509Certificate c = chain[i];
				
					try {
						c.checkValidity();
					} catch (CertificateExpiredException ce) {
						throw ce;
					} catch (CertificateNotYetValidException ce) {
						throw ce;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Checks that the previous certificate was signed by this one's key; a broken
					// link ends the walk and falls back to the default manager.
					if(i > 0){
						try {
							chain[i-1].verify(c.getPublicKey());
						} catch (Exception e) {
							errMsg = e.getMessage();
							break;
						}
					}
					
					boolean errorOccur = false;
					try {
						// For a 3-certificate chain where index 0 fails here but index 1 passes,
						// the method returns at index 1 and the default manager is never asked.
						c.verify(m_verisignCert.getPublicKey());
					} catch (InvalidKeyException e) {
						errorOccur     = true;
						errMsg = e.getMessage();
					} catch (NoSuchAlgorithmException e) {
						errorOccur = true;
						errMsg = e.getMessage();
					} catch (NoSuchProviderException e) {
						errorOccur = true;
						errMsg = e.getMessage();
					} catch (SignatureException e) {
						errorOccur = true;
						errMsg = e.getMessage();
					} catch (Exception e) {
						e.printStackTrace();
						errorOccur = true;
					}
					
					if(errorOccur == false){
						TaoLog.d("https","--- verify success:"+c.getSubjectDN());
						return;
					}
				}
				
				// errMsg holds the last captured message, or stays empty if only untyped
				// exceptions occurred.
				TaoLog.d("https"," customize https verify failed:"+errMsg);
			}
		}
		
		if(m_defaultMgr != null){ //default系统去校验一下
			try{
				// A CertificateException passes through unchanged; any other exception is wrapped
				// in one.
				m_defaultMgr.checkServerTrusted(chain, authType);
			} catch (CertificateException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw new CertificateException(e);
			}
		} else {
			throw new CertificateException("default trust manager unavailable");
		}
		
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Returns null, so no accepted issuers are listed.
		return null;
	}
}
