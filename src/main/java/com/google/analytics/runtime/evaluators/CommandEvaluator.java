package com.google.analytics.runtime.evaluators;

import com.google.analytics.runtime.Scope;
import com.google.analytics.runtime.Utils;
import com.google.analytics.runtime.entities.RuntimeEntityValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class used to evaluate commands for a specific command group. When
 * implementing a command evaluator, the constructor should register the handled
 * commands in the handledCommands list.
 */
public abstract class CommandEvaluator {

  /**
   * A list of handled commands. Must be filled in the constructor of each
   * implemented command evaluator.
   */
  final List handledCommands;

  /**
   * Creates a new CommandEvaluator.
   */
  protected CommandEvaluator() {
    // The list starts empty. A subclass must fill it in its constructor, because CommandRegistrar
    // reads it once when the evaluator is registered and never sees later additions.
    handledCommands = new ArrayList();
  }

  /**
   * Fails the evaluation of a command. Checks whether the command was supposed to
   * be handled by this evaluator for its own command group.
   *
   * @param command A string representation of a command to evaluate.
   * @throws UnsupportedOperationException if the command should be supported by the evaluator, but
   *         is not implemented.
   * @throws IllegalArgumentException if the command is not supported by the evaluator at all.
   * @return never returns normally
   */
  RuntimeEntityValue defaultFail(String command) {
    // A command that is listed but has no case in evaluate is reported as not implemented. A
    // command that is not listed is reported as not supported at all.
    if (handledCommands.contains(Utils.parseCommand(command))) {
      throw new UnsupportedOperationException("Command not implemented: " + command);
    }
    throw new IllegalArgumentException("Command not supported");
  }

  /**
   * Evaluates the supplied command given the arguments. Gets called by the
   * CommandRegistrar after a command evaluator has been selected for a command.
   * 
   * If the command is not supported by this class, or if it is not implemented,
   * the "defaultFail" method gets called.
   *
   * @param command Command to evaluate.
   * @param scope Current Scope in which the command will be evaluated.
   * @param arguments List of arguments to this command. Could be unevaluated.
   * @return RuntimeEntityValue Result of evaluating the command.
   * @throws UnsupportedOperationException If calling not-implemented commands.
   */
  public abstract RuntimeEntityValue evaluate(String command, Scope scope, List arguments);
}
