/*
 * Extends ContactMember with pinyin data and the sortKey that PinyinComparator orders by. The
 * constructor always attaches an empty PinyinInfo, and equality adds sortKey and pinyin contents
 * to the inherited field checks.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

public class SortedContact extends ContactMember {
    public PinyinInfo pinyin;
    public String sortKey;

    public SortedContact(String name, String phone, String extra) {
        super(name, phone, extra);
        pinyin = new PinyinInfo();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        SortedContact other = (SortedContact) obj;
        if (sortKey == null) {
            if (other.sortKey != null)
                return false;
        } else if (!sortKey.equals(other.sortKey))
            return false;

        if (pinyin == null) {
            if (other.pinyin != null)
                return false;
        } else if (!pinyin.matches(other.pinyin))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((sortKey == null) ? 0 : sortKey.hashCode());
        // Only whether pinyin is null is mixed in, not its strings, so contacts that match on
        // pinyin contents still hash alike.
        result = prime * result + ((pinyin == null) ? 0 : 1);
        return result;
    }
}
