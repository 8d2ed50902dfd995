/*
 * Sorts a list in place by way of an array copy.
 */
package com.fenvato.smarthome.common.utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/**
 * 列表排序工具类
 */

public final class ListSorter {
    public static void sortList(List objList, Comparator comparator) {
        Object objArray[] = objList.toArray();
        Arrays.sort(objArray, comparator);
        int i = 0;
        for (ListIterator objListIterator = objList.listIterator(); objListIterator.hasNext();) {
            objListIterator.next();
            // Writing back through ListIterator.set keeps the caller's list instance. It works for
            // fixed-size lists that allow set but not add or remove; a null comparator sorts by
            // natural ordering.
            objListIterator.set(objArray[i]);
            i++;
        }

    }

    public ListSorter() {
    }
}
