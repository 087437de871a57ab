/*
 * Runs string methods that scripts call on a string receiver, choosing a static handler by the
 * command name. Each handler gets the receiver StringValue, the Scope, and the argument
 * expressions still unevaluated. It checks the argument count through Utils first, then evaluates
 * only the arguments it needs with scope.evaluate and reads them through getString or getDouble.
 * It computes the result with java.lang.String or java.util.regex. Results are new StringValue,
 * DoubleValue, BooleanValue or ArrayValue objects, and some paths return the receiver itself. No
 * state is kept between calls.
 */
package com.google.analytics.runtime.evaluators;

import com.google.analytics.runtime.Scope;
import com.google.analytics.runtime.Utils;
import com.google.analytics.runtime.entities.ArrayValue;
import com.google.analytics.runtime.entities.BooleanValue;
import com.google.analytics.runtime.entities.DoubleValue;
import com.google.analytics.runtime.entities.FunctionValue;
import com.google.analytics.runtime.entities.RuntimeEntityValue;
import com.google.analytics.runtime.entities.StringValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Evaluates commands in the String context. */
public class StringCommandEvaluator {
  /**
   * Matching on the command is exact and case-sensitive, and any name not listed throws
   * IllegalArgumentException.
   */
  public static RuntimeEntityValue evaluate(
      String command, StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {

    switch (command) {
      case "charAt":
        return charAtOp(v, scope, arguments);
      case "concat":
        return concatOp(v, scope, arguments);
      case "hasOwnProperty":
        return hasOwnPropertyOp(v, scope, arguments);
      case "indexOf":
        return indexOfOp(v, scope, arguments);
      case "lastIndexOf":
        return lastIndexOfOp(v, scope, arguments);
      case "match":
        return matchOp(v, scope, arguments);
      case "replace":
        return replaceOp(v, scope, arguments);
      case "search":
        return searchOp(v, scope, arguments);
      case "slice":
        return sliceOp(v, scope, arguments);
      case "split":
        return splitOp(v, scope, arguments);
      case "substring":
        return substringOp(v, scope, arguments);
      case "toLocaleLowerCase":
        return toLocaleLowerCaseOp(v, scope, arguments);
      case "toLocaleUpperCase":
        return toLocaleUpperCaseOp(v, scope, arguments);
      case "toLowerCase":
        return toLowerCaseOp(v, scope, arguments);
      case "toString":
        return toStringOp(v, scope, arguments);
      case "toUpperCase":
        return toUpperCaseOp(v, scope, arguments);
      case "trim":
        return trimOp(v, scope, arguments);
      default:
        throw new IllegalArgumentException("Command not supported");
    }
  }

  private static RuntimeEntityValue charAtOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    Utils.assertOperationArgumentsAtMost("charAt", 1, arguments);
    int i = 0;
    // With no argument the index stays 0, so charAt() returns the first character.
    if (!arguments.isEmpty()) {
      RuntimeEntityValue o = scope.evaluate(arguments.get(0));
      i = (int) Utils.toInteger(o.getDouble());
    }
    String s = v.getString();
    // An out-of-range index gives EMPTY_STRING instead of throwing; for example "abc" with index 5
    // or -1 yields "".
    if (i >= 0 && i < s.length()) {
      return new StringValue(String.valueOf(s.charAt(i)));
    }
    return RuntimeEntityValue.EMPTY_STRING;
  }

  private static RuntimeEntityValue concatOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    // With no arguments the same receiver object is returned rather than a new StringValue.
    if (arguments.isEmpty()) {
      return v;
    }
    StringBuilder sb = new StringBuilder(v.getString());
    // Arguments are evaluated left to right, and each one's string form is appended in that order.
    for (int i = 0; i < arguments.size(); i++) {
      sb.append(scope.evaluate(arguments.get(i)).getString());
    }
    return new StringValue(sb.toString());
  }

  private static RuntimeEntityValue hasOwnPropertyOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {

    Utils.assertOperationArguments("hasOwnProperty", 1, arguments);
    String s = v.getString();
    RuntimeEntityValue arg0 = scope.evaluate(arguments.get(0));
    // "length" counts as an own property for every string, including the empty one.
    if ("length".equals(arg0.getString())) {
      return BooleanValue.TRUE_RESULT;
    }
    double d = arg0.getDouble();
    boolean result;
    // Only whole numbers can be indexes, so 1.5 gives false. NaN fails this test because NaN never
    // equals itself. For "abc", 2 gives true and 3 gives false.
    if (d == Math.floor(d)) {
      int index = (int) d;
      result = index >= 0 && index < s.length();
    } else {
      result = false;
    }
    return result ? BooleanValue.TRUE_RESULT : BooleanValue.FALSE_RESULT;
  }

  private static RuntimeEntityValue indexOfOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    Utils.assertOperationArgumentsAtMost("indexOf", 2, arguments);

    String s = v.getString();
    // A missing search argument falls back to the string form of UNDEFINED_VALUE.
    String substring = arguments.size() > 0
        ? scope.evaluate(arguments.get(0)).getString()
        : RuntimeEntityValue.UNDEFINED_VALUE.getString();
    double fromIndexDouble = arguments.size() < 2 ? 0.0 :
        scope.evaluate(arguments.get(1)).getDouble();
    int fromIndex = (int) Utils.toInteger(fromIndexDouble);
    // String.indexOf treats a negative start as 0. A start past the end gives -1, unless the
    // search text is empty, in which case it gives the string length.
    return new DoubleValue((double) s.indexOf(substring, fromIndex));
  }

  private static RuntimeEntityValue lastIndexOfOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    Utils.assertOperationArgumentsAtMost("lastIndexOf", 2, arguments);
    String s = v.getString();
    String substring = arguments.size() > 0 ?
        scope.evaluate(arguments.get(0)).getString() :
        RuntimeEntityValue.UNDEFINED_VALUE.getString();
    // A missing position is set to NaN so that it takes the same path as an explicit NaN below.
    double fromIndexDouble = arguments.size() < 2 ? Double.NaN :
        scope.evaluate(arguments.get(1)).getDouble();
    // NaN becomes positive infinity, and casting that to int gives Integer.MAX_VALUE, so the
    // search starts at the end. For "abab" and "ab" the result is 2, and with position 1 it is 0.
    fromIndexDouble = Double.isNaN(fromIndexDouble) ?
        Double.POSITIVE_INFINITY :
        Utils.toInteger(fromIndexDouble);
    return new DoubleValue((double) s.lastIndexOf(substring, (int) fromIndexDouble));
  }

  private static RuntimeEntityValue matchOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    Utils.assertOperationArgumentsAtMost("match", 1, arguments);
    String s = v.getString();
    // With no argument the empty regex matches at position 0, so the result is an array holding
    // one empty string.
    String regex = arguments.size() > 0
        ? scope.evaluate(arguments.get(0)).getString()
        : "";
    // The argument is compiled as a Java regex, not quoted, so characters such as "." or "*" keep
    // their regex meaning.
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(s);
    // Only the whole first match goes into the array, never its capture groups; no match gives
    // NULL_VALUE.
    return matcher.find() ?
        new ArrayValue(new StringValue(matcher.group())) :
        RuntimeEntityValue.NULL_VALUE;
  }

  private static RuntimeEntityValue replaceOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {

    Utils.assertOperationArgumentsAtMost("replace", 2, arguments);

    String searchString = RuntimeEntityValue.UNDEFINED_VALUE.getString();
    RuntimeEntityValue replaceValue = RuntimeEntityValue.UNDEFINED_VALUE;
    if (!arguments.isEmpty()) {
      searchString = scope.evaluate(arguments.get(0)).getString();
      if (arguments.size() > 1) {
        replaceValue = scope.evaluate(arguments.get(1));
      }
    }

    String s = v.getString();
    // The search is a literal one, and only the first occurrence is replaced. If there is no
    // occurrence, the receiver is returned unchanged.
    int idx = s.indexOf(searchString);
    if (idx < 0) {
      return v;
    }
    // A function replacement is called with the matched text, its index and the whole receiver,
    // and the string form of its result is used.
    if (replaceValue instanceof FunctionValue) {
      FunctionValue f = (FunctionValue) replaceValue;
      replaceValue =
          f.invoke(
              scope,
              Arrays.asList(
                  new StringValue(searchString),
                  new DoubleValue((double) idx),
                  v));
    }
    // For "a-b" with "-" replaced by "+", idx is 1, so the result is "a" + "+" + "b", which is
    // "a+b".
    String replacement =
        s.substring(0, idx)
            + replaceValue.getString()
            + s.substring(idx + searchString.length());
    return new StringValue(replacement);
  }

  private static RuntimeEntityValue searchOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    Utils.assertOperationArgumentsAtMost("search", 1, arguments);
    String regex = !arguments.isEmpty() ?
        scope.evaluate(arguments.get(0)).getString() :
        RuntimeEntityValue.UNDEFINED_VALUE.getString();
    String s = v.getString();

    // Find the first match of the string described by regex.
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(s);
    // Here find() looks for the first match anywhere in the string, not only at its start.
    if (matcher.find()) {
      // If result successfully matches the regex, return group starting index. Else, return -1.
      return new DoubleValue((double) matcher.start());
    } else {
      return new DoubleValue(-1.0);
    }
  }

  private static RuntimeEntityValue sliceOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    Utils.assertOperationArgumentsAtMost("slice", 2, arguments);
    String s = v.getString();

    double dres;
    int sliceIndex;
    int endSliceIndex;

    double arg0 = arguments.isEmpty() ?
        0.0 : Utils.toInteger(scope.evaluate(arguments.get(0)).getDouble());

    // Negative positions count back from the end and are floored at 0, while positive ones are
    // capped at the length. For "hello", slice(-3) gives start 2 and end 5, which is "llo".
    if (arg0 < 0) {
      dres = Math.max(s.length() + arg0, 0);
    } else {
      dres = Math.min(arg0, s.length());
    }
    sliceIndex = (int) dres;

    double arg1 = arguments.size() > 1 ?
        Utils.toInteger(scope.evaluate(arguments.get(1)).getDouble()) :
        s.length();

    if (arg1 < 0) {
      dres = Math.max(s.length() + arg1, 0);
    } else {
      dres = Math.min(arg1, s.length());
    }

    // Return the substring.
    endSliceIndex = Math.max(0, (int) dres - sliceIndex) + sliceIndex;
    return new StringValue(s.substring(sliceIndex, endSliceIndex));
  }

  private static RuntimeEntityValue splitOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    Utils.assertOperationArgumentsAtMost("split", 2, arguments);
    String s = v.getString();

    // An empty receiver always yields a one-element array holding the empty string, whatever the
    // separator or limit.
    if (s.length() == 0) {
      return new ArrayValue(v);
    }

    List<RuntimeEntityValue> valueArray = new ArrayList<>();
    // With no separator the whole string becomes the single element.
    if (arguments.isEmpty()) {
      valueArray.add(v);
    } else {
      String separator = scope.evaluate(arguments.get(0)).getString();
      long limit;
      if (arguments.size() > 1) {
        limit =
            Utils.doubleToUnsignedInt(scope.evaluate(arguments.get(1)).getDouble());
      } else {
        // Without a limit argument the limit is 2147483647, so in practice every piece is kept.
        limit = 2147483647L;
      }

      // A limit of 0 returns an empty array before any splitting.
      if (limit == 0) {
        return new ArrayValue();
      }

      // Pattern.quote makes the separator literal. Asking for limit + 1 pieces lets the code see
      // whether a remainder is left over. With the default limit, (int) limit + 1 wraps to a
      // negative number, which String.split treats as no limit while still keeping trailing empty
      // pieces.
      String[] splitString =
          s.split(Pattern.quote(separator), (int) limit + 1);
      int endIndex = splitString.length;
      int startIndex = 0;

      // If separator is empty string, remove first and last blank entries from list
      if (separator.isEmpty() && splitString.length > 0) {
        if (splitString[0].isEmpty()) {
          startIndex = 1;
        }
        if (splitString[splitString.length - 1].isEmpty()) {
          endIndex = splitString.length - 1;
        }
      }

      // Remove the last item in the split list if last arg exceeds array size(end of parts split).
      if (splitString.length > limit) {
        endIndex = splitString.length - 1;
      }

      for (int i = startIndex; i < endIndex; i++) {
        valueArray.add(new StringValue(splitString[i]));
      }
    }
    return new ArrayValue(valueArray);
  }

  private static RuntimeEntityValue substringOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    Utils.assertOperationArgumentsAtMost("substring", 2, arguments);
    int beginIndex;
    int endIndex;

    String s = v.getString();

    beginIndex = !arguments.isEmpty() ?
        (int) Utils.toInteger(
            scope.evaluate(arguments.get(0)).getDouble()) : 0;
    endIndex =
        arguments.size() > 1 ?
            (int) Utils.toInteger(
                scope.evaluate(arguments.get(1)).getDouble()) : s.length();

    // Both indexes are clamped into the range 0 to length, so negative values act as 0.
    beginIndex = Math.min(Math.max(beginIndex, 0), s.length());
    endIndex = Math.min(Math.max(endIndex, 0), s.length());

    // Reversed indexes are swapped: "hello" with 4 and 1 gives substring(1, 4), which is "ell".
    int start = Math.min(beginIndex, endIndex);
    int end = Math.max(beginIndex, endIndex);

    return new StringValue(s.substring(start, end));
  }

  private static RuntimeEntityValue toLocaleLowerCaseOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    Utils.assertOperationArguments("toLocaleLowerCase", 0, arguments);
    String s = v.getString();
    // This uses the JVM default locale, so the result can differ from toLowerCase, which fixes
    // Locale.ENGLISH; a Turkish default locale changes how "I" maps.
    return new StringValue(s.toLowerCase());
  }

  private static RuntimeEntityValue toLocaleUpperCaseOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    Utils.assertOperationArguments("toLocaleUpperCase", 0, arguments);
    String s = v.getString();
    // This uses the JVM default locale as well, so it can differ from toUpperCase under locales
    // such as Turkish.
    return new StringValue(s.toUpperCase());
  }

  private static RuntimeEntityValue toLowerCaseOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    Utils.assertOperationArguments("toLowerCase", 0, arguments);
    String s = v.getString();
    return new StringValue(s.toLowerCase(Locale.ENGLISH));
  }

  private static RuntimeEntityValue toStringOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    // The receiver is returned as is, not copied.
    Utils.assertOperationArguments("toString", 0, arguments);
    // This operation is a no op for strings
    return v;
  }

  private static RuntimeEntityValue toUpperCaseOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    Utils.assertOperationArguments("toUpperCase", 0, arguments);
    String s = v.getString();
    return new StringValue(s.toUpperCase(Locale.ENGLISH));
  }

  private static RuntimeEntityValue trimOp(
      StringValue v, Scope scope, List<RuntimeEntityValue> arguments) {
    Utils.assertOperationArguments("trim", 0, arguments);
    String s = v.getString();
    // String.trim removes leading and trailing characters at or below U+0020, which covers spaces
    // and control characters but not other Unicode whitespace.
    return new StringValue(s.trim());
  }
}
