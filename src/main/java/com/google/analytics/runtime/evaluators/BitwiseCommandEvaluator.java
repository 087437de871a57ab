package com.google.analytics.runtime.evaluators;

import com.google.analytics.runtime.Scope;
import com.google.analytics.runtime.Utils;
import com.google.analytics.runtime.entities.DoubleValue;
import com.google.analytics.runtime.entities.RuntimeEntityValue;
import com.google.analytics.runtime.execution.Commands;

import java.util.List;

/**
 * The Bitwise command evaluator.
 */
public class BitwiseCommandEvaluator extends CommandEvaluator {

  /**
   * Creates a new BitwiseCommandEvaluator and registers the commands the current object can handle.
   */
  public BitwiseCommandEvaluator() {
    // Register commands that can be evaluated.
    handledCommands.add(Commands.BITWISE_AND);
    // CommandRegistrar maps each command added here to this evaluator. A command left out goes to
    // the runtime evaluator instead, and defaultFail would treat it as unsupported here.
    handledCommands.add(Commands.BITWISE_LEFT_SHIFT);
    handledCommands.add(Commands.BITWISE_NOT);
    handledCommands.add(Commands.BITWISE_OR);
    handledCommands.add(Commands.BITWISE_RIGHT_SHIFT);
    handledCommands.add(Commands.BITWISE_UNSIGNED_RIGHT_SHIFT);
    handledCommands.add(Commands.BITWISE_XOR);
  }

  /**
   * Bitwise and(&) on doubles.
   *
   * @param scope scope of variables
   * @param arguments the arguments to the operation
   * @return DoubleValue with the result of the bitwise and.
   */
  private static DoubleValue bitwiseAnd(Scope scope, List arguments) {
    // The argument count is checked before any operand is evaluated.
    Utils.assertOperationArguments(Commands.BITWISE_AND, 2, arguments);

    // Operands are evaluated left to right, so any side effects of the first run before the
    // second.
    int a = Utils.doubleToInt(scope.evaluate((RuntimeEntityValue)arguments.get(0)).getDouble());
    int b = Utils.doubleToInt(scope.evaluate((RuntimeEntityValue)arguments.get(1)).getDouble());

    // The & of two ints is an int, so the result always fits in 32 signed bits.
    return new DoubleValue((double) (a & b));
  }

  /**
   * Bitwise left shift(<<) on doubles.
   *
   * @param scope scope of variables
   * @param arguments the arguments to the operation
   * @return doublevalue with the shifted double.
   */
  private static DoubleValue bitwiseLeftShift(Scope scope, List arguments) {
    Utils.assertOperationArguments(Commands.BITWISE_LEFT_SHIFT, 2, arguments);

    double doubleA = scope.evaluate((RuntimeEntityValue)arguments.get(0)).getDouble();
    double doubleB = scope.evaluate((RuntimeEntityValue)arguments.get(1)).getDouble();

    // The left operand is a signed int, so bits shifted past bit 31 are lost and the sign can
    // flip. For example, 1 << 31 gives -2147483648.
    int a = Utils.doubleToInt(doubleA);
    // ecma spec: Let shiftCount be the result of masking out all but the
    // least significant 5 bits of ToUint32(rnum), that is,
    // compute rnum & 0x1F.
    long shiftBits = Utils.doubleToUnsignedInt(doubleB) & 0x1F;

    // Because of the mask, a shift count of 32 becomes 0 and returns a unchanged, and 33 shifts by
    // 1.
    return new DoubleValue((double) (a << shiftBits));
  }

  /**
   * Bitwise not(~) on a double.
   *
   * @param scope scope of variables
   * @param arguments the arguments to the operation
   * @return doublevalue which is the complemented doubleValue of the operand.
   */
  private static DoubleValue bitwiseNot(Scope scope, List arguments) {
    Utils.assertOperationArguments(Commands.BITWISE_NOT, 1, arguments);

    int a = Utils.doubleToInt(scope.evaluate((RuntimeEntityValue)arguments.get(0)).getDouble());

    // ~a equals -a - 1. For example, ~5 gives -6 and ~-1 gives 0.
    return new DoubleValue((double) (~a));
  }

  /**
   * Bitwise or(|) on doubles.
   *
   * @param scope scope of variables
   * @param arguments the arguments to the operation
   * @return DoubleValue with the result of the bitwise or.
   */
  private static DoubleValue bitwiseOr(Scope scope, List arguments) {
    Utils.assertOperationArguments(Commands.BITWISE_OR, 2, arguments);

    int a = Utils.doubleToInt(scope.evaluate((RuntimeEntityValue)arguments.get(0)).getDouble());
    int b = Utils.doubleToInt(scope.evaluate((RuntimeEntityValue)arguments.get(1)).getDouble());

    return new DoubleValue((double) (a | b));
  }

  /**
   * Bitwise right shift(>>) on doubles.
   *
   * @param scope scope of variables
   * @param arguments the arguments to the operation
   * @return doublevalue with the shifted double.
   */
  private static DoubleValue bitwiseRightShift(Scope scope, List arguments) {
    Utils.assertOperationArguments(Commands.BITWISE_RIGHT_SHIFT, 2, arguments);

    double doubleA = scope.evaluate((RuntimeEntityValue)arguments.get(0)).getDouble();
    double doubleB = scope.evaluate((RuntimeEntityValue)arguments.get(1)).getDouble();

    // The left operand stays signed, so >> copies the sign bit in. For example, -8 >> 1 gives -4.
    int a = Utils.doubleToInt(doubleA);
    // ecma spec: Let shiftCount be the result of masking out all but the
    // least significant 5 bits of ToUint32(rnum), that is,
    // compute rnum & 0x1F.
    long shiftBits = Utils.doubleToUnsignedInt(doubleB) & 0x1F;

    return new DoubleValue((double) (a >> shiftBits));
  }

  /**
   * Unsigned bitwise right shift(>>>) on doubles. This implementation also works on negative numbers.
   *
   * @param scope scope of variables
   * @param arguments the arguments to the operation
   * @return doublevalue with the shifted double.
   */
  private static DoubleValue bitwiseUnsignedRightShift(Scope scope, List arguments) {
    Utils.assertOperationArguments(Commands.BITWISE_UNSIGNED_RIGHT_SHIFT, 2, arguments);

    double doubleA = scope.evaluate((RuntimeEntityValue)arguments.get(0)).getDouble();
    double doubleB = scope.evaluate((RuntimeEntityValue)arguments.get(1)).getDouble();

    // Convert double to unsigned int held in a long so the >>> result stays non-negative.
    long a = Utils.doubleToUnsignedInt(doubleA);
    // ecma spec: Let shiftCount be the result of masking out all but the
    // least significant 5 bits of ToUInt32(rnum), that is,
    // compute rnum & 0x1F.
    long shiftBits = Utils.doubleToUnsignedInt(doubleB) & 0x1F;

    // a is a long, so >>> never shifts in a sign bit. A shift of 0 returns a unchanged, which can
    // be above the int range.
    return new DoubleValue((double) (a >>> shiftBits));
  }

  /**
   * Bitwise xor(^) on doubles.
   *
   * @param scope scope of variables
   * @param arguments the arguments to the operation
   * @return DoubleValue with the result of the bitwise xor.
   */
  private static DoubleValue bitwiseXor(Scope scope, List arguments) {
    Utils.assertOperationArguments(Commands.BITWISE_XOR, 2, arguments);

    int a = Utils.doubleToInt(scope.evaluate((RuntimeEntityValue)arguments.get(0)).getDouble());
    int b = Utils.doubleToInt(scope.evaluate((RuntimeEntityValue)arguments.get(1)).getDouble());

    // The ^ of two ints is an int, so the result always fits in 32 signed bits.
    return new DoubleValue((double) (a ^ b));
  }

  /**
   * Dispatches the supplied command to its evaluation method. If no such method exists then invokes
   * the defaultFail method.
   *
   * @param command Command to evaluate.
   * @param scope Current scope in which the command will be evaluated.
   * @param arguments List of arguments to this command. Could be unevaluated.
   * @return runtimeEntityValue Result of evaluating the command.
   * @throws UnsupportedOperationException If calling not-implemented commands.
   */
  @Override
  public RuntimeEntityValue evaluate(String command, Scope scope, List arguments) {
    // The string is parsed to a Commands value, so the cases must match the constants added in the
    // constructor.
    switch (Utils.parseCommand(command)) {
      case BITWISE_AND:
        return bitwiseAnd(scope, arguments);
      case BITWISE_LEFT_SHIFT:
        return bitwiseLeftShift(scope, arguments);
      case BITWISE_NOT:
        return bitwiseNot(scope, arguments);
      case BITWISE_OR:
        return bitwiseOr(scope, arguments);
      case BITWISE_RIGHT_SHIFT:
        return bitwiseRightShift(scope, arguments);
      case BITWISE_UNSIGNED_RIGHT_SHIFT:
        return bitwiseUnsignedRightShift(scope, arguments);
      case BITWISE_XOR:
        return bitwiseXor(scope, arguments);
      default:
        // defaultFail always throws, so this return never completes. Registered commands with no
        // case here raise UnsupportedOperationException.
        return super.defaultFail(command);
    }
  }
}
