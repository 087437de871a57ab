/*
 * Serves only to hold AccountSelectedEvent, which carries a selected Owner; its constructor passes
 * a null Context.
 */
package com.google.android.apps.primer.onboard;

import android.widget.RelativeLayout;

import com.google.android.gms.people.model.Owner;

public class OwnersView extends RelativeLayout  {

  protected OwnersView() {
    super(null); // dummy. just defining event type
  }

  public static class AccountSelectedEvent {
    public Owner owner;
  }
}
