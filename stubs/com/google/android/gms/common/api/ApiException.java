// Stand-in for com.google.android.gms.common.api.ApiException (Google Play services, not on Maven
// Central): the error a failed sign-in task gives.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

	public ApiException(String message) {
		super(message);
	}
}
