// Stand-in for the social sign-in API: the API token and scope for GoogleApiClient; clearing the account does nothing.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public class Plus {

	public static final Api API = new Api("Plus.API");

	public static final Scope SCOPE_PLUS_LOGIN = new Scope("plus.login");

	public static class AccountApi {

		public static void clearDefaultAccount(GoogleApiClient client) {
		}
	}
}
