// Stand-in for com.google.android.gms.games.GamesClient (Google Play Games, not on Maven Central).
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;

public class GamesClient {

	/**
	 * Ignores the view, unlike Play Games.
	 */
	public Task<Void> setViewForPopups(View view) {
		return new Task<>(null, null);
	}
}
