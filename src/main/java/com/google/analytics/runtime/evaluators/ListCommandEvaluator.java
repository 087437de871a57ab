package com.google.analytics.runtime.evaluators;

import com.google.analytics.runtime.Scope;
import com.google.analytics.runtime.Utils;
import com.google.analytics.runtime.entities.ArrayValue;
import com.google.analytics.runtime.entities.ControlValue;
import com.google.analytics.runtime.entities.DoubleValue;
import com.google.analytics.runtime.entities.FunctionValue;
import com.google.analytics.runtime.entities.NullValue;
import com.google.analytics.runtime.entities.PixieFunctionValue;
import com.google.analytics.runtime.entities.RuntimeEntityValue;
import com.google.analytics.runtime.entities.StringValue;
import com.google.analytics.runtime.entities.UndefinedValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * List command evaluation support.
 *
 * <p>These commands are used to support array operations.
 */
public class ListCommandEvaluator {

  /**
   * Undefined always sorts after defined values, and the comparator is never called for such
   * pairs. The comparator's result goes through Utils.toInteger and then an (int) cast; the Java
   * cast maps NaN to 0 and clamps values outside the int range.
   */
  private static final int compareEntitiesForSort(FunctionValue function, final Scope scope,
      RuntimeEntityValue left, RuntimeEntityValue right) {
    // If both are undefined, they are the same. If only one is undefined,
    // then the defined value is less than the undefined one.
    if (left instanceof UndefinedValue) {
      return (right instanceof UndefinedValue) ? 0 : 1;
    }

    if (right instanceof UndefinedValue) {
      return -1;
    }

    // Without a comparator function, the values are compared lexicographically
    // by their string form.
    if (function == null) {
      return left.getString().compareTo(right.getString());
    }
    RuntimeEntityValue result = function.invoke(
        scope, Arrays.asList(left, right));
    return (int) Utils.toInteger(result.getDouble());
  }

  /** Concatenates any number of arrays and/or values onto the end of an existing one. */
  private static RuntimeEntityValue concatOp(final ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args) {
    // The receiver is never modified; every argument is appended to this copy.
    ArrayValue copy = (ArrayValue) array.copy();
    if (!args.isEmpty()) {
      for (RuntimeEntityValue argNode : args) {
        RuntimeEntityValue arg = scope.evaluate(argNode);
        if (arg instanceof ControlValue) {
          throw new IllegalStateException("Failed evaluation of arguments");
        }
        // Recomputed for each argument because the copy grows: with copy length 3, appending [x, ,
        // y] sets indices 3 and 5.
        int offset = copy.length();
        if (arg instanceof ArrayValue) {
          // Append array to copy, where the offset is determined by the
          // length of copy, and not the new array or "arg".
          // Only assigned indices are copied, so that [,,,,] and
          // [undefined, undefined, undefined, undefined] produce different
          // results when appended.
          ArrayValue array2 = (ArrayValue) arg;
          Iterator<Integer> itr = array2.assignedIndexIterator();
          while (itr.hasNext()) {
            int index = itr.next();
            copy.set(offset + index, array2.get(index));
          }
        } else {
          // Appends the single value at the end of the copy.
          copy.set(offset, arg);
        }
      }
    }
    return copy;
  }

  /**
   * Each operation evaluates its own arguments through scope. An unknown command name throws
   * IllegalArgumentException.
   */
  public static RuntimeEntityValue evaluate(String command, ArrayValue array, Scope scope,
      List args) {
    switch (command) {
      case "concat":
        return concatOp(array, scope, args);
      case "toString":
        return toStringOp(array, args);
      case "pop":
        return popOp(array, args);
      case "push":
        return pushOp(array, scope, args);
      case "shift":
        return shiftOp(array, args);
      case "unshift":
        return unshiftOp(array, scope, args);
      case "slice":
        return sliceOp(array, scope, args);
      case "splice":
        return spliceOp(array, scope, args);
      case "reverse":
        return reverseOp(array, args);
      case "sort":
        return sortOp(array, scope, args);
      case "join":
        return joinOp(array, scope, args);
      case "indexOf":
        return indexOfOp(array, scope, args);
      case "lastIndexOf":
        return lastIndexOfOp(array, scope, args);
      case "map":
        return mapOp(array, scope, args);
      case "forEach":
        return forEachOp(array, scope, args);
      case "filter":
        return filterOp(array, scope, args);
      case "some":
        return someOp(array, scope, args);
      case "every":
        return everyOp(array, scope, args);
      case "reduce":
        return reduceOp(array, scope, args, true /* Left to right */);
      case "reduceRight":
        return reduceOp(array, scope, args, false /* Right to left */);
    }
    throw new IllegalArgumentException("Command not supported");
  }

  /** List every command: checks whether the callback returns true for every element. */
  private static RuntimeEntityValue everyOp(final ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args) {
    Utils.assertOperationArguments("every", 1, args);
    RuntimeEntityValue func = scope.evaluate(args.get(0));
    if (!(func instanceof PixieFunctionValue)) {
      throw new IllegalArgumentException("Callback should be a method");
    }
    // An empty array is true without calling the callback.
    if (array.length() == 0) {
      return RuntimeEntityValue.TRUE_RESULT;
    }
    // The pass stops at the first false result and keeps only true results, so a false result
    // leaves the checker shorter than the array.
    ArrayValue checker = mapHelperConditional(array, scope, (PixieFunctionValue) func);
    return checker.length() != array.length() ? RuntimeEntityValue.FALSE_RESULT :
        RuntimeEntityValue.TRUE_RESULT;
  }

  /** List filter command: keeps the elements for which the callback returns true. */
  private static RuntimeEntityValue filterOp(final ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args) {
    Utils.assertOperationArguments("filter", 1, args);
    RuntimeEntityValue func = scope.evaluate(args.get(0));
    if (!(func instanceof PixieFunctionValue)) {
      throw new IllegalArgumentException("Callback should be a method");
    }
    // No callback runs when no index is assigned.
    if (array.assignedLength() == 0) {
      return new ArrayValue();
    }
    // Taken before any callback runs; kept elements are read from it rather than from the array.
    ArrayValue copy = (ArrayValue) array.copy();
    ArrayValue map = mapHelperFilter(array, scope, (PixieFunctionValue) func);
    ArrayValue result = new ArrayValue();

    // The map keeps the indices of the elements that passed, so those
    // indices are looked up in the copy.
    Iterator<Integer> itr = map.assignedIndexIterator();
    while (itr.hasNext()) {
      int index = itr.next();
      // add packs the kept elements densely: passing indices 1 and 4 give a two-element result.
      result.add(copy.get(index));
    }
    return result;
  }

  /** Calls a function for each element in the array. */
  private static RuntimeEntityValue forEachOp(ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args) {
    Utils.assertOperationArguments("forEach", 1, args);
    RuntimeEntityValue func = scope.evaluate(args.get(0));
    if (!(func instanceof PixieFunctionValue)) {
      throw new IllegalArgumentException("Callback should be a method");
    }
    // Always undefined; the callback runs only for assigned indices.
    if (array.assignedLength() == 0) {
      return RuntimeEntityValue.UNDEFINED_VALUE;
    }
    mapHelperUnconditional(array, scope, (PixieFunctionValue) func);
    return RuntimeEntityValue.UNDEFINED_VALUE;
  }

  /** List search command: returns the first index of a value, or -1. */
  private static RuntimeEntityValue indexOfOp(ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args) {
    Utils.assertOperationArgumentsAtMost("indexOf", 2, args);
    // With no argument the search value is undefined; holes are never visited, so they never match
    // it.
    RuntimeEntityValue search = RuntimeEntityValue.UNDEFINED_VALUE;
    if (!args.isEmpty()) {
      search = scope.evaluate(args.get(0));
    }
    double start = 0.0;
    if (args.size() > 1) {
      start = Utils.toInteger(scope.evaluate(args.get(1)).getDouble());
      // Checked before the negative adjustment, so a start at or past the length gives -1 without
      // searching.
      if (start >= array.length()) {
        return new DoubleValue(-1.0);
      }
      if (start < 0) {
        // Counted from the end: length 5 and start -2 give 3. A start still below 0, such as -7,
        // lets every index pass the check below.
        start += array.length();
      }
    }
    Iterator<Integer> itr = array.assignedIndexIterator();
    while (itr.hasNext()) {
      int i = itr.next();
      if (i < start) {
        continue;
      }
      if (Utils.strictEquals(array.get(i), search)) {
        return new DoubleValue((double) i);
      }
    }
    return new DoubleValue(-1.0);
  }

  /** List join command: joins the elements into a string with a separator. */
  private static RuntimeEntityValue joinOp(ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args) {
    Utils.assertOperationArgumentsAtMost("join", 1, args);
    // Returns before the separator argument is evaluated.
    if (array.length() == 0) {
      return RuntimeEntityValue.EMPTY_STRING;
    }
    String separator = ",";
    if (!args.isEmpty()) {
      RuntimeEntityValue sep = scope.evaluate(args.get(0));
      // Null and undefined both give an empty separator; with no argument the separator stays a
      // comma.
      if (sep instanceof NullValue || sep instanceof UndefinedValue) {
        separator = "";
      } else {
        separator = sep.getString();
      }
    }
    return new StringValue(array.toString(separator));
  }

  /** List search command: returns the last index of a value, or -1. */
  private static RuntimeEntityValue lastIndexOfOp(ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args) {
    Utils.assertOperationArgumentsAtMost("lastIndexOf", 2, args);
    RuntimeEntityValue search = RuntimeEntityValue.UNDEFINED_VALUE;
    if (!args.isEmpty()) {
      search = scope.evaluate(args.get(0));
    }
    double start = array.length() - 1;
    if (args.size() > 1) {
      RuntimeEntityValue arg = scope.evaluate(args.get(1));
      // A NaN position searches from the last index.
      if (Double.isNaN(arg.getDouble())) {
        start = array.length() - 1;
      } else {
        start = Utils.toInteger(arg.getDouble());
      }
      if (start < 0) {
        // Length 5 and position -2 give 3; -7 gives -2, which returns -1 below.
        start += array.length();
      }
    }
    if (start < 0) {
      return new DoubleValue(-1.0);
    }
    // A position beyond the end is clipped to the length.
    int min = (int) Math.min(array.length(), start);
    for (int i = min; i >= 0; --i) {
      if (!array.has(i)) {
        continue;
      }
      if (Utils.strictEquals(array.get(i), search)) {
        return new DoubleValue((double) i);
      }
    }
    return new DoubleValue(-1.0);
  }

  /**
   * Calls func for each assigned index in order, passing the element, its index and the array, and
   * stores the result at that same index. A null stopOnValue never stops, since
   * Boolean.equals(null) is false; a null returnWhenValue keeps every result.
   */
  private static final ArrayValue mapHelper(final ArrayValue array, Scope scope,
      final FunctionValue func, Boolean stopOnValue, Boolean returnWhenValue) {
    ArrayValue map = new ArrayValue();
    // The callback is called only for assigned indices.
    Iterator<Integer> itr = array.assignedIndexIterator();
    while (itr.hasNext()) {
      int index = itr.next();
      // Elements deleted while the array is traversed are skipped.
      if (array.has(index)) {
        RuntimeEntityValue result = func.invoke(
            scope, Arrays.asList(array.get(index), new DoubleValue((double) index), array));
        // Checked before storing, so the result that stops the pass is not kept.
        if (result.getBoolean().equals(stopOnValue)) {
          break;
        }
        if (returnWhenValue == null || result.getBoolean().equals(returnWhenValue)) {
          map.set(index, result);
        }
      }
    }
    return map;
  }

  /** Helper for conditional mapping */
  private static final ArrayValue mapHelperConditional(final ArrayValue array, Scope scope,
      final FunctionValue func) {
    // Stops at the first false result, keeps true results.
    return mapHelper(array, scope, func, false, true);
  }

  /** Helper for filter mapping */
  private static final ArrayValue mapHelperFilter(final ArrayValue array, Scope scope,
      final FunctionValue func) {
    // Never stops early, keeps only true results.
    return mapHelper(array, scope, func, null, true);
  }

  /** Helper for unconditional mapping */
  private static final ArrayValue mapHelperUnconditional(final ArrayValue array, Scope scope,
      final FunctionValue func) {
    // Never stops early, keeps every result.
    return mapHelper(array, scope, func, null, null);
  }

  /** Creates a new array that maps each element of an array, using a function. */
  private static RuntimeEntityValue mapOp(final ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args) {
    Utils.assertOperationArguments("map", 1, args);
    RuntimeEntityValue func = scope.evaluate(args.get(0));
    if (!(func instanceof PixieFunctionValue)) {
      throw new IllegalArgumentException("Callback should be a method");
    }
    // An empty array gives a new empty array without calling the callback.
    if (array.length() == 0) {
      return new ArrayValue();
    }
    return mapHelperUnconditional(array, scope, (PixieFunctionValue) func);
  }

  /** Removes the last element of an array. */
  private static RuntimeEntityValue popOp(final ArrayValue array, List<RuntimeEntityValue> args) {
    Utils.assertOperationArguments("pop", 0, args);
    int length = array.length();
    if (length == 0) {
      return RuntimeEntityValue.UNDEFINED_VALUE;
    }
    int index = length - 1;
    RuntimeEntityValue result = array.get(index);
    array.remove(index);
    return result;
  }

  /** Appends new elements to the end of an array. */
  private static RuntimeEntityValue pushOp(final ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args) {
    // Returns the new length; with no arguments the array is unchanged.
    if (!args.isEmpty()) {
      for (RuntimeEntityValue element : args) {
        array.add(scope.evaluate(element));
      }
    }
    return new DoubleValue((double) array.length());
  }

  /**
   * Helper to reduce a list to a single value.
   *
   * @param array The objects to reduce.
   * @param func The call back which should be a function
   * @param value The starting value
   * @param forward Which direction to apply the reduce
   * @return The reduced value
   */
  private static RuntimeEntityValue reduceHelper(ArrayValue array, Scope scope,
      FunctionValue func, RuntimeEntityValue value, boolean forward) {
    int length = array.length();
    // result is the step, +1 forward or -1 backward.
    int index = forward ? 0 : length - 1;
    int result = forward ? 1 : -1;
    RuntimeEntityValue currentValue = value;
    int finish = forward ? length - 1 : 0;
    // Without an initial value, the first element in the travel direction seeds the accumulator
    // and is not passed to the callback.
    if (value == null) {
      currentValue = array.get(index);
      index += result;
    }
    // Runs until index passes finish: forward with length 3, finish is 2 and the loop stops at
    // index 3 since (2 - 3) * 1 < 0; backward it stops at -1 since (0 - (-1)) * -1 < 0.
    while ((finish - index) * result >= 0) {
      // Unassigned indices are skipped. The callback receives the accumulator, the element, its
      // index and the array.
      if (array.has(index)) {
        RuntimeEntityValue runtimeEntityValue = func.invoke(scope,
            Arrays.asList(currentValue, array.get(index), new DoubleValue((double) index), array));
        currentValue = runtimeEntityValue;
        if (currentValue instanceof ControlValue) {
          throw new IllegalStateException("Reduce operation failed");
        }
      }
      index += result;
    }
    return currentValue;
  }

  /** Applies an accumulator over the elements of an array. */
  private static RuntimeEntityValue reduceOp(ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args, boolean forward) {
    Utils.assertOperationArgumentsAtLeast("reduce", 1, args);
    Utils.assertOperationArgumentsAtMost("reduce", 2, args);
    RuntimeEntityValue func = scope.evaluate(args.get(0));
    // Accepts any FunctionValue, unlike map, filter, forEach and every, which require a
    // PixieFunctionValue.
    if (!(func instanceof FunctionValue)) {
      throw new IllegalArgumentException("Callback should be a method");
    }
    RuntimeEntityValue value = null;
    // With an initial value, an empty array runs no iteration and that value is returned; without
    // one, an empty array throws.
    if (args.size() == 2) {
      value = scope.evaluate(args.get(1));
      if (value instanceof ControlValue) {
        throw new IllegalArgumentException("Failed to parse initial value");
      }
    } else {
      if (array.length() == 0) {
        throw new IllegalStateException("Empty array with no initial value error");
      }
    }
    return reduceHelper(array, scope, (FunctionValue) func, value, forward);
  }

  /** Reverses elements of an array in place. */
  private static RuntimeEntityValue reverseOp(final ArrayValue array,
      List<RuntimeEntityValue> args) {
    Utils.assertOperationArguments("reverse", 0, args);
    int finish = array.length();
    if (finish == 0) {
      return array;
    }
    // Swaps pairs from both ends inward; with an odd length the middle element stays.
    for (int i = 0; i < finish / 2; i++) {
      if (!array.has(i)) {
        continue;
      }
      RuntimeEntityValue temp = array.get(i);
      // Slot i is cleared first, so when slot j is unassigned, slot i ends up cleared rather than
      // keeping its old element.
      array.set(i, null);
      int j = finish - 1 - i;
      if (array.has(j)) {
        array.set(i, array.get(j));
      }
      array.set(j, temp);
    }
    return array;
  }

  /** Removes the first element of an array and returns it. */
  private static RuntimeEntityValue shiftOp(ArrayValue array, List<RuntimeEntityValue> args) {
    Utils.assertOperationArguments("shift", 0, args);
    if (array.length() == 0) {
      return RuntimeEntityValue.UNDEFINED_VALUE;
    }
    RuntimeEntityValue value = array.get(0);
    array.remove(0);
    return value;
  }

  /** Returns a shallow copy of a portion of an array. */
  private static RuntimeEntityValue sliceOp(final ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args) {
    Utils.assertOperationArgumentsAtMost("slice", 2, args);
    // No arguments returns a full copy.
    if (args.isEmpty()) {
      return (ArrayValue) array.copy();
    }
    double finish = array.length();
    // Negative positions count from the end, and both bounds are clamped to [0, length]: with
    // length 5, slice(-2) covers 3 to 5 and slice(1, -1) covers 1 to 4.
    double position = Utils.toInteger(scope.evaluate(args.get(0)).getDouble());
    double start = 0;
    if (position < 0) {
      start = Math.max(finish + position, 0);
    } else {
      start = Math.min(position, finish);
    }
    if (args.size() == 2) {
      position = Utils.toInteger(scope.evaluate(args.get(1)).getDouble());
      if (position < 0) {
        finish = Math.max(finish + position, 0);
      } else {
        finish = Math.min(finish, position);
      }
    }
    ArrayValue result = new ArrayValue();
    // A start at or beyond finish gives an empty result.
    for (int i = (int) start; i < finish; i++) {
      result.add(array.get(i));
    }
    return result;
  }

  /** List some command: checks whether the callback returns true for any element. */
  private static RuntimeEntityValue someOp(final ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args) {
    Utils.assertOperationArguments("some", 1, args);
    RuntimeEntityValue func = scope.evaluate(args.get(0));
    if (!(func instanceof FunctionValue)) {
      throw new IllegalArgumentException("Callback should be a method");
    }
    // An empty array gives false without calling the callback.
    if (array.length() == 0) {
      return RuntimeEntityValue.FALSE_RESULT;
    }
    FunctionValue function = (FunctionValue) func;
    // The callback is called only for assigned indices.
    Iterator<Integer> itr = array.assignedIndexIterator();
    while (itr.hasNext()) {
      int index = itr.next();
      // Elements deleted while the array is traversed are skipped.
      if (array.has(index)) {
        RuntimeEntityValue result = function.invoke(scope, Arrays.asList(array.get(index),
            new DoubleValue((double) index), array));
        // The first true result returns at once; later elements are not visited.
        if (result.getBoolean()) {
          return RuntimeEntityValue.TRUE_RESULT;
        }
      }
    }
    return RuntimeEntityValue.FALSE_RESULT;
  }

  /** Sorts the elements of an array in place, and returns the sorted array. */
  private static RuntimeEntityValue sortOp(final ArrayValue array, final Scope scope,
      List<RuntimeEntityValue> args) {
    Utils.assertOperationArgumentsAtMost("sort", 1, args);
    // Fewer than two elements returns the array as is, without evaluating or checking the
    // comparator argument.
    if (array.length() < 2) {
      return array;
    }
    List<RuntimeEntityValue> result = array.toList();
    FunctionValue comparator = null;
    if (!args.isEmpty()) {
      RuntimeEntityValue func = scope.evaluate(args.get(0));
      if (!(func instanceof FunctionValue)) {
        throw new IllegalArgumentException("Comparator should be a method");
      }
      comparator = (FunctionValue) func;
    }
    // Effectively final copy so the anonymous comparator can capture it.
    final FunctionValue sortComparator = comparator;
    // Collections.sort is stable and may throw IllegalArgumentException when the comparator is
    // inconsistent.
    Collections.sort(result, new Comparator<RuntimeEntityValue>() {
      @Override
      public int compare(RuntimeEntityValue left, RuntimeEntityValue right) {
        return compareEntitiesForSort(sortComparator, scope, left, right);
      }
    });
    // Sorted elements are written back from index 0 into the cleared array.
    array.clear();
    int i = 0;
    for (RuntimeEntityValue element : result) {
      array.set(i++, element);
    }
    return array;
  }

  /** Changes the contents of an array by removing existing elements and/or adding new elements. */
  private static RuntimeEntityValue spliceOp(final ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args) {
    // No arguments gives an empty result and leaves the array unchanged.
    if (args.isEmpty()) {
      return new ArrayValue();
    }
    RuntimeEntityValue arg = scope.evaluate(args.get(0));
    int from = (int) Utils.toInteger(arg.getDouble());
    // With length 5: from -2 becomes 3, -9 becomes 0, and 8 becomes 5.
    if (from < 0) {
      from = Math.max(0, from + array.length());
    } else if (from > array.length()) {
      from = array.length();
    }
    // Captured before any removal, so the bounds below use the original length.
    final int length = array.length();
    ArrayValue returnValue = new ArrayValue();
    if (args.size() > 1) {
      arg = scope.evaluate(args.get(1));
      // A negative count removes nothing.
      int count = Math.max(0, (int) Utils.toInteger(arg.getDouble()));
      if (count > 0) {
        final int finish = Math.min(length, from + count);
        for (int i = from; i < finish; ++i) {
          // Each removal shifts later elements down, so the next one is always at from: from 1 and
          // count 2 on length 5 remove the original indices 1 and 2.
          returnValue.add(array.get(from));
          array.remove(from);
        }
      }
    } else {
      // With only a start, every element from there to the end moves to the result and its slot is
      // set to null; no insertion follows.
      for (int i = from; i < length; ++i) {
        returnValue.add(array.get(i));
        array.set(i, null);
      }
      return returnValue;
    }
    if (args.size() > 2) {
      for (int i = 2; i < args.size(); ++i) {
        RuntimeEntityValue newElement = scope.evaluate(args.get(i));
        if (newElement instanceof ControlValue) {
          throw new IllegalArgumentException("Failed to parse elements to add");
        }
        // Inserted at from, from + 1 and so on, so new elements keep argument order.
        array.insert(from + i - 2, newElement);
      }
    }
    return returnValue;
  }

  private static RuntimeEntityValue toStringOp(final ArrayValue array,
      List<RuntimeEntityValue> args) {
    Utils.assertOperationArguments("toString", 0, args);
    return new StringValue(array.toString());
  }

  /** List unshift command: adds elements to the front of an array. */
  private static RuntimeEntityValue unshiftOp(final ArrayValue array, Scope scope,
      List<RuntimeEntityValue> args) {
    // With no arguments the array is unchanged and its length returned.
    if (!args.isEmpty()) {
      ArrayValue newItems = new ArrayValue();
      // All arguments are evaluated before this method touches the array, so a failing one throws
      // with the array unchanged.
      for (RuntimeEntityValue arg : args) {
        RuntimeEntityValue result = scope.evaluate(arg);
        if (result instanceof ControlValue) {
          throw new IllegalStateException("Argument evaluation failed");
        }
        newItems.add(result);
      }
      // Existing elements move up by the number of new items: with [a, , c] and two new items, a
      // goes to 2 and c to 4, leaving 3 unassigned.
      int offset = newItems.length();
      Iterator<Integer> itr = array.assignedIndexIterator();
      while (itr.hasNext()) {
        int index = itr.next();
        newItems.set(offset + index, array.get(index));
      }
      array.clear();
      // Only assigned indices are copied back, so that unassigned slots
      // stay unassigned.
      itr = newItems.assignedIndexIterator();
      while (itr.hasNext()) {
        int index = itr.next();
        array.set(index, newItems.get(index));
      }
    }
    return new DoubleValue((double) array.length());
  }
}
