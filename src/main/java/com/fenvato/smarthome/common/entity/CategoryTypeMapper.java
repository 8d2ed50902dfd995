/*
 * Maps a category type name, ignoring case, to a fixed int code from 0 to 5, and returns -1 for
 * null or any other name.
 */
package com.fenvato.smarthome.common.entity;

public class CategoryTypeMapper {

    public static int parseCategoryType(String categoryType) {
        // Matches the literal spellings below, apart from case. Calling equalsIgnoreCase on a
        // constant returns false for null, so null falls through to -1.
        if ("HOME_NETWOEK".equalsIgnoreCase(categoryType)) {
            return 0;
        } else if ("APP".equalsIgnoreCase(categoryType)) {
            return 1;
        } else if ("DEVICE_LIST".equalsIgnoreCase(categoryType)) {
            return 2;
        } else if ("WIDGET".equalsIgnoreCase(categoryType)) {
            return 3;
        } else if ("APP_STORE".equalsIgnoreCase(categoryType)) {
            return 4;
        } else if ("HARDWARE_STORE".equalsIgnoreCase(categoryType)) {
            return 5;
        } else {
            return -1;
        }
    }
}
