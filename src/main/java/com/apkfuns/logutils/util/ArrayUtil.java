/*
 * Renders any array, including nested and primitive arrays, as a readable string for logging. The
 * dimension count and component code are both read from the array's default toString, which begins
 * with its type descriptor, as in "[[I" for int[][]. arrayToString hands a fresh StringBuilder to
 * appendArray. That method recurses through the outer dimensions and formats the innermost one
 * according to its component code.
 */
package com.apkfuns.logutils.util;

import java.util.Arrays;

/**
 * Array Utils
 */

public final class ArrayUtil {

    /**
     * 获取数组维度
     *
     * @param array 数组
     * @return 数组维度 ([[[ -> 3)
     */
    public static int getDimensionCount(Object array) {
        int i;
        // Counts the leading '[' characters of the default toString, which for an array starts
        // with its type descriptor, so an int[][][] gives "[[[I…" and therefore 3. A non-array
        // whose text does not start with '[' gives 0.
        for (i = 0; i < array.toString().length() && array.toString().charAt(i) == '['; ++i) {
        }
        return i;
    }

    /**
     * 获取数据组建码
     *
     * @param array 数组
     * @return 数组组建码，非数组时返回 0
     */
    public static char getComponentCode(Object array) {
        // A null argument fails here with a NullPointerException, because isArray calls getClass.
        if (isArray(array)) {
            String string = array.toString();
            // Takes the single character after the last '[': "[[I…" gives 'I', and an object array
            // such as String[] gives 'L' from "[Ljava.lang.String;…".
            return string.substring(string.lastIndexOf("[") + 1, string.lastIndexOf("[") + 2).charAt(0);
        }
        return 0;
    }

    /**
     * is Array ?
     *
     * @param object object
     * @return true or false
     */
    public static boolean isArray(Object object) {
        return object.getClass().isArray();
    }

    /**
     * 数组转String
     *
     * @param array 数组
     * @return string
     */
    public static String arrayToString(Object array) {
        StringBuilder builder = new StringBuilder();
        appendArray(builder, array);
        return builder.toString();
    }

    private static void appendArray(StringBuilder builder, Object object) {

        if (isArray(object)) {
            int i = getDimensionCount(object);

            // An array of two or more dimensions is an array of arrays, so it can be cast to
            // Object[] and each inner array formatted recursively, joined by a bare comma:
            // int[][]{{1,2},{3}} becomes "[[1, 2],[3]]".
            if (i != 1) {
                builder.append("[");

                for (int j = 0; j < ((Object[]) object).length; ++j) {
                    appendArray(builder, ((Object[]) object)[j]);

                    if (j != ((Object[]) object).length - 1) {
                        builder.append(",");
                    }
                }
                builder.append("]");
                return;
            }


            char c = getComponentCode(object);

            switch (c) {
                case 'Z':
                    builder.append(Arrays.toString((boolean[]) object));
                    return;
                case 'B':
                    builder.append(Arrays.toString((byte[]) object));
                    return;
                case 'S':
                    builder.append(Arrays.toString((short[]) object));
                    return;
                case 'I':
                    builder.append(Arrays.toString((int[]) object));
                    return;
                case 'J':
                    builder.append(Arrays.toString((long[]) object));
                    return;
                case 'F':
                    builder.append(Arrays.toString((float[]) object));
                    return;
                case 'D':
                    builder.append(Arrays.toString((double[]) object));
                    return;
                case 'L':
                    // Object elements are rendered by ObjectUtil.objectToString and joined with
                    // "," without the space that Arrays.toString puts between items.
                    Object[] objects = (Object[]) object;
                    builder.append("[");
                    for (int j = 0; j < objects.length; j++) {
                        builder.append(ObjectUtil.objectToString(objects[j]));
                        if (j != ((Object[]) object).length - 1) {
                            builder.append(",");
                        }
                    }
                    builder.append("]");
                    return;

                default:
                    builder.append(Arrays.toString((Object[]) object));
                    return;
            }
        }

        // Reached only when the argument is not an array.
        builder.append("not a array!!");
    }

}
