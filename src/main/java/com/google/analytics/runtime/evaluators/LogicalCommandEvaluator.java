/*
 * Evaluates the logical AND, OR and NOT commands. The constructor registers the three command
 * names in the inherited handledCommands set; evaluate parses a command name and dispatches to one
 * static helper, which checks the argument count and evaluates operands through the scope.
 */
package com.google.analytics.runtime.evaluators;

import com.google.analytics.runtime.Scope;
import com.google.analytics.runtime.Utils;
import com.google.analytics.runtime.entities.BooleanValue;
import com.google.analytics.runtime.entities.RuntimeEntityValue;
import com.google.analytics.runtime.execution.Commands;

import java.util.List;

/**
 * Logical Command evaluation support.
 *
 * <p>These commands are used to support logical operations.
 */
public class LogicalCommandEvaluator extends CommandEvaluator {

  protected LogicalCommandEvaluator() {
    handledCommands.add(Commands.AND);
    handledCommands.add(Commands.NOT);
    handledCommands.add(Commands.OR);
  }

  /** Evaluates logical AND. */
  private static RuntimeEntityValue and(Scope scope, List<RuntimeEntityValue> args) {
    Utils.assertOperationArguments(Commands.AND, 2, args);
    RuntimeEntityValue lhs = scope.evaluate(args.get(0));
    // Short-circuits: a falsy left operand is returned as is and the right is never evaluated, so
    // the result is an operand rather than always a BooleanValue.
    return !lhs.getBoolean() ? lhs : scope.evaluate(args.get(1));
  }

  /** Evaluates logical NOT. */
  private static RuntimeEntityValue not(Scope scope, List<RuntimeEntityValue> args) {
    Utils.assertOperationArguments(Commands.NOT, 1, args);
    RuntimeEntityValue value = scope.evaluate(args.get(0));
    // Unlike AND and OR, NOT always yields a new BooleanValue.
    return new BooleanValue(!value.getBoolean());
  }

  /** Evaluates logical OR. */
  private static RuntimeEntityValue or(Scope scope, List<RuntimeEntityValue> args) {
    Utils.assertOperationArguments(Commands.OR, 2, args);
    RuntimeEntityValue lhs = scope.evaluate(args.get(0));
    // Mirrors AND: a truthy left operand is returned without evaluating the right.
    return lhs.getBoolean() ? lhs : scope.evaluate(args.get(1));
  }

  @Override
  public RuntimeEntityValue evaluate(String command, Scope scope, List args) {
    switch (Utils.parseCommand(command)) {
      case AND:
        return and(scope, args);
      case NOT:
        return not(scope, args);
      case OR:
        return or(scope, args);
      default:
        // Any other parsed command falls through to the superclass failure path.
        return super.defaultFail(command);
    }
  }
}
