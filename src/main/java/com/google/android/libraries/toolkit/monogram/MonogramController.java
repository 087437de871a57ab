package com.google.android.libraries.toolkit.monogram;

/** Controller for what the monogram should look like. */
public interface MonogramController extends MonogramCharactersProvider, MonogramColorProvider {}
