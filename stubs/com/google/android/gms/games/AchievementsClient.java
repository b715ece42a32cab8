// Stand-in for com.google.android.gms.games.AchievementsClient (Google Play Games, not on Maven
// Central): no achievement screen exists here, and unlocks go nowhere.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {

	public Task<Intent> getAchievementsIntent() {
		return new Task<>(new Intent(AchievementsClient.class.getName() + ".SHOW"), null);
	}

	public void unlockImmediate(String achievementId) {
	}
}
