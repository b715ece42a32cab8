// Stand-in for com.google.android.gms.games.LeaderboardsClient (Google Play Games, not on Maven
// Central): no leaderboard screen exists here, and scores go nowhere.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {

	public Task<Intent> getAllLeaderboardsIntent() {
		return new Task<>(new Intent(LeaderboardsClient.class.getName() + ".SHOW"), null);
	}

	public void submitScoreImmediate(String leaderboardId, long score) {
	}
}
