// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Play services, not on
// Maven Central): see GoogleSignIn for when sign-in succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

	public Intent getSignInIntent() {
		return new Intent(GoogleSignInClient.class.getName() + ".SIGN_IN");
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		return GoogleSignIn.signIn();
	}

	public Task<Void> signOut() {
		GoogleSignIn.signedIn = null;
		return new Task<>(null, null);
	}
}
