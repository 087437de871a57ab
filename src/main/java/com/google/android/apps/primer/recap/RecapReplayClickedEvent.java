package com.google.android.apps.primer.recap;

import com.google.android.apps.primer.events.PrimerEvent;

// posted when the replay button on the recap is clicked
public class RecapReplayClickedEvent extends PrimerEvent {
}
