/*
 * Event posted on the app bus when a profile list row is clicked, carrying that row.
 */
package com.google.android.apps.primer.dashboard.profile;

import com.google.android.apps.primer.events.PrimerEvent;

public class ProfileListItemClickEvent extends PrimerEvent {
    public ProfileListItem item;

    public ProfileListItemClickEvent(ProfileListItem item) {
        this.item = item;
    }
}
