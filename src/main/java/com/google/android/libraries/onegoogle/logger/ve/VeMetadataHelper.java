/*
 * Logs an interaction after merging in any InteractionInfo stored under the view's
 * interaction_info_tag. setInteractionInfoTag stores that info, and passing null clears it.
 */
package com.google.android.libraries.onegoogle.logger.ve;

import android.view.View;

import com.google.android.libraries.logging.ve.Interaction;
import com.google.android.libraries.logging.ve.InteractionLogger;

/**
 * Helper class for adding interaction info stored on a view's tag to logged interactions.
 */
public final class VeMetadataHelper {
	public static final void logInteractionWithMetadata(InteractionLogger logger, Interaction.Builder interactionBuilder, View view) {
		Interaction.InteractionInfo interactionInfo = (Interaction.InteractionInfo) view.getTag(R$id.interaction_info_tag);
		if (interactionInfo != null) {
			interactionBuilder.with(interactionInfo);
			// The tag is cleared once it has been used, so stored info attaches to one logged
			// interaction only. A later interaction on the view goes out without it unless the tag
			// is set again.
			setInteractionInfoTag(view, null);
		}
		logger.logInteraction(interactionBuilder.build(), view);
	}

	public static final void setInteractionInfoTag(View view, Interaction.InteractionInfo interactionInfo) {
		view.setTag(R$id.interaction_info_tag, interactionInfo);
	}
}
