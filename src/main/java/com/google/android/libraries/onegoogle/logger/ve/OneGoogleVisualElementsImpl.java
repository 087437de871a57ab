/*
 * Binds Android views to client visual elements through VePrimitives and logs interactions on
 * them. Every element starts in createClientVisualElement, which adds the app identifier metadata
 * only when the Optional holds a value. Root views are handed to BindRootHelper, whose ViewBinder
 * callback binds them with two side channels and unbinds them through detach. The bind and detach
 * methods first require the main thread. logInteraction has no such check and passes the work to
 * VeMetadataHelper.
 */
package com.google.android.libraries.onegoogle.logger.ve;

import android.view.View;

import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.logging.ve.Interaction;
import com.google.android.libraries.logging.ve.primitives.VePrimitives;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.accountmanagement.AccountsModelInterface;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.IncognitoModel;
import com.google.android.libraries.onegoogle.logger.ve.appidentifier.AppIdentifier;
import com.google.android.libraries.stitch.util.ThreadUtil;
import com.google.common.base.Optional;

/**
 * Implementation of the OneGoogleVisualElements interface that binds visual elements through
 * VePrimitives, using a BindRootHelper for root views.
 */
public class OneGoogleVisualElementsImpl implements OneGoogleVisualElements {

	private final BindRootHelper<AuthChannel> bindRootHelper;
	private final VePrimitives vePrimitives;
	private final Optional<AppIdentifier> appIdentifier;

	public OneGoogleVisualElementsImpl(AccountConverter accountConverter, AccountsModelInterface accountsModel, IncognitoModel incognitoModel, VePrimitives vePrimitives, Optional<AppIdentifier> appIdentifier) {
		this.vePrimitives = vePrimitives;
		this.appIdentifier = appIdentifier;
		// vePrimitives and appIdentifier are assigned above this line, so both are set before the
		// helper holds this instance and can reach createClientVisualElement through the binder.
		this.bindRootHelper = new BindRootHelper(this, new BindRootHelper.ViewBinder() {
			public void bind(View view, int rootVeId, AuthChannel sideChannel) {
				// Besides the app identifier metadata, a root element carries a Gaia channel
				// derived from the helper's AuthChannel and the fixed MOBILE_SPEC channel.
				vePrimitives.getViewVisualElements().bind(view, OneGoogleVisualElementsImpl.this.createClientVisualElement(rootVeId).addSideChannel(sideChannel.toGaiaSideChannel()).addSideChannel(MobileSpecChannel.MOBILE_SPEC));
			}

			public void unbind(View view) {
				OneGoogleVisualElementsImpl.this.detach(view);
			}
		}, accountConverter, accountsModel, incognitoModel);
	}

	/**
	 * Returns the builder unbuilt, so callers can chain more metadata or side channels before
	 * binding it.
	 */
	private ClientVisualElement.Builder createClientVisualElement(int veId) {
		ClientVisualElement.Builder visualElement = this.vePrimitives.getVisualElements().create(veId);
		return this.appIdentifier.isPresent() ? visualElement.addMetadata(this.appIdentifier.get().appIdentifierMetadata()) : visualElement;
	}

	/**
	 * Does not bind here; the helper decides when to invoke the binder's bind and unbind callbacks
	 * for this view.
	 */
	public void bindRootView(View view, int rootVeId) {
		ThreadUtil.ensureMainThread();
		this.bindRootHelper.bindRootOnViewAttach(view, rootVeId);
	}

	public void bindView(View view, int veId) {
		ThreadUtil.ensureMainThread();
		this.vePrimitives.getViewVisualElements().bind(view, createClientVisualElement(veId));
	}

	public void bindViewIfUnbound(View view, int veId) {
		ThreadUtil.ensureMainThread();
		this.vePrimitives.getViewVisualElements().bindIfUnbound(view, createClientVisualElement(veId));
	}

	public void bindViewWithMetadata(View view, int veId, ClientVisualElement.Metadata metadata) {
		ThreadUtil.ensureMainThread();
		this.vePrimitives.getViewVisualElements().bind(view, createClientVisualElement(veId).addMetadata(metadata));
	}

	public void detach(View view) {
		ThreadUtil.ensureMainThread();
		this.vePrimitives.getViewVisualElements().unbind(view);
	}

	/**
	 * The app identifier info is added to the caller's builder before VeMetadataHelper merges any
	 * tag-stored info and builds it, so the builder passed in is mutated.
	 */
	public void logInteraction(Interaction.Builder interaction, View view) {
		if (this.appIdentifier.isPresent()) {
			interaction.with(this.appIdentifier.get().appIdentifierInteractionInfo());
		}
		VeMetadataHelper.logInteractionWithMetadata(this.vePrimitives.getInteractionLogger(), interaction, view);
	}
}
