// Small replacement for the unserved Baidu location SDK (com.baidu.location): a point of interest near
// the location.
package com.baidu.location;

/**
 * Holds only a name, while Baidu's Poi also gives getId and getRank.
 */
public class Poi {

    private final String name;

    Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
