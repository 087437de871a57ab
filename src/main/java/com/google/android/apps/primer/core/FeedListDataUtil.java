/*
 * Builds the flat feed list. For each default feed section it resolves the section's item ids to
 * bundle or meta records and, when any resolve, adds a text header followed by those records.
 * Sections of the incomplete-first type put unfinished items ahead of finished ones, and other
 * sections keep the listed order.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.core.model.FeedSectionVo;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.TextHeaderVo;
import com.google.android.apps.primer.util.general.L;

import java.util.ArrayList;
import java.util.List;

public class FeedListDataUtil {

	public static List<ListableVo> make() {

		List<ListableVo> list = new ArrayList<ListableVo>();

		for (FeedSectionVo vo : Global.get().lessonsVo()
				.getDefaultFeedSections()) {
			List<ListableVo> msi;

			if (vo.type.equals(FeedSectionVo.TYPE_INCOMPLETE_FIRST)) {
				msi = makeListIncompleteFirst(vo.items);
			} else {
				msi = makeList(vo.items);
			}

			// An empty section, whether because no ids matched or because no user model exists
			// yet, is left out entirely, header included.
			if (msi.isEmpty()) {
				L.w("feed section is empty");
			} else {
				list.add(new TextHeaderVo(vo.headerText()));
				list.addAll(msi);
			}
		}

		return list;
	}

	private static List<ListableVo> makeList(List<String> itemIds) {
		List<ListableVo> msi = new ArrayList<ListableVo>();

		for (String itemId : itemIds) {
			BundleVo bundleVo = Global.get().lessonsVo()
					.getBundleVoById(itemId);
			MetaVo metaVo = Global.get().lessonsVo()
					.getMetaVoById(itemId);
			// A bundle wins when an id matches both a bundle and a meta record; ids matching
			// neither are dropped with a warning.
			if (bundleVo != null) {
				msi.add(bundleVo);
			} else if (metaVo != null) {
				msi.add(metaVo);
			} else {
				L.w("no match for "+itemId);
			}
		}
		return msi;
	}

	private static List<ListableVo> makeListIncompleteFirst(
			List<String> itemIds) {
		if (Global.get().model() == null) {
			return new ArrayList<ListableVo>();
		}
		List<ListableVo> items = new ArrayList<ListableVo>();
		List<ListableVo> complete = new ArrayList<ListableVo>();
		for (String itemId : itemIds) {
			BundleVo bundle = Global.get().lessonsVo().getBundleVoById(itemId);
			MetaVo meta = Global.get().lessonsVo().getMetaVoById(itemId);
			if (bundle != null) {
				if (Global.get().model().userLessons()
						.getBundlePercentComplete(bundle) < 1.0f) {
					items.add(bundle);
				} else {
					complete.add(bundle);
				}
			} else if (meta != null) {
				if (Global.get().model().userLessons()
						.getAbsolutePercent(meta.id()) < 1.0f) {
					items.add(meta);
				} else {
					complete.add(meta);
				}
			} else {
				L.w("no match for " + itemId);
			}
		}
		// Both lists keep source order, so ids [a, b, c] with only b complete come out as a, c, b;
		// a percentage of 1.0 or more counts as complete.
		items.addAll(complete);
		return items;
	}
}
