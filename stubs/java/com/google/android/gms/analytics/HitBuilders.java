// Stand-in for the analytics SDK hit builders: each builds the hit as a plain Map<String,String>.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {

		public Map<String, String> build() {
			Map<String, String> hit = new LinkedHashMap<>();
			hit.put("&t", "screenview");
			return hit;
		}
	}

	public static class EventBuilder {

		private final Map<String, String> hit = new LinkedHashMap<>();

		public EventBuilder() {
			hit.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			hit.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			hit.put("&el", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			hit.put("&ev", Long.toString(value));
			return this;
		}

		public Map<String, String> build() {
			return new LinkedHashMap<>(hit);
		}
	}

	public static class TimingBuilder {

		private final Map<String, String> hit = new LinkedHashMap<>();

		public TimingBuilder() {
			hit.put("&t", "timing");
		}

		public TimingBuilder setCategory(String category) {
			hit.put("&utc", category);
			return this;
		}

		public TimingBuilder setValue(long value) {
			hit.put("&utt", Long.toString(value));
			return this;
		}

		public TimingBuilder setVariable(String variable) {
			hit.put("&utv", variable);
			return this;
		}

		public TimingBuilder setLabel(String label) {
			hit.put("&utl", label);
			return this;
		}

		public Map<String, String> build() {
			return new LinkedHashMap<>(hit);
		}
	}
}
