package com.google.analytics.runtime.entities;

import com.google.analytics.runtime.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * A function defined in the Tag language.
 */
public class PixieFunctionValue extends FunctionValue implements JavascriptValue {

  protected final List functionArgNames;
  protected final List functionInstructions;
  protected Scope definingScope;

  /**
   * Returns a copy of a PixieFunctionValue. Needed when assigning or passing PixieFunctions.
   * The definingScope is not copied.
   *
   * @return a copy of this PixieFunctionValue.
   */
  @Override
  public RuntimeEntityValue copy() {
    // The name lists are copied, but the new function shares the same defining scope and
    // instruction objects.
    return new PixieFunctionValue(this);
  }

  /**
   * Executes the instructions using the function arguments in a new child scope.
   *
   * @param argumentsScope the scope in which the arguments have to be evaluated.
   * @param arguments the arguments passed in to the function.
   * @return the result of evaluating the body of the function.
   */
  @Override
  public RuntimeEntityValue invoke(Scope argumentsScope, List arguments) {
    // Create a new scope. Should not modify the current scope.
    Scope localScope = definingScope.createChildScope();
    // Add all arguments to the new scope, if not filled in, undefined.

    for (int current = 0; current < functionArgNames.size(); current++) {
      // Parameters with no matching argument are set to undefined. Arguments beyond the parameter
      // count are never evaluated.
      if (current < arguments.size()) {
        RuntimeEntityValue argument = (RuntimeEntityValue)arguments.get(current);
        // Each argument is evaluated in the caller's scope before it is bound. This keeps a
        // parameter name from hiding a caller variable used in another argument.
        argument = argumentsScope.evaluate(argument);
        localScope.add((String)functionArgNames.get(current), argument);
      } else {
        localScope.add((String)functionArgNames.get(current),
            RuntimeEntityValue.UNDEFINED_VALUE);
      }
    }

    // Execute all instructions in this new scope. A "return" only returns
    // from the function scope.
    RuntimeEntityValue returnValue;
    for (RuntimeEntityValue instruction : (List<RuntimeEntityValue>)functionInstructions) {
      returnValue = localScope.evaluate(instruction);
      if (returnValue instanceof StatementValue) {
        returnValue = localScope.evaluate(returnValue);
      }
      // If the return value is a control value, return its value immediately.
      if (returnValue instanceof ControlValue) {
        // A ControlValue ends the function at once, and only its wrapped value is returned to the
        // caller.
        return ((ControlValue)returnValue).getReturnValue();
      }
    }
    // Reaching the end of the body without a ControlValue returns undefined.
    return RuntimeEntityValue.UNDEFINED_VALUE;
  }

  /**
   * Returns a copy of the supplied PixieFunctionValue.
   *
   * @param function PixieFunctionValue object to create a copy of.
   */
  private PixieFunctionValue(PixieFunctionValue function) {
    super(function.name);
    functionArgNames = new ArrayList(function.functionArgNames.size());
    functionArgNames.addAll(function.functionArgNames);
    functionInstructions = new ArrayList(function.functionInstructions.size());
    functionInstructions.addAll(function.functionInstructions);
    definingScope = function.definingScope;
  }

  /**
   * Creates a PixieFunctionValue.
   * 
   * @param name Name of the function.
   * @param arguments A list of argument names to this function.
   * @param instructions A list of instructions to execute.
   * @param definingScope Scope in which this function is defined.
   */
  public PixieFunctionValue(String name, List arguments, List instructions, Scope definingScope) {
    super(name);
    functionArgNames = new ArrayList();
    this.definingScope = definingScope;
    if (!arguments.isEmpty()) {
      for (RuntimeEntityValue argument : (List<RuntimeEntityValue>)arguments) {
        // Parameter names are the string forms of the argument entities, kept in declaration order
        // to match call positions.
        functionArgNames.add(argument.getString());
      }
    }
    functionInstructions = new ArrayList(instructions);
  }
}
