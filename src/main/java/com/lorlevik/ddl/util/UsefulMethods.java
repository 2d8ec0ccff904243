package com.lorlevik.ddl.util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.SimpleTimeZone;
import java.util.Vector;

/**
 * A collection of useful methods that are used in multiple places within DDL
 * components.
 */
public final class UsefulMethods {

    /**
     * Used to determine if two Objects are equal where at least one of the
     * objects is a Double.
     */
    public static final double SMALL_NUMBER = 0.0000000001;

    /**
     * Compares two arrays element by element. Allows nulls and Longs vs
     * Integers; a null array equals an empty one.
     */
    public static boolean xequals(Object[] x, Object[] y) {
        // The same reference, including both null, is equal without reading any lengths.
        if (x == y) {
            return true;
        }
        // A null array counts as length zero, so null and an empty array compare equal.
        int len0 = (x == null) ? 0 : x.length;
        int len1 = (y == null) ? 0 : y.length;
        if (len0 != len1) {
            return false;
        }

        for (int idx = 0; idx < len0; idx++) {
            // Elements go through the Object overload, so Integer 1 matches Long 1 and doubles are
            // compared within SMALL_NUMBER.
            if (!xequals(x[idx], y[idx])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determines if two vector are equal. A null vector equals an empty one.
     */
    public static boolean xequals(Vector x, Vector y) {
        if (x == y) {
            return true;
        }
        if ((x == null && y == null)) {
            return true;
        }
        // The earlier checks have already handled both being null, so this case is a null x
        // against an empty y.
        if ((x == null && y.isEmpty())) {
            return true;
        }
        if ((x != null && x.isEmpty() && y == null)) {
            return true;
        }
        // Past the null and empty cases, a single null against a non-empty vector is unequal.
        if (x == null || y == null) {
            return false;
        }
        int len0 = x.size();
        int len1 = y.size();

        if (len1 != len0) {
            return false;
        }

        for (int idx = 0; idx < len0; idx++) {
            if (!xequals(x.elementAt(idx), y.elementAt(idx))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles nulls, and converts between a smaller Number object and a larger
     * Number object.
     */
    public static boolean xequals(Object x, Object y) {
        if (x == y) {
            return true;
        }
        // Only one side can be null here, so this always returns false.
        if (x == null || y == null) {
            return x == y;
        }

        if (x instanceof Number && y instanceof Number) {
            Class xClass = x.getClass();
            Class yClass = y.getClass();
            // If either side is a Float or a Double, the values are compared as doubles with an
            // absolute tolerance. Double 1.0 equals Integer 1. Float 0.1f widens to about
            // 0.10000000149, which differs from Double 0.1 by about 1.5e-9, so they are unequal.
            if (xClass == Double.class || xClass == Float.class
                    || yClass == Double.class || yClass == Float.class) {
                double diff = ((Number) x).doubleValue()
                        - ((Number) y).doubleValue();
                return Math.abs(diff) < SMALL_NUMBER;
            } else {

                // Other Numbers compare by longValue, so Short 5, Integer 5 and Long 5 are all
                // equal.
                return ((Number) x).longValue() == ((Number) y).longValue();
            }
        }

        // Non-numbers, and a Number against a non-Number, fall back to x.equals(y).
        return x.equals(y);
    }

    /**
     * Creates a vector of the elements in an enumeration.
     * 
     * @param enumeration is the enumeration to convert.
     * @return the elements of the enumeration in a vector.
     */
    public static Vector makeVector(Enumeration enumeration) {
        Vector vector = new Vector();
        // A null enumeration gives an empty vector, never null.
        if (enumeration == null) {
            return vector;
        }
        while (enumeration.hasMoreElements()) {
            vector.addElement(enumeration.nextElement());
        }
        return vector;
    }

    /**
     * Creates a vector of the elements in an array of Objects.
     * 
     * @param array is the array to convert.
     * @return the elements in array as a vector.
     */
    public static Vector makeVector(Object[] array) {
        // A null array gives an empty vector, never null.
        int len = (array == null) ? 0 : array.length;
        Vector vector = new Vector(len);
        for (int i = 0; i < len; i++) {
            vector.addElement(array[i]);
        }
        return vector;
    }

    /**
     * Creates an array of the elements in a vector.
     * 
     * @param vector is the vector to convert.
     * @return the elements in vector as an array.
     */
    public static Object[] makeArray(Vector vector) {
        // The vector must not be null.
        Object array[] = new Object[vector.size()];
        vector.copyInto(array);
        return array;
    }

    /**
     * Creates an array of the elements in a vector in reverse order.
     * 
     * @param vector is the vector to convert.
     * @return the elements in vector as an array.
     */
    public static Object[] makeReversedArray(Vector vector) {
        Object array[] = new Object[vector.size()];
        int from = 0;
        // from walks forward while to walks backward, so a vector [v0, v1, v2] gives [v2, v1, v0].
        // An empty vector gives an empty array.
        for (int to = array.length - 1; from < array.length; from++, to--) {
            array[from] = vector.elementAt(to);
        }
        return array;
    }

    /**
     * Creates an array of the elements in a enumeration.
     * 
     * @param enumeration is the enumeration to convert.
     * @return the elements in enumeration as an array.
     */
    public static Object[] makeArray(Enumeration enumeration) {
        return makeArray(makeVector(enumeration));
    }

    /**
     * Given an existing array, creates a new array with a new object.
     * 
     * @param array is the original array.
     * @param newObject is the object to append to the original array.
     * @return the new array.
     */
    public static Object[] makeArray(Object[] array, Object newObject) {
        // The array must not be null. The original array is left unchanged and a new array one
        // element longer is returned.
        Object newArray[] = new Object[array.length + 1];
        System.arraycopy(array, 0, newArray, 0, array.length);
        newArray[array.length] = newObject;
        return newArray;
    }

    /**
     * Creates a hashtable of the elements in an array.
     * 
     * @param array is the array of objects to convert into a hashtable.
     * @return the hashtable filled with the objects in the array. The key and
     *         value are the same.
     */
    public static Hashtable makeHashtable(Object[] array) {
        // A null or empty array gives an empty table, never null. Null elements are skipped
        // because Hashtable rejects null keys, and duplicate elements collapse into one entry.
        if (array == null || array.length == 0) {
            return new Hashtable(1);
        } else {
            Hashtable hashtable = new Hashtable(array.length);
            for (int i = 0; i < array.length; i++) {
                Object obj = array[i];
                if (obj != null) {
                    hashtable.put(obj, obj);
                }
            }
            return hashtable;
        }
    }

    /**
     * Replaces all occurrences of one string within another with a given
     * string.
     * 
     * @param orig is the string to do substitutions on.
     * @param old is an occurrence of this substring within orig is to be
     *        replaced with nuova.
     * @param nuova is the string that will replace old in orig.
     * @return a new string built from orig with all occcurrences of old
     *         replaced by nuova.
     * @exception NullPointerException if any of the parameters are null.
     */
    public static String replace(String orig, String old, String nuova) {
        if (orig == null || old == null || nuova == null) {
            throw new NullPointerException("Null parameter");
        }

        int idx = orig.indexOf(old);
        if (idx < 0 || old.length() == 0) {
            // With no occurrence, or an empty old, orig itself is returned without copying.
            return orig;
        }

        // prev marks the start of the text not yet copied. The search resumes after each replaced
        // occurrence, so matches never overlap and nuova is never rescanned. For example,
        // replace("aaa", "aa", "b") gives "ba".
        int prev = 0;
        int oldLen = old.length();
        StringBuffer buf = new StringBuffer(orig.length() * 2);
        while (idx >= 0) {
            buf.append(orig.substring(prev, idx));
            buf.append(nuova);

            prev = idx + oldLen;
            idx = orig.indexOf(old, prev);
        }
        buf.append(orig.substring(prev));

        return buf.toString();
    }

    /**
     * Replaces a pathname's directory separator characters with a platform
     * specific character.
     * 
     * @param pathname string for which to replace specific characters.
     * @return the input string with forward and back slashes replaced with the
     *         File.separator string.
     */
    public static String replaceFileSeparator(String pathname) {
        // Both kinds of slash end up as File.separator whichever one the platform uses. For
        // example, a\b/c becomes a/b/c where the separator is "/".
        String result = replace(pathname, "\\", File.separator);
        result = replace(result, "/", File.separator);
        return result;
    }

    /**
     * returns Object[] with first instance of object that matches object
     * removed.
     */
    public static Object[] removeFromArray(Object[] array, Object obj) {
        // Only the first match found by indexOf is removed. With no match, the same array
        // instance, possibly null, is returned.
        int len = (array == null) ? 0 : array.length;

        Object[] newArray = array;
        int idx = indexOf(array, obj);
        if (0 <= idx && idx < len) {
            newArray = new Object[len - 1];
            // This copies the head, then shifts the tail left by one. With len 4 and idx 1,
            // element 0 is copied, then elements 2 and 3 move to positions 1 and 2.
            System.arraycopy(array, 0, newArray, 0, idx);
            System.arraycopy(array, idx + 1, newArray, idx, len - idx - 1);
        }
        return newArray;
    }

    /*
     * Find position of obj in array - if present. Return -1 if not found.
     */
    public static int indexOf(Object[] array, Object obj) {
        int len = (array == null) ? 0 : array.length;

        for (int idx = 0; idx < len; idx++) {
            // xequals is used, so Integer 3 finds Long 3 and a null obj finds the first null
            // element.
            if (xequals(obj, array[idx])) {
                return idx;
            }
        }

        return -1;
    }

    /**
     * Removes duplicates in place and returns the same vector, or null for null. Elements come
     * back in HashSet order, so the original order is not kept.
     */
    public static Vector removeDuplicates(Vector v) {
        if (v != null) {
            HashSet h = new HashSet(v);
            v.removeAllElements();
            v.addAll(h);
        }
        return v;
    }

    /**
     * Creates an array of the first "len0" elements of array 1 and the first
     * "len1" elements of array2.
     * 
     * @param array1 is the left hand array.
     * @param len0 is the number of elements in array1 to concatenate.
     * @param array2 is the right hand array.
     * @param len1 is the number of elements in array2 to concatenate.
     * @return the concatenated array.
     */
    public static byte[] concat(byte[] array1, int len0, byte[] array2,
            int len1) {
        // len0 and len1 must lie within their arrays, or arraycopy throws. The result has length
        // len0 + len1.
        byte[] array0 = new byte[len0 + len1];
        System.arraycopy(array1, 0, array0, 0, len0);
        System.arraycopy(array2, 0, array0, len0, len1);
        return array0;
    }

    /**
     * Returns the number of bytes needed to represent a list of characters in
     * UTF-8.
     * 
     * @param str is the string to compute the UTF-8 length for.
     * @return the length of str encoded using UTF-8.
     */
    public static int strlenUTF8(String str) {
        int len = str.length();
        int utflen = 0;

        // Each char is counted on its own, a surrogate pair as one 4-byte character. For example,
        // "aé" gives 1 + 2 = 3.
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            if (c <= 0x007f) {
                utflen++;
            } else if (c <= 0x07ff) {
                utflen += 2;
            } else if (Character.isHighSurrogate(c) && i + 1 < len
                    && Character.isLowSurrogate(str.charAt(i + 1))) {
                utflen += 4;
                i++;
            } else if (c <= 0xffff) {
                utflen += 3;
            } else if (c <= 0x7ffff) {
                utflen += 4;
            } else {
                throw new RuntimeException(
                        "Character is a way too big: " + Long.toHexString(c));
            }
        }
        return utflen;
    }

    /**
     * Returns a date formatted using the GMT timezone.
     * 
     * @param date is the date to convert into a String.
     * @return a GMT formatted string.
     */
    public static String toGMTString(Date date) {
        // A new formatter is built on every call because a SimpleDateFormat must not be shared
        // across threads.
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("dd MM yyyy HH:mm:ss z");
        // A fixed zero offset keeps the output independent of the default time zone.
        dateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return dateFormat.format(date);
    }

    /**
     * Adds two numeric objects and returns the result. The object returned is
     * an Integer, Long or Double.
     * 
     * @param o0 is the left hand operand.
     * @param o1 is the right hand side operand.
     * @return the result of the operation as a Number object.
     */
    public static Number add(Number o0, Number o1) {
        Number n;
        // Only Short, Integer and Long count as integral; everything else is added as a double.
        // The result is an Integer only when neither operand is a Long and the sum lies strictly
        // inside the int range. Integer 2 + Integer 3 gives Integer 5, while Integer 2 + Long 3
        // gives Long 5.
        if (isIntegral(o0) && isIntegral(o1)) {
            long sum = o0.longValue() + o1.longValue();
            if (Integer.MIN_VALUE < sum && sum < Integer.MAX_VALUE
                    && !(o0 instanceof Long) && !(o1 instanceof Long)) {
                int isum = (int) sum;
                n = Integer.valueOf(isum);
            } else {
                n = Long.valueOf(sum);
            }
        } else {
            double dsum = o0.doubleValue() + o1.doubleValue();
            n = Double.valueOf(dsum);
        }
        return n;
    }

    /**
     * Uses the same type rules as add. Integer 3 * Integer 4 gives Integer 12, and any Long
     * operand gives a Long.
     */
    public static Number multiply(Number o0, Number o1) {
        Number n;
        if (isIntegral(o0) && isIntegral(o1)) {
            long product = o0.longValue() * o1.longValue();
            if (Integer.MIN_VALUE < product && product < Integer.MAX_VALUE
                    && !(o0 instanceof Long) && !(o1 instanceof Long)) {
                int i = (int) product;
                n = Integer.valueOf(i);
            } else {
                n = Long.valueOf(product);
            }
        } else {
            double product = o0.doubleValue() * o1.doubleValue();
            n = Double.valueOf(product);
        }
        return n;
    }

    private static boolean isIntegral(Number o) {
        return o instanceof Short || o instanceof Integer || o instanceof Long;
    }

    public static Object executeMethod(String methodName, String classname,
            Object object, java.lang.Class[] pts, Object[] arg)
            throws ClassNotFoundException, java.lang.NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        // getMethod finds only public methods. A null object invokes a static method, as
        // Method.invoke defines.
        Class myClass = Class.forName(classname);
        Method method = myClass.getMethod(methodName, pts);
        Object result = method.invoke(object, arg);
        return result;
    }

}
