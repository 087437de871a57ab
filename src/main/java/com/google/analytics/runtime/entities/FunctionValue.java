/*
 * Abstract base for runtime functions. Subclasses supply invoke, and this class adds a property
 * map behind get, set and has, name-based identity, and JavaScript conversions: always truthy,
 * number NaN, string equal to the name. apply answers toString itself and hands every other member
 * name, wrapped as a StringValue, to JavascriptValue.apply.
 */
package com.google.analytics.runtime.entities;

import com.google.analytics.runtime.Scope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Representation of a JavaScript function.
 */
public abstract class FunctionValue implements RuntimeEntityValue, JavascriptValue {

  /**
   * Maps property ids to runtime values; set removes an entry when given null.
   */
  protected final Map properties = new HashMap();
  protected final String name;

  public FunctionValue(String name) {
    this.name = name;
  }

  @Override // use this to call member methods on classes extending FunctionValue
  public RuntimeEntityValue apply(String member, Scope scope,
      List argumentList) {
    if ("toString".equals(member)) {
      return new StringValue(getName());
    }
    return JavascriptValue.apply(this, new StringValue(member), scope, argumentList);
  }

  @Override // objects that extend FunctionValue should not be copied
  public RuntimeEntityValue copy() {
    // Because the same instance is returned, any "copy" shares this function's properties map.
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof FunctionValue)) {
      return false;
    }

    FunctionValue that = (FunctionValue) obj;

    // Functions with the same non-null name are equal; a null-named function equals only itself
    // through the identity check. hashCode mirrors this by using 0 for a null name.
    if (name != null) {
      return name.equals(that.name);
    }
    return false;
  }

  @Override
  public RuntimeEntityValue get(String id) {
    if (properties.containsKey(id)) {
      return (RuntimeEntityValue) properties.get(id);
    }
    // A missing property yields the interface's undefined value rather than null.
    return UNDEFINED_VALUE;
  }

  @Override
  public Boolean getBoolean() {
    return true;
  }

  @Override
  public Double getDouble() {
    return Double.NaN;
  }

  @Override
  public Iterator getEnumerableProperties() {
    return JavascriptValue.getEnumerablePropertiesFromObjectPropertyMap(properties);
  }

  public String getName() {
    return name;
  }

  @Override
  public String getString() {
    return name;
  }

  @Override
  public boolean has(String id) {
    return properties.containsKey(id);
  }

  @Override
  public int hashCode() {
    return name != null ? name.hashCode() : 0;
  }

  /**
   * Subclasses MUST override this function.
   */
  public abstract RuntimeEntityValue invoke(Scope scope, List argumentList);

  @Override
  public void set(String id, RuntimeEntityValue value) {
    // A null value deletes the property, so has returns false for it afterwards.
    if (value == null) {
      properties.remove(id);
    } else {
      properties.put(id, value);
    }
  }
}
