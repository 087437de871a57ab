// Stand-in for the configuration of the signalling proto store variant, the base of the tree's
// AutoValue_SignallingConfig.
package com.google.android.libraries.storage.protostore;

/** The signal service of a signalling store. */
public abstract class SignallingConfig {
  abstract SignalService service();
}
