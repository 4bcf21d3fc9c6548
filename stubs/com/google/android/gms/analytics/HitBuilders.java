// Stand-in for Google Analytics' HitBuilders: each builder builds its hit's fields into a Map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	static final String TYPE = "&t";
	static final String CATEGORY = "&ec";
	static final String ACTION = "&ea";

	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put(TYPE, "screenview");
			return hit;
		}
	}

	public static class EventBuilder {
		private final Map<String, String> hit = new HashMap<String, String>();

		public EventBuilder() {
			hit.put(TYPE, "event");
		}

		public EventBuilder setCategory(String category) {
			hit.put(CATEGORY, category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.put(ACTION, action);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}
}
