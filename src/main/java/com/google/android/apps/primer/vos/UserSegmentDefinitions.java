/*
 * Lazily built lookup of four user segments, keyed by id, each linked to its illustration
 * drawable. Each accessor builds the map on first use and reads from it afterwards.
 */
package com.google.android.apps.primer.vos;

import com.google.android.apps.primer.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserSegmentDefinitions {

	private static Map<String, UserSegmentDefinition> map;

	public static UserSegmentDefinition byId(String id) {
		if (map == null) {
			init();
		}
		// Returns null for an unknown id.
		return map.get(id);
	}

	public static Collection<UserSegmentDefinition>
	definitions() {
		if (map == null) {
			init();
		}
		// This view is backed by the HashMap, so its order need not match the order the segments
		// were added.
		return map.values();
	}

	public static Set<String> ids() {
		if (map == null) {
			init();
		}
		return map.keySet();
	}

	private static void init() {
		map = new HashMap<>();

		String id;
		UserSegmentDefinition def;
		id = "segment-startbiz";
		def = new UserSegmentDefinition(id, R.drawable.segment_illo_startbiz);
		map.put(id, def);

		id = "segment-improvebiz";
		def = new UserSegmentDefinition(id, R.drawable.segment_illo_improvebiz);
		map.put(id, def);

		id = "segment-launchcareer";
		def = new UserSegmentDefinition(id, R.drawable.segment_illo_launchcareer);
		map.put(id, def);

		id = "segment-advancecareer";
		def = new UserSegmentDefinition(id, R.drawable.segment_illo_advancecareer);
		map.put(id, def);
	}

}
