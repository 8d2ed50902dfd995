/*
 * Process-wide holder for SDK settings and login state. One eagerly created instance keeps the
 * context, the server and Xconnect addresses and ports, the locale, the domain id, the login bean
 * and the member list. Every field is volatile, so a value set on one thread is visible to later
 * reads on others. Each field is written separately, so a reader between two related setters can
 * see a new server with an old port. The static checks read the singleton directly. Init counts as
 * done only once both context and server are set, and binding is judged through the cached login
 * bean.
 */
package com.huawei.netopen.common.cache;

import android.content.Context;

import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.user.pojo.MemberInfo;

import java.util.List;
import java.util.Locale;

/**
 * SDK初始化参数与登录信息的内存缓存
 */
public final class MobileSDKInitalCache
{
    private static final MobileSDKInitalCache INSTANCE = new MobileSDKInitalCache();
    
    private volatile Context ctx;
    
    private volatile String server;
    
    private volatile int port;
    
    private volatile String xconnectServer;
    
    private volatile int xconnectPort;
    
    private volatile Locale locale;
    
    private volatile String domainId;
    
    private volatile LoginBean loginBean;
    
    private volatile List<MemberInfo> memberList;
    
    private MobileSDKInitalCache()
    {
    }
    
    public static MobileSDKInitalCache getInstance()
    {
        return INSTANCE;
    }
    
    /**
     * 是否已调用过SDK初始化方法(上下文与服务器地址已缓存)
     */
    public static boolean hasCalledInitMethod()
    {
        // Both parts must be present. A context with an empty or null server still reports false,
        // whatever order the setters ran in.
        return INSTANCE.ctx != null && !StringUtils.isEmpty(INSTANCE.server);
    }
    
    /**
     * 设备(网关MAC)是否绑定在当前登录用户下
     */
    public static boolean isBindedDeviceId(String deviceId)
    {
        // Reads the volatile field once into a local, so the null check and the lookup use the
        // same bean even if another thread replaces it meanwhile.
        LoginBean bean = INSTANCE.loginBean;
        if (bean == null || StringUtils.isEmpty(deviceId))
        {
            return false;
        }
        // A device counts as bound when the login bean maps it to a non-empty family id. An empty
        // deviceId or no login gives false before any lookup.
        return !StringUtils.isEmpty(bean.getFamilyIdByDeviceId(deviceId));
    }
    
    public Context getCtx()
    {
        return ctx;
    }
    
    public void setCtx(Context ctx)
    {
        this.ctx = ctx;
    }
    
    public String getServer()
    {
        return server;
    }
    
    public void setServer(String server)
    {
        this.server = server;
    }
    
    public int getPort()
    {
        return port;
    }
    
    public void setPort(int port)
    {
        this.port = port;
    }
    
    public String getXconnectServer()
    {
        return xconnectServer;
    }
    
    public void setXconnectServer(String xconnectServer)
    {
        this.xconnectServer = xconnectServer;
    }
    
    public int getXconnectPort()
    {
        return xconnectPort;
    }
    
    public void setXconnectPort(int xconnectPort)
    {
        this.xconnectPort = xconnectPort;
    }
    
    public Locale getLocale()
    {
        return locale;
    }
    
    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }
    
    public void setDomainId(String domainId)
    {
        this.domainId = domainId;
    }
    
    public LoginBean getLoginBean()
    {
        return loginBean;
    }
    
    public void setLoginBean(LoginBean loginBean)
    {
        this.loginBean = loginBean;
    }
    
    public List<MemberInfo> getMemberList()
    {
        return memberList;
    }
    
    public void setMemberList(List<MemberInfo> memberList)
    {
        this.memberList = memberList;
    }
}
