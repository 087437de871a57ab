package com.google.analytics.runtime.evaluators;

import com.google.analytics.runtime.Scope;
import com.google.analytics.runtime.Utils;
import com.google.analytics.runtime.entities.RuntimeEntityValue;
import com.google.analytics.runtime.entities.StatementValue;
import com.google.analytics.runtime.execution.Commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A registry of command evaluators.
 */
public class CommandRegistrar {

  Map evaluators;
  RuntimeCommandEvaluator runtimeCommandEvaluator;

  /**
   * Initialize a CommandRegistrar with the built-in command evaluators.
   */
  public CommandRegistrar() {
    evaluators = new HashMap();
    runtimeCommandEvaluator = new RuntimeCommandEvaluator();
    // init runs after both fields are set, because register writes into evaluators.
    init();
  }

  /**
   * Order matters. If two evaluators list the same command, the one registered later wins.
   */
  private void init() {
    register(new BitwiseCommandEvaluator());
    register(new ComparisonCommandEvaluator());
    register(new ControlCommandEvaluator());
    register(new LogicalCommandEvaluator());
    register(new LoopCommandEvaluator());
    register(new MathCommandEvaluator());
    register(new VariableCommandEvaluator());
  }

  /**
   * Evaluates the next instruction in a script.
   *
   * @param scope the current script scope
   * @param nextInstruction the next instruction to evaluate
   * @return the result of evaluating the instruction
   */
  public RuntimeEntityValue evaluate(Scope scope, RuntimeEntityValue nextInstruction) {
    // The counter is incremented for every instruction, including plain values that are returned
    // unchanged.
    Utils.incrementInstructionCounter(scope);

    if (nextInstruction instanceof StatementValue) {
      StatementValue instruction = (StatementValue) nextInstruction;
      ArrayList arguments = instruction.getArguments();
      String functionName = instruction.getFunctionName();
      // get never returns null. Names with no registered evaluator go to runtimeCommandEvaluator.
      CommandEvaluator commandEvaluator = get(functionName);
      // Evaluate the statement.
      return commandEvaluator.evaluate(functionName, scope, arguments);
    }

    // Values that are not statements, such as literals, evaluate to themselves.
    return nextInstruction;
  }

  /**
   * Gets the command evaluator for the specified command name.
   *
   * @param commandName the name of the command
   * @return an evaluator for the command
   */
  public CommandEvaluator get(String commandName) {
    if (evaluators.containsKey(commandName)) {
      return (CommandEvaluator) evaluators.get(commandName);
    }
    return runtimeCommandEvaluator;
  }

  /**
   * Registers command evaluator using the handledCommands list provided by the passed CommandEvaluator.
   */
  void register(CommandEvaluator commandEvaluator) {
    // Keys are stored as command.toString(), so a statement's function name must match that string
    // exactly to reach this evaluator.
    for (Commands command : (List<Commands>) commandEvaluator.handledCommands) {
      register(command, commandEvaluator);
    }
  }

  /**
   * Registers the specified command evaluator for the specified command. If
   * the same command is specified more than once, the later registrations will
   * override the earlier ones.
   *
   * @param command the Command
   * @param commandEvaluator an evaluator for the Command
   */
  public void register(Commands command, CommandEvaluator commandEvaluator) {
    register(command.toString(), commandEvaluator);
  }

  public void register(String commandName, CommandEvaluator commandEvaluator) {
    // Passing null unregisters the name, so later lookups fall back to the runtime evaluator.
    if (commandEvaluator == null) {
      evaluators.remove(commandName);
    } else {
      evaluators.put(commandName, commandEvaluator);
    }
  }
}
