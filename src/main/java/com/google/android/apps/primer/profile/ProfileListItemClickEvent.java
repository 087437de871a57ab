/*
 * Carries the tapped profile row to bus subscribers; ProfileListItem posts it on click.
 */
package com.google.android.apps.primer.profile;

import com.google.android.apps.primer.events.PrimerEvent;

public class ProfileListItemClickEvent extends PrimerEvent {

    public ProfileListItem item;

    public ProfileListItemClickEvent(ProfileListItem item_) {
        item = item_;
    }
}
