/*
 * Holds one contact's name, raw phone, a normalized phone and an extra string, with value equality
 * over all four fields. The three-argument constructor derives the normalized phone by stripping
 * every dash and whitespace character. equals and hashCode read the same four fields, so equal
 * contacts hash alike and work as set or map keys.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

public class ContactMember {
    public String name;
    public String phone;
    /**
     * Set only by the three-argument constructor; stays null with the no-argument constructor or a
     * null phone.
     */
    public String normalizedPhone;
    public String extra;

    public ContactMember() {
    }

    public ContactMember(String name, String phone, String extra) {
        this.name = name;
        this.phone = phone;
        this.extra = extra;
        // A null phone leaves normalizedPhone null; otherwise "138-0000 0000" becomes
        // "13800000000".
        if (phone != null)
            normalizedPhone = phone.replaceAll("\\-|\\s", "");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a SortedContact never equals a plain ContactMember with the same
        // fields.
        if (getClass() != obj.getClass())
            return false;
        ContactMember other = (ContactMember) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (phone == null) {
            if (other.phone != null)
                return false;
        } else if (!phone.equals(other.phone))
            return false;
        if (normalizedPhone == null) {
            if (other.normalizedPhone != null)
                return false;
        } else if (!normalizedPhone.equals(other.normalizedPhone))
            return false;
        if (extra == null) {
            if (other.extra != null)
                return false;
        } else if (!extra.equals(other.extra))
            return false;
        return true;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((phone == null) ? 0 : phone.hashCode());
        result = prime * result
                + ((normalizedPhone == null) ? 0 : normalizedPhone.hashCode());
        result = prime * result + ((extra == null) ? 0 : extra.hashCode());
        return result;
    }
}
