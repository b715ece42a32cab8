package one.gangof.mathsandsorcery;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The activity Android starts: runs the game with the Android platform and ad services.
 */
public class AndroidLauncher extends AndroidApplication {
	/**
	 * Kept in a field because onActivityResult must reach the same instance the activity created.
	 */
	private AndroidPlatformService platformService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires super.onCreate to run before the game is initialized.
		super.onCreate(savedInstanceState);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		platformService = new AndroidPlatformService(this);
		AndroidAdService adService = new AndroidAdService(this);
		// The game initializes both services itself once its assets are loaded.
		initialize(new MathsAndSorceryGame(platformService, adService), config);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The platform service picks out the sign-in result.
		platformService.onActivityResult(requestCode, resultCode, data);
	}
}
