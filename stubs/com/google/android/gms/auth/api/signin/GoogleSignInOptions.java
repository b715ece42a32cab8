// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Google Play services, not on
// Maven Central): the options the sign-in client is built with.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

	public static class Builder {

		/**
		 * Copies nothing from options.
		 */
		public Builder(GoogleSignInOptions options) {
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}
