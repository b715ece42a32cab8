/*
 * Implements the game's PlatformService on Android: Google sign-in, Play Games achievements and
 * leaderboards, the store page, toasts, image sharing and screenshot saving. initialize builds the
 * sign-in client and installs the purchase resolver. signIn launches an activity whose result must
 * be forwarded to onActivityResult; signInSilently resolves asynchronously. Both paths end either
 * in onConnected, which builds the games clients and records game-center enablement in the save
 * game, or in onDisconnected, which nulls those clients. The show, unlock and submit methods use
 * those clients, so they only work after a connection.
 */
package one.gangof.mathsandsorcery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;

import one.gangof.mathsandsorcery.models.Inset;
import one.gangof.mathsandsorcery.services.PlatformService;

public class AndroidPlatformService implements PlatformService {
	private static final String LOGTAG = "AndroidPlatformService";
	/**
	 * Request code passed to startActivityForResult in signIn. onActivityResult acts only on
	 * results carrying it.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Request code for the achievements and leaderboards screens, whose results onActivityResult
	 * ignores.
	 */
	private static final int RC_UNUSED = 5001;

	private final AndroidLauncher activity;
	/**
	 * Created empty here and returned as-is by getScreenInset; nothing in this class changes it.
	 */
	private Inset screenInset;

	private GoogleSignInClient mGoogleSignInClient;

	/**
	 * These three clients are set together in onConnected and cleared together in onDisconnected,
	 * so they are null before any sign-in.
	 */
	private GamesClient mGamesClient;
	private AchievementsClient mAchievementsClient;
	private LeaderboardsClient mLeaderboardsClient;

	public AndroidPlatformService(AndroidLauncher activity) {

		this.activity = activity;

		screenInset = new Inset();
	}
	
	@Override
	public void initialize() {
		Gdx.app.log(LOGTAG, "initialize()");

		try {
			Env.game.setPurchasePlatformResolver(new AndroidPurchasePlatformResolver(Env.game, this.activity));
			// If this throws, mGoogleSignInClient stays null. signIn then fails inside its try and
			// only logs, and signInSilently does nothing.
			mGoogleSignInClient = GoogleSignIn.getClient(this.activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
		} catch (Exception e) {
			handleException(e, "initialize()");
		}
	}
	
	@Override
	public boolean isSignedIn() {

		boolean signedIn = false;
		try {
			// Signed in here means the library has a cached last account. This does not prove
			// onConnected has run and built the games clients.
			signedIn = (GoogleSignIn.getLastSignedInAccount(this.activity) != null);
			Gdx.app.log(LOGTAG, "isSignedIn() => " + signedIn);
		} catch (Exception e) {
			handleException(e, "isSignedIn()");
		}
		return signedIn;
	}
	
	@Override
	public void signIn() {
		
		Gdx.app.log(LOGTAG, "signIn()");
		try {
			// The account is not available here; it comes back later through onActivityResult with
			// RC_SIGN_IN.
			this.activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
		} catch (Exception e) {
			handleException(e, "signIn()");
		}
	}

	@Override
	public void signInSilently() {
		
		Gdx.app.log(LOGTAG, "signInSilently()");
		
		try {
			// When the client is null, no listener is attached, so neither onConnected nor
			// onDisconnected runs and the clients keep their previous values.
			if (mGoogleSignInClient != null) {
				mGoogleSignInClient.silentSignIn().addOnCompleteListener(this.activity, new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
						if (task.isSuccessful()) {
							Gdx.app.log(LOGTAG,"signInSilently(): success");
							onConnected(task.getResult());
						} else {
							Gdx.app.error(LOGTAG,"signInSilently()", task.getException());
							onDisconnected();
						}
					}
				});
			}
		} catch (Exception e) {
			handleException(e, "signInSilently()");
		}
	}

	@Override
	public void signOut() {
		
		Gdx.app.log(LOGTAG, "signOut()");

		// Returns before touching the client when no account is cached, so the clients are not
		// cleared in that case.
		if (!isSignedIn()) {
			Gdx.app.error(LOGTAG,"signOut() called, but was not signed in!");
			return;
		}
		
		try {
			mGoogleSignInClient.signOut().addOnCompleteListener(this.activity,
					new OnCompleteListener<Void>() {
						@Override
						public void onComplete(@NonNull Task<Void> task) {
							boolean successful = task.isSuccessful();
							Gdx.app.log(LOGTAG,"signOut(): " + (successful ? "success" : "failed"));
							// Runs whether sign-out succeeded or failed, so the games clients are
							// dropped either way.
							onDisconnected();
						}
					});
		} catch (Exception e) {
			handleException(e, "signOut()");
		}
	}

	@Override
	public void showAchievements() {
		
		Gdx.app.log(LOGTAG, "showAchievements()");
		try {
			// mAchievementsClient is null before onConnected, so the call throws and the catch
			// below logs it. An asynchronous failure of the intent task arrives at onFailure
			// instead.
			mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					activity.startActivityForResult(intent, RC_UNUSED);
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Exception e) {
					handleException(e, "showAchievements()");
				}
			});
		} catch (Exception e) {
			handleException(e, "showAchievements()");
		}		
	}
	
	@Override
	public boolean unlockAchievement(String achievementId) {
		
		boolean unlocked = false;
		
		Gdx.app.log(LOGTAG, "unlockAchievement()");
		
		// The guard checks the cached account, not the client. If an account exists but
		// onConnected has not run, the unlock throws, is logged, and false is returned.
		if (!isSignedIn()) {
			Gdx.app.log(LOGTAG, "unlockAchievement(): Not signed in!");
		} else {
			try {
				// The returned Task is ignored, so true means the request was issued, not that the
				// unlock was confirmed.
				mAchievementsClient.unlockImmediate(achievementId);
				unlocked = true;
			} catch (Exception e) {
				handleException(e, "unlockAchievement()");
			}		
		}
		return unlocked;
	}

	@Override
	public void showLeaderboards(String leaderboardId) {
		
		Gdx.app.log(LOGTAG, "showLeaderboards(" + leaderboardId + ")");
		try {
			// leaderboardId is only logged; the intent opens the list of all leaderboards.
			mLeaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					activity.startActivityForResult(intent, RC_UNUSED);
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Exception e) {
					handleException(e, "showLeaderboards()");
				}
			});
		} catch (Exception e) {
			handleException(e, "showLeaderboards(" + leaderboardId + ")");
		}		
	}

	@Override
	public boolean submitScore(String leaderboardId, long newScore) {
		
		boolean submitted = false;
		
		Gdx.app.log(LOGTAG, "submitScore(" + leaderboardId + ", " + newScore + ")");
		
		if (!isSignedIn()) {
			Gdx.app.log(LOGTAG, "submitScore(): Not signed in!");
			return false;
		}
		
		try {
			// As with unlockAchievement, true means the submit request was issued; its Task result
			// is not awaited.
			mLeaderboardsClient.submitScoreImmediate(leaderboardId, newScore);
			submitted = true;
		} catch (Exception e) {
			handleException(e, "submitScore()");
		}
		return submitted;
	}

	@Override
	public void showRateGame() {
		Gdx.app.log(LOGTAG, "showRateGame()");

		try {
			// open the game's store page
			this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=one.gangof.mathsandsorcery")));
		} catch (Exception e) {
			handleException(e, "showRateGame()");
		}
	}
	
	@Override
	public boolean isRateGameEnabled() {

		Gdx.app.log(LOGTAG, "isRateGameEnabled()");
		return true;
	}
	
	@Override
	public boolean isRateGameNativelySupported() {
		return false;
	}

	@Override
	public void rateGameNatively() {
	}

	@Override
	public void makeToastText(String text) {
		Gdx.app.log(LOGTAG, "makeToastText(" + text + ")");
		
		// Captured for the Runnable, because Android only lets a Toast be shown from the UI
		// thread, which runOnUiThread switches to.
		final Context context = this.activity;

		try {
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public boolean isGameCenterEnabled() {
		Gdx.app.log(LOGTAG, "isGameCenterEnabled()");
		return true;
	}

	@Override
	public boolean isDebugModeEnabled() {
		Gdx.app.log(LOGTAG, "isDebugModeEnabled()");
		return false;
	}

	@Override
	public void share(String filename, String subject, String text) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/png");
			// Lets the receiving app read the content URI built below, which it could not open
			// otherwise.
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			
			File imageFile = new File(filename);
			// The authority is the package name plus ".provider" and must match a FileProvider
			// declared for the app, with the file inside its configured paths. Otherwise
			// getUriForFile throws IllegalArgumentException, which is caught and logged.
			Uri uri = FileProvider.getUriForFile(this.activity, this.activity.getApplicationContext().getPackageName() + ".provider", imageFile);
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			
			activity.startActivity(Intent.createChooser(sendIntent, "Share with ..."));
		} catch (Exception e) {
			Gdx.app.error(LOGTAG, "share(" + filename + ")", e);
		}
	}

	@Override
	public boolean shareAllowed() {
		return true;
	}

	@Override
	public String savePixmap(Pixmap pixmap) {
		// Uses a fixed name in the cache directory, so each call overwrites the previous image.
		// The returned absolute path is the kind of filename that share accepts.
		final FileHandle fh = new FileHandle(this.activity.getCacheDir() + "/mathandsorcery.png");
		PixmapIO.writePNG(fh, pixmap);
		return fh.file().getAbsolutePath();
	}

	@Override
	public Inset getScreenInset() {
		return screenInset;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		Gdx.app.log(LOGTAG, "onActivityResult() requestCode: " + requestCode + ", resultCode: " + resultCode);

		// Results with any other request code, such as RC_UNUSED, are ignored.
		if (requestCode == RC_SIGN_IN) {

			try {
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intentData);
				// getResult(ApiException.class) throws ApiException when sign-in fails or is
				// cancelled, and that sends control to onDisconnected.
				final GoogleSignInAccount account = task.getResult(ApiException.class);
				onConnected(account);
			} catch (ApiException apiException) {
				handleException(apiException, "onActivityResult()");
				onDisconnected();
			}
		}
	}
	
	private void onConnected(GoogleSignInAccount googleSignInAccount) {
		Gdx.app.log(LOGTAG, "onConnected(): connected to Google APIs");
		
		try {
			mGamesClient = Games.getGamesClient(this.activity, googleSignInAccount);
			mAchievementsClient = Games.getAchievementsClient(this.activity, googleSignInAccount);
			mLeaderboardsClient = Games.getLeaderboardsClient(this.activity, googleSignInAccount);

			// anchor Play Games popups to the activity's content view
			mGamesClient.setViewForPopups(this.activity.getWindow().getDecorView().findViewById(android.R.id.content));

			// Runs only after all three clients and the popup view are set, so an exception in any
			// of those steps leaves the saved flag unchanged.
			Env.saveGame().isGameCenterEnabled().set(true);
			Env.saveGame().save();

		} catch (Exception e) {
			handleException(e, "onConnected()");
		}
		
	}
	
	private void onDisconnected() {
		Gdx.app.log(LOGTAG, "onDisconnected()");
		
		// Clearing the clients makes later show calls fail inside their try blocks instead of
		// using a stale account.
		mGamesClient = null;
		mAchievementsClient = null;
		mLeaderboardsClient = null;
	}

	private void handleException(Exception e, String details) {
		Gdx.app.error(LOGTAG, details, e);
	}

}
