// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Play services, not on Maven
// Central). There is no Google account here: sign-in never succeeds unless a test sets
// testAccount, the account every sign-in then gives.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	/**
	 * Set only by tests; null means no account can sign in.
	 */
	public static GoogleSignInAccount testAccount;

	static GoogleSignInAccount signedIn;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return signedIn;
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		// Ignores the intent, from which the library reads the sign-in result.
		return signIn();
	}

	static Task<GoogleSignInAccount> signIn() {
		signedIn = testAccount;
		return signedIn != null ? new Task<>(signedIn, null)
				: new Task<GoogleSignInAccount>(null, new ApiException("no Google account (stand-in)"));
	}
}
