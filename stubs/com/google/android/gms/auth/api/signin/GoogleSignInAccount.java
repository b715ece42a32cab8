// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Play services, not on
// Maven Central): a signed-in Google account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
