/*
 * Compares with a.equals(b), so a null first argument throws NullPointerException.
 */
package com.lorlevik.prolog.pub;

public class CompareService {

    public static boolean equalObjects(Object a, Object b) {
        return (a.equals(b));
    }

}
