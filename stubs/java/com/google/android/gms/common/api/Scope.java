// Stand-in for a services sign-in scope: only holds the scope string.
package com.google.android.gms.common.api;

public class Scope {

	private final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return uri;
	}
}
