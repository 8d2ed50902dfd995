// Small replacement for the unserved Baidu location SDK (com.baidu.location): the listener a
// LocationClient hands each location to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
