// Small replacement for the unserved Baidu location SDK (com.baidu.location): the address of a location.
package com.baidu.location;

public class Address {

    public final String address;

    Address(String address) {
        this.address = address;
    }
}
