/*
 * Sends one request to a given host and port over a plain or TLS socket and waits for one reply,
 * each framed as a 4-byte big-endian length followed by UTF-8 bytes. sendNearRequest gets its
 * socket from initSSL when isSupportSSL is set; that socket trusts servers through TM, which
 * passes each chain to SSLCertificateManager's trust manager or the platform default. The result
 * is the reply text, or "" when the peer closes early or most errors occur, null when no TLS
 * socket could be made, and "911" on a TLS failure.
 */
package com.huawei.netopen.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.huawei.netopen.mobile.sdk.network.SSLCertificateManager;

public final class TCPUtils
{
    private static final String className = TCPUtils.class.getName();
    
    private TCPUtils()
    {
        
    }
    
    /**
     * Blocking: the connect waits up to 3 seconds and each read up to 20 seconds, so it must not
     * run on a thread that cannot wait.
     */
    public static String sendNearRequest(final String IP, final int port, final String body, final boolean isSupportSSL)
    {
        
        Logger.info(className, "sendNearRequest " + " port: " + port + " reqData: " + body + " isSupportSSL: "
            + isSupportSSL);
        
        String response = "";
        final Socket socket;
        if (isSupportSSL)
        {
            socket = initSSL();
        }
        else
        {
            socket = new Socket();
        }
        
        // Only the TLS path can give null here, when initSSL hit an error.
        if (null == socket)
        {
            Logger.error(className, "SSLSocket socket is null");
            return null;
        }
        
        OutputStream out = null;
        InputStream in = null;
        try
        {
            // Options are set before connect; SO_LINGER of 5 seconds makes close wait up to that
            // long for unsent data.
            socket.setTcpNoDelay(true);
            socket.setReuseAddress(true);
            socket.setSoTimeout(20000);
            socket.setSoLinger(true, 5);
            socket.setSendBufferSize(1024);
            socket.setReceiveBufferSize(1024);
            socket.setKeepAlive(true);
            // 业务层：4字节长度头 + 数据
            final byte[] sizeData = new byte[4];
            final byte[] requestBytes = body.getBytes("UTF-8");
            final int length = requestBytes.length;
            
            // Big-endian length header: a 300-byte body gives 00 00 01 2C.
            sizeData[3] = (byte) (length & 0x000000FF);
            sizeData[2] = (byte) ((length & 0x0000FF00) >> 8);
            sizeData[1] = (byte) ((length & 0x00FF0000) >> 16);
            sizeData[0] = (byte) (length >>> 24);
            
            // The host string is resolved by InetSocketAddress; a port outside 0 to 65535 throws
            // IllegalArgumentException, handled below.
            socket.connect(new InetSocketAddress(IP, port), 3000);
            
            
            // Header and body are copied into one buffer and sent in a single write.
            final byte[] data = new byte[requestBytes.length + 4];
            
            data[0] = sizeData[0];
            data[1] = sizeData[1];
            data[2] = sizeData[2];
            data[3] = sizeData[3];
            
            java.lang.System.arraycopy(requestBytes, 0, data, 4, requestBytes.length);
            
            out = socket.getOutputStream();
            out.write(data);
            
            in = socket.getInputStream();
            
            final byte[] responseSizeData = new byte[4];
            
            int readlen = in.read(responseSizeData, 0, 4);
            // -1 means the peer closed the connection before sending a header, and the method
            // returns "".
            if (readlen == -1)
            {
                return "";
            }
            
            // Rebuilds the reply length the same way it was sent, so bytes 00 00 01 2C give 300;
            // the buffer is sized from this value as the peer sent it.
            final int size = ((responseSizeData[0] & 0x000000FF) << 24) + ((responseSizeData[1] & 0x000000FF) << 16)
                + ((responseSizeData[2] & 0x000000FF) << 8) + (responseSizeData[3] & 0x000000FF);
            
            final byte[] responseData = new byte[size];
            
            int offset = 0;
            // Loops because one read may return fewer bytes than asked; a close in the middle of
            // the body returns "".
            while (offset < size)
            {
                readlen = in.read(responseData, offset, size - offset);
                if (readlen == -1)
                {
                    return "";
                }
                offset += readlen;
            }
            
            response = new String(responseData, "UTF-8");
            
            Logger.info(className, "respData " + response);
        }
        catch (final SSLException e)
        {
            Logger.error(className, "SSLException", e);
            return "911";
        }
        catch (final SocketException e)
        {
            
            Logger.error(className, "SocketException", e);
            
            // response is assigned only after every read has succeeded, so these handlers return
            // "" in practice.
            return response;
        }
        catch (final UnsupportedEncodingException e)
        {
            Logger.error(className, "UnsupportedEncodingException", e);
            
            return response;
            
        }
        catch (final IllegalArgumentException e)
        {
            Logger.error(className, "IllegalArgumentException", e);
            
            return response;
            
        }
        catch (final IOException e)
        {
            Logger.error(className, "", e);
            
            return response;
            
        }
        finally
        {
            FileUtil.closeIoStream(in);
            FileUtil.closeIoStream(out);
            Util.closeSocket(socket);
        }
        return response;
        
    }
    
    /**
     * https init
     * @return SSLSocket
     */
    public static Socket initSSL()
    {
        Socket socket = null;
        final SSLContext SSL_CONTEXT;
        try
        {
            SSL_CONTEXT = SSLContext.getInstance("TLS");
            final SecureRandom secureRandom = new SecureRandom();
            // No key managers are given, so no client certificate is offered; TM is the only trust
            // manager.
            SSL_CONTEXT.init(null, new X509TrustManager[] {TM}, secureRandom);
            socket = SSL_CONTEXT.getSocketFactory().createSocket();
        }
        catch (final KeyManagementException e)
        {
            Logger.error(className, "KeyManagementException", e);
        }
        catch (final UnknownHostException e)
        {
            Logger.error(className, "UnknownHostException", e);
        }
        catch (final IOException e)
        {
            Logger.error(className, "IOException", e);
        }
        catch (final NoSuchAlgorithmException e)
        {
            Logger.error(className, "NoSuchAlgorithmException", e);
        }
        return socket;
    }
    
    /**
     * Prefers the trust manager from SSLCertificateManager; otherwise takes the first
     * X509TrustManager from the platform default factory, initialised with a null KeyStore so it
     * uses the system certificate store. Throws CertificateException if neither is available.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException
    {
        final X509TrustManager loaded = SSLCertificateManager.getTrustManager();
        if (loaded != null)
        {
            return loaded;
        }
        try
        {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (final TrustManager manager : factory.getTrustManagers())
            {
                if (manager instanceof X509TrustManager)
                {
                    return (X509TrustManager) manager;
                }
            }
        }
        catch (final GeneralSecurityException e)
        {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
    
    public static final X509TrustManager TM = new X509TrustManager()
    {
        
        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            return null;
        }
        
        @Override
        public void checkServerTrusted(final X509Certificate[] chain, final String authType)
            throws CertificateException
        {
            // Looks up the delegate again on every check, so a trust manager set in
            // SSLCertificateManager later applies to the next handshake.
            defaultTrustManager().checkServerTrusted(chain, authType);
        }
        
        @Override
        public void checkClientTrusted(final X509Certificate[] chain, final String authType)
        {
            
        }
    };
    
}
