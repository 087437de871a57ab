package com.google.analytics.runtime.execution;

public class StringCommands {

  /**
   * Indicates whether the specified string is a JavaScript string method.
   * 
   * @return {@code true} if the specified string is a JavaScript string
   *         method; {@code false} otherwise.
   */
  public static boolean isStringCommand(String commandName) {
    // Exact, case-sensitive match against a fixed list of names. A null name returns false,
    // because each check calls equals on the literal and never on the argument.
    return "charAt".equals(commandName) || "concat".equals(commandName)
        || "hasOwnProperty".equals(commandName) || "indexOf".equals(commandName)
        || "lastIndexOf".equals(commandName) || "match".equals(commandName)
        || "replace".equals(commandName) || "search".equals(commandName)
        || "slice".equals(commandName) || "split".equals(commandName)
        || "substring".equals(commandName)
        || "toLowerCase".equals(commandName)
        || "toLocaleLowerCase".equals(commandName)
        || "toString".equals(commandName)
        || "toUpperCase".equals(commandName)
        || "toLocaleUpperCase".equals(commandName) || "trim".equals(commandName);
  }
}
