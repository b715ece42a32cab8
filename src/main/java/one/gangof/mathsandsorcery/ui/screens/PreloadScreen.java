/*
 * Stage-based screen that loads the "preload" asset group synchronously to show the logo, then
 * queues the "splash" and "textures" groups. Each render steps and draws the scene and advances
 * the asset queue. When update reports everything loaded, it calls finishInitialization.
 */
package one.gangof.mathsandsorcery.ui.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import one.gangof.mathsandsorcery.Env;

public class PreloadScreen extends Stage implements Screen {
	private boolean finished;

	private Image image;

	public PreloadScreen() {
		super(Env.game.getUiViewport());

		Env.game.getAssets().loadGroup("preload");
		Env.game.getAssets().finishLoading();

		Table layout = new Table();
		layout.setFillParent(true);

		image = new Image(Env.game.getAssets().getAtlasRegion("logo"));
		layout.add(image).width(180f).height(72f);

		addActor(layout);

		Env.game.getAssets().loadGroup("splash");
		Env.game.getAssets().loadGroup("textures");
	}

	@Override
	public void show() {}

	@Override
	public void render(float delta) {
		super.act(delta);
		super.draw();

		// The finished flag makes finishInitialization run only once, since render can be called
		// again after loading completes.
		if (Env.game.getAssets().update() && !finished) {
			Env.game.getAssets().finishLoading();
			Env.game.finishInitialization();
			finished = true;
		}
	}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {}

	@Override
	public void hide() {}
}
