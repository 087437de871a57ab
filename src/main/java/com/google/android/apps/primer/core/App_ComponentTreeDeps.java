/*
 * An empty package-private class with no members, fields or behaviour.
 */
package com.google.android.apps.primer.core;

class App_ComponentTreeDeps {}
