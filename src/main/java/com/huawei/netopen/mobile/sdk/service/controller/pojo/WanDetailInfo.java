package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for the details of one WAN connection. Every field crosses the parcel by
 * position, not by name, so the write order and the read order must stay identical.
 */
public class WanDetailInfo implements Parcelable
{
    private String index;
    
    private String ifName;
    
    private String serviceList;
    
    private String connectionType;
    
    private int vlanId;
    
    private int ieee8021p;
    
    private String connectionStatus;
    
    private String ipAddress;
    
    private String subNetMask;
    
    private String gateway;
    
    private String dns1;
    
    private String dns2;
    
    private String ipv6ConnectionStatus;
    
    private String ipv6IpAddress;
    
    private String ipv6PrefixLength;
    
    private String ipv6Gateway;
    
    private String ipv6Dns1;
    
    private String ipv6Dns2;
    
    private String ipv6Prefix;
    
    private String ipProtocol;
    
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later value, and the two int slots would
     * then be read from string data.
     */
    public static final Parcelable.Creator<WanDetailInfo> CREATOR = new Parcelable.Creator<WanDetailInfo>()
    {
        public WanDetailInfo createFromParcel(Parcel source)
        {
            // Builds the object through its setters. A field that was null when written comes back
            // as null.
            WanDetailInfo wanDetail = new WanDetailInfo();
            wanDetail.setIndex(source.readString());
            wanDetail.setIfName(source.readString());
            wanDetail.setServiceList(source.readString());
            wanDetail.setConnectionType(source.readString());
            // vlanId and ieee8021p are the only ints, and they sit between connectionType and
            // connectionStatus. The write side keeps them in the same place, even though their
            // getters appear far apart in this class.
            wanDetail.setVlanId(source.readInt());
            wanDetail.setIeee8021p(source.readInt());
            wanDetail.setConnectionStatus(source.readString());
            wanDetail.setIpAddress(source.readString());
            wanDetail.setSubNetMask(source.readString());
            wanDetail.setGateway(source.readString());
            wanDetail.setDns1(source.readString());
            wanDetail.setDns2(source.readString());
            wanDetail.setIpv6ConnectionStatus(source.readString());
            wanDetail.setIpv6IpAddress(source.readString());
            wanDetail.setIpv6PrefixLength(source.readString());
            wanDetail.setIpv6Gateway(source.readString());
            wanDetail.setIpv6Dns1(source.readString());
            wanDetail.setIpv6Dns2(source.readString());
            // setIpv6Prifix stores into ipv6Prefix, which writeToParcel writes as its
            // second-to-last string. Keep this call directly before setIpProtocol.
            wanDetail.setIpv6Prifix(source.readString());
            wanDetail.setIpProtocol(source.readString());
            return wanDetail;
        }
        
        public WanDetailInfo[] newArray(int size)
        {
            return new WanDetailInfo[size];
        }
    };
    
    @Override
    public int describeContents()
    {
        // Returns 0 because the parcel carries only strings and ints, with no file descriptors.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order is the wire layout read back by CREATOR: 4 strings, 2 ints, then 14 strings.
        // Null strings are allowed.
        dest.writeString(this.index);
        dest.writeString(this.ifName);
        dest.writeString(this.serviceList);
        dest.writeString(this.connectionType);
        // Unset ints are written as their default 0, so a reader cannot tell "not set" from an
        // actual 0.
        dest.writeInt(this.vlanId);
        dest.writeInt(this.ieee8021p);
        dest.writeString(this.connectionStatus);
        dest.writeString(this.ipAddress);
        dest.writeString(this.subNetMask);
        dest.writeString(this.gateway);
        dest.writeString(this.dns1);
        dest.writeString(this.dns2);
        dest.writeString(this.ipv6ConnectionStatus);
        dest.writeString(this.ipv6IpAddress);
        dest.writeString(this.ipv6PrefixLength);
        dest.writeString(this.ipv6Gateway);
        dest.writeString(this.ipv6Dns1);
        dest.writeString(this.ipv6Dns2);
        // The field is ipv6Prefix, but its accessors are spelled getIpv6Prifix and setIpv6Prifix.
        dest.writeString(this.ipv6Prefix);
        dest.writeString(this.ipProtocol);
        
    }
    
    /**
     * @return the index
     */
    public String getIndex()
    {
        return index;
    }
    
    /**
     * @param index the index to set
     */
    public void setIndex(String index)
    {
        this.index = index;
    }
    
    /**
     * @return the ifName
     */
    public String getIfName()
    {
        return ifName;
    }
    
    /**
     * @param ifName the ifName to set
     */
    public void setIfName(String ifName)
    {
        this.ifName = ifName;
    }
    
    /**
     * @return the serviceList
     */
    public String getServiceList()
    {
        return serviceList;
    }
    
    /**
     * @param serviceList the serviceList to set
     */
    public void setServiceList(String serviceList)
    {
        this.serviceList = serviceList;
    }
    
    /**
     * @return the connectionType
     */
    public String getConnectionType()
    {
        return connectionType;
    }
    
    /**
     * @param connectionType the connectionType to set
     */
    public void setConnectionType(String connectionType)
    {
        this.connectionType = connectionType;
    }
    
    /**
     * @return the vlanId
     */
    public int getVlanId()
    {
        return vlanId;
    }
    
    /**
     * @param vlanId the vlanId to set
     */
    public void setVlanId(int vlanId)
    {
        this.vlanId = vlanId;
    }
    
    /**
     * @return the connectionStatus
     */
    public String getConnectionStatus()
    {
        return connectionStatus;
    }
    
    /**
     * @param connectionStatus the connectionStatus to set
     */
    public void setConnectionStatus(String connectionStatus)
    {
        this.connectionStatus = connectionStatus;
    }
    
    /**
     * @return the ipAddress
     */
    public String getIpAddress()
    {
        return ipAddress;
    }
    
    /**
     * @param ipAddress the ipAddress to set
     */
    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }
    
    /**
     * @return the subNetMask
     */
    public String getSubNetMask()
    {
        return subNetMask;
    }
    
    /**
     * @param subNetMask the subNetMask to set
     */
    public void setSubNetMask(String subNetMask)
    {
        this.subNetMask = subNetMask;
    }
    
    /**
     * @return the gateway
     */
    public String getGateway()
    {
        return gateway;
    }
    
    /**
     * @param gateway the gateway to set
     */
    public void setGateway(String gateway)
    {
        this.gateway = gateway;
    }
    
    /**
     * @return the dns1
     */
    public String getDns1()
    {
        return dns1;
    }
    
    /**
     * @param dns1 the dns1 to set
     */
    public void setDns1(String dns1)
    {
        this.dns1 = dns1;
    }
    
    /**
     * @return the dns2
     */
    public String getDns2()
    {
        return dns2;
    }
    
    /**
     * @param dns2 the dns2 to set
     */
    public void setDns2(String dns2)
    {
        this.dns2 = dns2;
    }
    
    /**
     * @return the ipv6ConnectionStatus
     */
    public String getIpv6ConnectionStatus()
    {
        return ipv6ConnectionStatus;
    }
    
    /**
     * @param ipv6ConnectionStatus the ipv6ConnectionStatus to set
     */
    public void setIpv6ConnectionStatus(String ipv6ConnectionStatus)
    {
        this.ipv6ConnectionStatus = ipv6ConnectionStatus;
    }
    
    /**
     * @return the ipv6IpAddress
     */
    public String getIpv6IpAddress()
    {
        return ipv6IpAddress;
    }
    
    /**
     * @param ipv6IpAddress the ipv6IpAddress to set
     */
    public void setIpv6IpAddress(String ipv6IpAddress)
    {
        this.ipv6IpAddress = ipv6IpAddress;
    }
    
    /**
     * @return the ipv6PrefixLength
     */
    public String getIpv6PrefixLength()
    {
        return ipv6PrefixLength;
    }
    
    /**
     * @param ipv6PrefixLength the ipv6PrefixLength to set
     */
    public void setIpv6PrefixLength(String ipv6PrefixLength)
    {
        this.ipv6PrefixLength = ipv6PrefixLength;
    }
    
    /**
     * @return the ipv6Gateway
     */
    public String getIpv6Gateway()
    {
        return ipv6Gateway;
    }
    
    /**
     * @param ipv6Gateway the ipv6Gateway to set
     */
    public void setIpv6Gateway(String ipv6Gateway)
    {
        this.ipv6Gateway = ipv6Gateway;
    }
    
    /**
     * @return the ipv6Dns1
     */
    public String getIpv6Dns1()
    {
        return ipv6Dns1;
    }
    
    /**
     * @param ipv6Dns1 the ipv6Dns1 to set
     */
    public void setIpv6Dns1(String ipv6Dns1)
    {
        this.ipv6Dns1 = ipv6Dns1;
    }
    
    /**
     * @return the ipv6Dns2
     */
    public String getIpv6Dns2()
    {
        return ipv6Dns2;
    }
    
    /**
     * @param ipv6Dns2 the ipv6Dns2 to set
     */
    public void setIpv6Dns2(String ipv6Dns2)
    {
        this.ipv6Dns2 = ipv6Dns2;
    }
    
    /**
     * @return the ipv6Prifix
     */
    public String getIpv6Prifix()
    {
        return ipv6Prefix;
    }
    
    /**
     * @param ipv6Prifix the ipv6Prifix to set
     */
    public void setIpv6Prifix(String ipv6Prifix)
    {
        this.ipv6Prefix = ipv6Prifix;
    }
    
    /**
     * @return the ieee8021p
     */
    public int getIeee8021p()
    {
        return ieee8021p;
    }
    
    /**
     * @param ieee8021p the ieee8021p to set
     */
    public void setIeee8021p(int ieee8021p)
    {
        this.ieee8021p = ieee8021p;
    }
    
    /**
     * @return the ipProtocol
     */
    public String getIpProtocol()
    {
        return ipProtocol;
    }
    
    /**
     * @param ipProtocol the ipProtocol to set
     */
    public void setIpProtocol(String ipProtocol)
    {
        this.ipProtocol = ipProtocol;
    }
    
}
