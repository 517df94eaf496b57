// Stand-in for a services API token: only names the API added to a GoogleApiClient.
package com.google.android.gms.common.api;

public class Api {

	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
