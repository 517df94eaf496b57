// Stand-in for the ads SDK publisher request: holds the custom targeting pairs; nothing is sent anywhere.
package com.google.android.gms.ads.doubleclick;

import java.util.LinkedHashMap;
import java.util.Map;

public class PublisherAdRequest {

	private final Map<String, String> customTargeting;

	private PublisherAdRequest(Map<String, String> customTargeting) {
		this.customTargeting = customTargeting;
	}

	@Override
	public String toString() {
		return customTargeting.toString();
	}

	public static class Builder {

		private final Map<String, String> customTargeting = new LinkedHashMap<>();

		public Builder addCustomTargeting(String key, String value) {
			customTargeting.put(key, value);
			return this;
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest(new LinkedHashMap<>(customTargeting));
		}
	}
}
