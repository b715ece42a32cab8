/*
 * Shows logos one at a time, then opens the story intro or the main screen. show waits one second,
 * then calls showLogo. showLogo pops a logo, fades and swings it in, holds it, fades it out, and
 * calls itself again from the end of that action chain. An empty stack calls next, and any touch
 * calls next at once.
 */
package one.gangof.mathsandsorcery.ui.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Stack;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.models.HeaderOptions;

public class SplashScreen extends BaseScreen {
	/**
	 * A java.util.Stack pops the last element added, so "cmgames" shows before "gangofone".
	 */
	private Stack<Image> logos;

	public SplashScreen() {
		super(null, HeaderOptions.None.getValue(), Env.COLOR_DARK);
		logos = new Stack<>();
		logos.add(new Image(Env.game.getAssets().getAtlasRegion("gangofone")));
		logos.add(new Image(Env.game.getAssets().getAtlasRegion("cmgames")));

		Table layout = new Table();
		layout.setFillParent(true);
		// A scene2d Stack overlays every logo in one 128x128 cell. They start hidden, and each is
		// made visible only when its turn comes.
		com.badlogic.gdx.scenes.scene2d.ui.Stack imageContainer = new com.badlogic.gdx.scenes.scene2d.ui.Stack();
		for (Image logo : logos) {
			logo.setVisible(false);
			imageContainer.add(logo);
		}
		layout.add(imageContainer).width(128f).height(128f);
		addActor(layout);
	}

	@Override
	protected void back() {
		// Do nothing
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// A touch skips whatever logos remain and moves on right away.
		next();
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public void show() {
		super.show();
		addAction(Actions.sequence(
				Actions.delay(1),
				new Action() {
					@Override
					public boolean act(float delta) {
						showLogo();
						return true;
					}
				}
		));
	}

	private void showLogo() {
		if (!logos.empty()) {
			Image l = logos.pop();
			l.getColor().a = 0f;
			l.setVisible(true);
			l.addAction(Actions.sequence(
					Actions.moveBy(0f, -15f),
					Actions.parallel(
							Actions.fadeIn(0.5f),
							Actions.moveBy(0f, 15f, 0.5f, Interpolation.swingOut)
					),
					Actions.delay(1f),
					Actions.parallel(
							Actions.fadeOut(0.25f),
							Actions.moveBy(0f, 15f, 0.25f, Interpolation.swingIn)
					),
					new Action() {
						@Override
						public boolean act(float delta) {
							showLogo();
							return true;
						}
					}
			));
		} else
			next();
	}

	private void next() {
		Env.game.initializeMessages();
		// The intro flag decides where to go: if it is not set, the story intro screen opens;
		// otherwise the main screen opens.
		if (!Env.saveGame().story().introShown().get())
			Env.game.setScreen(new StoryIntroScreen());
		else
			Env.game.setScreen(new MainScreen(true));
	}
}
