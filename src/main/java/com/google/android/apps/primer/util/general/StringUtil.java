/*
 * Gathers stateless string helpers: null-safe comparison and defaults, path splitting, URL query
 * parsing, comma joining, truncation, and filling placeholders in localized strings fetched
 * through Lang. Each method works only on its arguments, apart from the Lang lookups and a log
 * call through L when query decoding fails.
 */
package com.google.android.apps.primer.util.general;

import com.google.android.apps.primer.core.Lang;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

  public static int countMatches(final String re, String s) {
    // Pattern.LITERAL treats re as plain text, not a regex, and matches do not overlap, so
    // countMatches("aa", "aaaa") is 2.
    Pattern p = Pattern.compile(re, Pattern.LITERAL);
    Matcher m = p.matcher(s);
    int n = 0;
    while (m.find()) {
      n++;
    }
    return n;
  }

  public static boolean equals(String str1, String str2) {
    // Two nulls count as equal, while one null and one non-null count as unequal.
    if (str1 == null && str2 == null) {
      return true;
    } else if (str1 != null && str2 != null) {
      return str1.equals(str2);
    }
    return false;
  }

  public static boolean equalsIgnoreCase(String str1, String str2) {
    if (str1 == null && str2 == null) {
      return true;
    } else if (str1 != null && str2 != null) {
      return str1.equalsIgnoreCase(str2);
    }
    return false;
  }

  public static String getDirectoryFromFilePath(String path) {
    // Returns everything before the last slash: "a/b/c.txt" gives "a/b", "/c.txt" gives "", and a
    // path with no slash also gives "".
    int index = path.lastIndexOf('/');
    if (index == -1) {
      return "";
    }
    return path.substring(0, index);
  }

  public static String getFilenameFromPath(String path) {
    int index = path.lastIndexOf('/');
    if (index == -1) {
      return path;
    }
    // Returns the part after the last slash, so a path ending in a slash gives "".
    return path.substring(index + 1, path.length());
  }

  public static Map<String, String> getQueryParamMapFromUrl(String url) {
    String query;
    if (url.contains("?")) {
      // Only the text after the first ? is parsed; without one, the whole string is treated as the
      // query, so "a=1&b=2" also parses.
      query = url.substring(url.indexOf('?') + 1);
    } else {
      query = url;
    }
    Map<String, String> map = new HashMap<>();
    String[] pairs = query.split("&");
    for (String pair : pairs) {
      int idx = pair.indexOf("=");
      // Pairs without = are skipped. The split is at the first =, so "k=a=b" maps k to "a=b"; a
      // repeated key keeps its last value, and URLDecoder turns + into a space.
      if (idx != -1) {
        try {
          String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
          String value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
          map.put(key, value);
        } catch (UnsupportedEncodingException e) {
          L.e(e.getMessage());
          // On this exception the whole result is null rather than a partial map.
          return null;
        }
      }
    }
    return map;
  }

  public static boolean hasContent(String str) {
    return str != null && str.length() > 0;
  }

  /**
   * Swap out a single string in a message from string values
   */
  public static String interpolate(int resId, String placeholder, String replacement) {
    if (replacement == null) {
      // A null replacement removes the placeholder, since String.replace would throw on a null
      // argument.
      replacement = "";
    }
    String msg = Lang.getString(resId);
    // replace substitutes every occurrence of placeholder, not only the first.
    msg = msg.replace(placeholder, replacement);
    return msg;
  }

  public static String interpolatePlural(int resId, int singularId, int pluralId, String placeholder, int nthValue) {
    String msg = Lang.getPluralizedString(nthValue, resId, singularId, pluralId);
    // The count chooses the string form through Lang and also fills the placeholder as a plain
    // decimal number, so 3 becomes "3".
    msg = msg.replace(placeholder, Integer.toString(nthValue));
    return msg;
  }

  public static String makeCommaSeparatedString(Collection<String> stringArray) {
    return makeCommaSeparatedString(stringArray, true);
  }

  public static String makeCommaSeparatedString(Collection<String> stringArray, boolean separateWithSpace) {
    StringBuilder msg = new StringBuilder();
    for (Iterator<String> iter = stringArray.iterator(); iter.hasNext(); ) {
      msg.append(iter.next());
      // The separator is added only when another element follows, so ["a", "b"] gives "a, b" and
      // an empty collection gives "".
      if (iter.hasNext()) {
        msg.append(separateWithSpace ? ", " : ",");
      }
    }
    return msg.toString();
  }

  public static String nullToEmpty(String s) {
    if (s == null) {
      return "";
    } else {
      return s;
    }
  }

  /**
   * Replace the last space in the string with a nbsp in order to avoid stranded words
   */
  public static String replaceLastSpaceWithNbsp(String str) {
    int lastSpace = str.lastIndexOf(" ");
    // Only the final ASCII space is swapped, so "see you soon" becomes "see you" + U+00A0 +
    // "soon"; a string without spaces comes back unchanged.
    if (lastSpace >= 0) {
      str = str.substring(0, lastSpace) + "\u00A0" + str.substring(lastSpace + 1);
    }
    return str;
  }

  public static String[] stripEmptyElementsFromArray(String[] narr) {
    List<String> result = new ArrayList<>();
    for (String candidate : narr) {
      // Drops null and empty entries but keeps whitespace-only ones such as " ".
      if (StringUtil.hasContent(candidate)) {
        result.add(candidate);
      }
    }
    return result.toArray(new String[result.size()]);
  }

  public static String trimTrailingComma(String str) {
    str = str.trim();
    // Guards the charAt below, which would fail at index -1 on an empty trimmed string.
    if (str.isEmpty()) {
      return str;
    }

    // At most one comma is removed, after whitespace is trimmed: "a,b,, " becomes "a,b,".
    if (str.charAt(str.length() - 1) == ',') {
      str = str.substring(0, str.length() - 1);
    }
    return str;
  }

  public static String truncatedString(String text) {
    return truncatedString(text, 3);
  }

  public static String truncatedString(String s, int maxLength) {
    // null and strings no longer than maxLength come back as they are; longer ones keep maxLength
    // chars plus an ellipsis, so the default turns "abcdef" into "abc…".
    if (s == null || s.length() <= maxLength) {
      return s;
    } else {
      return s.substring(0, maxLength) + "\u2026";
    }

  }

  public static String interpolate(int stringResId, String searchStr1,
      String searchStr2, String replaceStr1, String replaceStr2) {
    if (replaceStr1 == null) {
      replaceStr1 = "";
    }
    if (replaceStr2 == null) {
      replaceStr2 = "";
    }
    String msg = Lang.getString(stringResId);
    // The replacements run in order, so text inserted for searchStr1 can itself be matched by
    // searchStr2.
    msg = msg.replace(searchStr1, replaceStr1);
    msg = msg.replace(searchStr2, replaceStr2);
    return msg;
  }

}
