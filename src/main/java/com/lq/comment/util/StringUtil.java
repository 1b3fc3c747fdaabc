/*
 * Converts names between camel case and underscore-separated lower case, and changes the case of a
 * string's first character.
 */
package com.lq.comment.util;

/**
 * StringUtil
 *
 * @Description: 字符串工具
 **/
public class StringUtil {

    /**
     * userName -> user_name
     */
    public static String humpToUnderline(String str) {
        // "UserName" gives "user_name": the capital at index 0 is lowered with no underscore, and
        // the later 'N' becomes "_n". Each capital is split on its own, so "ID" gives "i_d".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * user_name -> userName
     */
    public static String underlineToHump(String str) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char c : str.toCharArray()) {
            if (c == '_') {
                // Capitalising is only armed once a letter has been written, so "_id" gives "id".
                // Repeated underscores just keep the flag set, so "user__name" gives "userName". A
                // trailing underscore is dropped.
                upper = sb.length() > 0;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }

    public static String firstToLowerCase(String str) {
        // An empty string is returned unchanged; null throws.
        return str.isEmpty() ? str : Character.toLowerCase(str.charAt(0)) + str.substring(1);
    }

    public static String firstToUpperCase(String str) {
        return str.isEmpty() ? str : Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
}
