package com.google.analytics.runtime;

import com.google.analytics.runtime.entities.ArrayValue;
import com.google.analytics.runtime.entities.ControlValue;
import com.google.analytics.runtime.entities.RuntimeEntityValue;
import com.google.analytics.runtime.evaluators.CommandRegistrar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Scope represents the programmatic scope of variables within a pixie.  A child
 * scope provides its own variables as well as a pointer to its parent scope.
 * If variables are not available within the current scope, each parent is
 * subsequently examined for the variable.
 */
public class Scope {
  public final Scope parentScope;  // The parent scope or null if this is the global scope
  Map<String, RuntimeEntityValue> contents = new HashMap<String, RuntimeEntityValue>();
  /**
   * Used only as a set of names; the stored value is always true.
   */
  Map<String, Boolean> immutableKeys = new HashMap<String, Boolean>();
  CommandRegistrar registrar;
  
  /**
   * The public constructor.
   * 
   * createChildScope is used to create downstream scopes.
   * 
   * @param parent The parent scope or null for the global scope.
   * @param registrar A reference to the CommandRegistrar instance
   */
  public Scope(Scope parent, CommandRegistrar registrar) {
    parentScope = parent;
    this.registrar = registrar;
  }

  /**
   * Stores a variable in this scope, unless the name is immutable here.
   * A null variable removes the name from this scope.
   */
  public void add(String name, RuntimeEntityValue variable) {
    // Writes to an immutable name are dropped silently, with no error.
    if (immutableKeys.containsKey(name)) {
      return;
    }
    
    // A null value deletes only the local entry, so a same-named variable in a parent scope
    // becomes visible again.
    if (variable == null) {
      contents.remove(name);
    } else {
      contents.put(name, variable);
    }
  }
  
  /**
   * Stores a variable in this scope and marks it as immutable, so later calls to
   * add or set on this scope leave it unchanged.
   * 
   * @param name The variable name
   * @param variable The value to store
   */
  public void addImmutable(String name, RuntimeEntityValue variable) {
    // Must store before marking the name immutable, or this add would be rejected.
    add(name, variable);
    immutableKeys.put(name, true);
  }
  
  /**
   * Create a new ChildScope.  This is used to create function and block scopes
   * downstream from a parent.
   * 
   * @return A child scope
   */
  public Scope createChildScope() {
    return new Scope(this, this.registrar);
  }
  
  /**
   * Evaluates a RuntimeEntityValue and returns a RuntimeEntityValue of the result.
   *
   * @param value The value to evaluate
   * @return The resulting value
   */
  public RuntimeEntityValue evaluate(RuntimeEntityValue value) {
    return this.registrar.evaluate(this, value);
  }
  
  /**
   * Evaluates an array. This method takes an ArrayValue input, array, and iterates
   * over each assigned array element. It evaluates each element in the current
   * scope "this" and returns the output of the last element, or the first
   * ControlValue produced.
   *
   * @param array The ArrayValue to evaluate.
   * @return The resulting value of the last evaluated element.
   */
  public RuntimeEntityValue evaluateArray(ArrayValue array) {
    // An array with no assigned elements yields UNDEFINED_VALUE.
    RuntimeEntityValue v = RuntimeEntityValue.UNDEFINED_VALUE;
    
    // Only assigned indexes are visited, so holes in a sparse array are skipped.
    for (Iterator<Integer> i = array.assignedIndexIterator(); i.hasNext();) {
      int index = i.next();
      RuntimeEntityValue elem = array.get(index);
      v = this.registrar.evaluate(this, elem);
      
      // If the value that is being evaluated is a ctrl, exit evaluation immediately.
      if (v instanceof ControlValue) {
        return v;
      }
    }
    return v;
  }
  
  /**
   * Retrieve a variable from the scope.  If it doesn't exist locally, the parent
   * scope is searched, continuing up to the global parent scope.  If it doesn't exist
   * anywhere, an exception is thrown.
   * 
   * @param name The variable name
   * @return The value assigned to this variable
   */
  public RuntimeEntityValue get(String name) {
    if (contents.containsKey(name)) {
      return contents.get(name);
    }
    
    if (parentScope == null) {
      // Reached only from the root scope, after every ancestor lacked the name.
      throw new IllegalArgumentException(String.format("%s is not defined", name));
    }
    
    return parentScope.get(name);
  }
  
  /**
   * Tests if a variable name is defined within this scope or by any of the parent
   * scopes. Returns true if found.
   *
   * @param name The variable name to test.
   * @return Returns true if the variable exists in this scope or a
   *     parent scope.
   */
  public boolean has(String name) {
    if (contents.containsKey(name)) {
      return true;
    }
    
    if (parentScope != null) {
      return parentScope.has(name);
    }
    // Unlike get, a missing name returns false instead of throwing.
    return false;
  }
  
  /**
   * Sets a variable value.  If the variable was not defined locally, search the
   * parent scope, continuing up to the global parent scope.  If the variable isn't
   * defined anywhere, it is defined locally.
   * 
   * @param name The variable name
   * @param value The value to save
   */
  public void set(String name, RuntimeEntityValue value) {
    // If the value isn't locally defined, see if the parent has it.
    if (!contents.containsKey(name) && parentScope != null && parentScope.has(name)) {
      // The write goes to the nearest ancestor that defines the name, so that ancestor's
      // immutability applies there. A new name is created locally only when no scope defines it.
      parentScope.set(name, value);
      return;
    }

    if (immutableKeys.containsKey(name)) {
      return;
    }
    
    // Null removes the local entry, matching add.
    if (value == null) {
      contents.remove(name);
    } else {
      contents.put(name, value);
    }
  }
}
