package com.google.privacy.delphi.annotations.generator;

public class NameHasher {
  // Polynomial base-31 hash over the characters, as in String.hashCode().
  public static int computeHash(String name) {
    // An empty name hashes to 0.
    int result = 0;
    for (int i = 0; i < name.length(); i++) {
      // Overflow wraps silently; "ab" gives 97*31+98 = 3105.
      result = result * 31 + name.charAt(i);
    }
    return result;
  }
}
