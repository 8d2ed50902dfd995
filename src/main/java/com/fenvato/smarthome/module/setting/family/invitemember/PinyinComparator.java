/*
 * Orders SortedContact entries by sortKey: "@" keys go before all others, "#" keys go after all
 * others, and every other pair is compared as plain strings.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

import java.io.Serializable;
import java.util.Comparator;

public class PinyinComparator implements Serializable, Comparator<SortedContact> {
    private static final long serialVersionUID = 1;

    @Override
    public int compare(SortedContact lhs, SortedContact rhs) {
        // Two "@" keys or two "#" keys tie; otherwise "@" against "#" yields -1 from the next
        // branch.
        if (("@".equals(lhs.sortKey) || "#".equals(lhs.sortKey)) && lhs.sortKey.equals(rhs.sortKey))
            return 0;
        else if ("@".equals(lhs.sortKey) || "#".equals(rhs.sortKey))
            return -1;
        else if ("#".equals(lhs.sortKey) || "@".equals(rhs.sortKey))
            return 1;
        else
            return lhs.sortKey.compareTo(rhs.sortKey);
    }
}
