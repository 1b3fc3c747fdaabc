/*
 * Serializes an object to a JSON string by reflection, reading the fields of its class and of each
 * superclass up to Object. The public entry point creates one StringBuilder and passes it to a
 * recursive private writer. That writer picks a format for each field from the field's declared
 * type name, and recurses into values whose type lies in the entity package. Every value and every
 * closed object or array is written with a trailing comma. Each closing step deletes the last
 * comma before its bracket, and the entry point deletes the final one.
 */
package com.lq.comment.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonOperate {

    /**
     * These constants are compared with Class.getName() results, so array classes appear as JVM
     * descriptors rather than source names.
     */
    private static final String stringType = "java.lang.String";

    private static final String charType = "char";

    private static final String listType = "java.util.List";

    /**
     * Prefix of every object-array class name, e.g. [Ljava.lang.String; for String[].
     */
    private static final String objectArrPrefix = "[L";

    private static final String stringArr = "[Ljava.lang.String;";

    private static final String objectType = "java.lang.Object";

    /**
     * Descriptors of int, float, boolean, double and char arrays; the branches below depend on
     * this order, with get(0) being int and get(3) double.
     */
    private static final List<String> primitiveArr = Arrays.asList("[I", "[F", "[Z", "[D", "[C");

    /**
     * Only types whose name contains this package are written as nested objects; other objects are
     * written through their toString.
     */
    private static final String packageName = "com.lq.doc.entity";

    public static String objectToJson(Object obj) throws Exception {
        Class<?> aClass = obj.getClass();

        StringBuilder jsonSb = new StringBuilder();
        objectToJson(obj, aClass, jsonSb);
        // The recursive writer leaves a comma after the closing brace, and this removes it.
        jsonSb.delete(jsonSb.length() - 1, jsonSb.length());

        return jsonSb.toString();
    }

    /**
     * For a class with String name "a" and int[] ids {1,2}, this appends {"name":"a","ids":[1,2]},
     * followed by a comma for the caller to keep or remove.
     */
    private static void objectToJson(Object obj, Class<?> aClass, StringBuilder jsonSb) throws Exception {
        jsonSb.append("{");

        List<Field> declaredFieldList = new ArrayList<>();
        // Fields of the class itself come first, then those of each superclass in turn.
        getDeclaredFields(aClass, declaredFieldList);

        for (Field field : declaredFieldList) {
            // Allows private fields to be read.
            field.setAccessible(true);

            String type = field.getType().getName();
            String name = field.getName();

            // Primitive fields come back boxed, so val is an Integer, Boolean and so on.
            Object val = field.get(obj);

            jsonSb.append("\"").append(name).append("\":");

            // Values are quoted and escaped, and a null value is written as "null" inside quotes.
            if (type.equals(stringType) || type.equals(charType)) {
                jsonSb.append("\"").append(escape(val)).append("\",");
            } else if (type.equals(listType)) {
                // The generic name looks like java.util.List<java.lang.String>, so the element
                // checks below are substring tests on it.
                String typeName = field.getGenericType().getTypeName();
                if (typeName.contains(stringType) || typeName.contains(charType)) {
                    List vals = (List) val;
                    // A null or empty list is written as [].
                    if (vals != null && vals.size() > 0) {
                        jsonSb.append("[");
                        for (Object item : vals) {
                            jsonSb.append("\"").append(escape(item)).append("\",");
                        }
                        // Removes the last element's comma before closing the array.
                        jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                    } else {
                        jsonSb.append("[],");
                    }
                } else if (typeName.contains(packageName)) {
                    List vals = (List) val;
                    if (vals != null && vals.size() > 0) {
                        jsonSb.append("[");
                        for (Object item : vals) {
                            // The runtime class is used, so fields of a subclass element are
                            // included.
                            objectToJson(item, item.getClass(), jsonSb);
                        }
                        jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                    } else {
                        jsonSb.append("[],");
                    }
                } else {
                    // Lists of other element types are written through the list's toString.
                    jsonSb.append(val).append(",");
                }
            }

            else if (val != null && val.getClass().isEnum()) {
                jsonSb.append("\"").append(val).append("\",");
            } else if (val != null && type.contains(packageName)) {
                // The nested call writes {...} with its own trailing comma, which ends this field
                // like any other value.
                objectToJson(val, val.getClass(), jsonSb);
            } else if (type.startsWith(objectArrPrefix)) {
                Object[] objArr = (Object[]) val;
                if (objArr != null && objArr.length > 0) {
                    jsonSb.append("[");
                    // String arrays get quoted, escaped elements; other object arrays write each
                    // element's toString unquoted.
                    if (type.equals(stringArr)) {
                        for (Object o : objArr) {
                            jsonSb.append("\"").append(escape(o)).append("\",");
                        }
                    } else {
                        for (Object o : objArr) {
                            jsonSb.append(o).append(",");
                        }
                    }
                    jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                } else {
                    jsonSb.append("[],");
                }
            } else if (primitiveArr.contains(type)) {
                if (type.equals(primitiveArr.get(0))) {
                    int[] intVal = (int[]) val;
                    if (intVal != null && intVal.length > 0) {
                        jsonSb.append("[");
                        for (int i : intVal) {
                            jsonSb.append(i).append(",");
                        }
                        jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                    } else {
                        jsonSb.append("[],");
                    }
                } else if (type.equals(primitiveArr.get(1))) {
                    float[] floatVal = (float[]) val;
                    if (floatVal != null && floatVal.length > 0) {
                        jsonSb.append("[");
                        for (float f : floatVal) {
                            jsonSb.append(f).append(",");
                        }
                        jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                    } else {
                        jsonSb.append("[],");
                    }
                } else if (type.equals(primitiveArr.get(2))) {
                    boolean[] booleanVal = (boolean[]) val;
                    if (booleanVal != null && booleanVal.length > 0) {
                        jsonSb.append("[");
                        for (boolean b : booleanVal) {
                            jsonSb.append(b).append(",");
                        }
                        jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                    } else {
                        jsonSb.append("[],");
                    }
                } else if (type.equals(primitiveArr.get(3))) {
                    double[] doubleVal = (double[]) val;
                    if (doubleVal != null && doubleVal.length > 0) {
                        jsonSb.append("[");
                        for (double d : doubleVal) {
                            jsonSb.append(d).append(",");
                        }
                        jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                    } else {
                        jsonSb.append("[],");
                    }
                } else {
                    jsonSb.append("[],");
                }
            } else {
                // Numbers, booleans and other types go through StringBuilder.append, which writes
                // a null value as bare null.
                jsonSb.append(val).append(",");
            }

        }

        // Drops the last field's comma and leaves "}," so a list loop or enclosing field can
        // continue.
        jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("},");
    }

    /**
     * The text of val with quotes, backslashes and control characters escaped for a JSON string.
     */
    private static String escape(Object val) {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(val).toCharArray()) {
            // Quotes and backslashes get a preceding backslash.
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < ' ') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Collects fields from aClass upward, stopping once the superclass is Object, so Object itself
     * contributes nothing.
     */
    private static void getDeclaredFields(Class<?> aClass, List<Field> declaredFieldList) {
        Class<?> superclass = aClass.getSuperclass();

        if (superclass.getName().equals(objectType)) {
            Field[] declaredFields = aClass.getDeclaredFields();
            declaredFieldList.addAll(Arrays.asList(declaredFields));
        } else {
            Field[] declaredFields = aClass.getDeclaredFields();
            declaredFieldList.addAll(Arrays.asList(declaredFields));
            getDeclaredFields(superclass, declaredFieldList);
        }
    }
}
