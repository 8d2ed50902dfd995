/*
 * Wraps another SSLSocketFactory so that every socket it hands out has its enabled protocols
 * reduced to those listed in SAFE_PROTOCOLS. Cipher suite queries and socket creation go straight
 * to the delegate, and each createSocket result then passes through restrict before it is
 * returned.
 */
package com.huawei.netopen.mobile.sdk.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 包装SSLSocketFactory, 创建的连接只启用TLSv1.2及以上协议
 */
public class CustomSslSocketFactory extends SSLSocketFactory
{
    /**
     * Protocol names are compared by exact string match against what the socket reports as
     * supported.
     */
    private static final List<String> SAFE_PROTOCOLS = Arrays.asList("TLSv1.2", "TLSv1.3");
    
    private final SSLSocketFactory delegate;
    
    public CustomSslSocketFactory(SSLSocketFactory delegate)
    {
        this.delegate = delegate;
    }
    
    @Override
    public String[] getDefaultCipherSuites()
    {
        return delegate.getDefaultCipherSuites();
    }
    
    @Override
    public String[] getSupportedCipherSuites()
    {
        return delegate.getSupportedCipherSuites();
    }
    
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        return restrict(delegate.createSocket(s, host, port, autoClose));
    }
    
    @Override
    public Socket createSocket() throws IOException
    {
        // The unconnected socket is restricted too, so its protocols are set before any later
        // connect and handshake.
        return restrict(delegate.createSocket());
    }
    
    @Override
    public Socket createSocket(String host, int port) throws IOException
    {
        return restrict(delegate.createSocket(host, port));
    }
    
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
    {
        return restrict(delegate.createSocket(host, port, localHost, localPort));
    }
    
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        return restrict(delegate.createSocket(host, port));
    }
    
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException
    {
        return restrict(delegate.createSocket(address, port, localAddress, localPort));
    }
    
    private Socket restrict(Socket socket)
    {
        // Sockets that are not SSLSocket come back unchanged.
        if (socket instanceof SSLSocket)
        {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> enabled = new ArrayList<String>();
            // The supported protocols keep the socket's own order. Example: supported TLSv1,
            // TLSv1.1 and TLSv1.2 gives TLSv1.2 alone; supported TLSv1.2 and TLSv1.3 enables both.
            for (String protocol : sslSocket.getSupportedProtocols())
            {
                if (SAFE_PROTOCOLS.contains(protocol))
                {
                    enabled.add(protocol);
                }
            }
            // When none of the supported protocols match, setEnabledProtocols is not called and
            // the socket keeps the delegate's settings.
            if (!enabled.isEmpty())
            {
                sslSocket.setEnabledProtocols(enabled.toArray(new String[enabled.size()]));
            }
        }
        return socket;
    }
}
