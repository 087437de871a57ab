/*
 * Bus event posted by Gallery when its close animation finishes, with no data.
 */
package com.google.android.apps.primer.lesson.gallery;

import com.google.android.apps.primer.events.PrimerEvent;

public class GalleryClosedEvent extends PrimerEvent {

}
