/*
 * Builds the TLS trust settings the SDK uses from certificates supplied as a stream. init parses
 * every X.509 certificate in the stream into an empty in-memory KeyStore, takes the first
 * X509TrustManager that the default factory creates from it, and wraps that manager in a TLS
 * SSLContext. The two results are published through volatile fields. OkHttpQueue.getClient reads
 * them and rebuilds its client when the context object changes. Until init succeeds both getters
 * return null.
 */
package com.huawei.netopen.mobile.sdk.network;

import com.huawei.netopen.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 信任证书管理: 由initSsl读入的X.509证书(PEM或DER)构造SSLContext, 供SDK的HTTPS与Socket连接使用
 */
public final class SSLCertificateManager
{
    private static final String TAG = SSLCertificateManager.class.getName();
    
    /**
     * Replaced as a whole on each successful init, which lets readers detect a change by identity.
     */
    private static volatile SSLContext sslContext;
    
    /**
     * Only the certificates loaded by the last successful init are in the store behind this
     * manager.
     */
    private static volatile X509TrustManager trustManager;
    
    private SSLCertificateManager()
    {
    }
    
    /**
     * 读入信任证书并生成SSLContext; 读入失败时保持原有设置并抛出异常
     */
    public static synchronized void init(InputStream trustStream) throws GeneralSecurityException, IOException
    {
        // The stream is always closed in the finally block, whether init succeeds or fails.
        try
        {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // Reads every certificate in the stream, not just the first.
            Collection<? extends Certificate> certificates = factory.generateCertificates(trustStream);
            if (certificates.isEmpty())
            {
                // An empty stream is rejected, and the previous settings are left untouched.
                throw new GeneralSecurityException("no certificate in trust material");
            }
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, so no other certificates are added.
            keyStore.load(null, null);
            int index = 0;
            for (Certificate certificate : certificates)
            {
                // Aliases are numbered trust0, trust1 and so on, in the order the factory returned
                // the certificates.
                keyStore.setCertificateEntry("trust" + index++, certificate);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            X509TrustManager x509TrustManager = null;
            for (TrustManager tm : tmf.getTrustManagers())
            {
                if (tm instanceof X509TrustManager)
                {
                    x509TrustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (x509TrustManager == null)
            {
                throw new GeneralSecurityException("no X509TrustManager");
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {x509TrustManager}, null);
            // The fields are assigned only after every step has succeeded, so a failure leaves the
            // old settings in place. The trust manager is written before the context, so a reader
            // that sees the new context also sees the matching manager.
            trustManager = x509TrustManager;
            sslContext = context;
            Logger.info(TAG, "trust material loaded, certificates: " + certificates.size());
        }
        finally
        {
            try
            {
                trustStream.close();
            }
            catch (IOException e)
            {
                // A failure to close the stream is only logged, so it does not replace an
                // exception from the try block.
                Logger.error(TAG, "close trust stream", e);
            }
        }
    }
    
    /**
     * initSsl成功前为null
     */
    public static SSLContext getSslContext()
    {
        return sslContext;
    }
    
    public static X509TrustManager getTrustManager()
    {
        return trustManager;
    }
}
