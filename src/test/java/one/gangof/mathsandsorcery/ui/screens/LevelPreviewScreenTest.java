package one.gangof.mathsandsorcery.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import org.junit.After;
import org.junit.Test;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.GameHarness;
import one.gangof.mathsandsorcery.areas.Level;
import one.gangof.mathsandsorcery.savegame.TutorialValue;
import one.gangof.mathsandsorcery.ui.dialogs.ScrollsDialog;

/**
 * From the area map through the level select to the level preview, whose engage pays the level's
 * scrolls and starts its battle.
 */
public class LevelPreviewScreenTest {

    /**
     * Puts back the tutorial steps, turns and scrolls set through Player.
     */
    @After
    public void leave() {
        Player.leave();
    }

    /**
     * The area's button opens its levels and a level's button its preview (on a first visit the
     * tutorial leaves only the first chapter's first level open to a touch); engage with too few
     * scrolls offers scrolls and stays, with enough it takes the price and starts the battle.
     */
    @Test
    public void engageTakesThePriceAndStartsTheBattle() {
        GameHarness.game();
        Level level = GameHarness.call(() -> Env.game.getAreas().getAll().first().chapters.first().levels.first());
        TutorialValue t = GameHarness.call(() -> Env.saveGame().tutorial());
        // Steps set to true count as done. levelSelectFirst is left false so its tutorial runs and
        // leaves only this level open.
        Player.set(t.areaSelect(), true);
        Player.set(t.levelSelectScrolls(), true);
        Player.set(t.levelSelectFirst(), false);
        Player.set(t.levelPreviewEngage(), true);
        // A won level is played for free.
        Player.setTurns(level, 0);
        // With no scrolls, the first engage must offer scrolls instead of starting the battle.
        Player.set(GameHarness.call(() -> Env.saveGame().scrolls().balance()), 0);

        GameHarness.run(() -> Env.game.setScreen(new AreaMapSelectScreen(level.parent.parent)));
        GameHarness.waitFor(() -> Env.game.getScreen() instanceof AreaMapSelectScreen);
        // The area button's label is the area name followed by " (".
        String area = GameHarness.call(() -> Env.game.getMessages().get("area_" + level.parent.parent.id) + " (");
        GameHarness.run(() -> GameHarness.click(Player.button(text -> text.startsWith(area))));
        GameHarness.waitFor(() -> Env.game.getScreen() instanceof LevelSelectScreen);
        // The tutorial takes the next touch only once its bubble is in.
        GameHarness.waitFor(Player::tutorialReady);
        GameHarness.run(() -> {
            // A real touch at the button's centre, not a click, so it passes through the stage
            // input the tutorial filters.
            Button button = Player.button(level.getNumberFormatted()::equals);
            Vector2 centre = button.getStage().stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
            button.getStage().touchDown((int) centre.x, (int) centre.y, 0, 0);
            button.getStage().touchUp((int) centre.x, (int) centre.y, 0, 0);
        });
        GameHarness.waitFor(() -> Env.game.getScreen() instanceof LevelPreviewScreen);
        LevelPreviewScreen preview = (LevelPreviewScreen) GameHarness.call(Env.game::getScreen);

        GameHarness.run(() -> GameHarness.click(Player.button(Env.game.getMessages().get("play")::equals)));
        GameHarness.waitFor(() -> ScrollsDialog.visibleInstance != null);
        // While the scrolls dialog is open, the preview stays the current screen.
        assertSame(preview, GameHarness.call(Env.game::getScreen));
        GameHarness.run(() -> GameHarness.click(Env.game.getMessages().get("done")));
        GameHarness.waitFor(() -> ScrollsDialog.visibleInstance == null);

        // Two above the price, so 2 scrolls remain after engage takes it.
        GameHarness.run(() -> Env.saveGame().scrolls().balance().set(level.price + 2));
        GameHarness.run(() -> GameHarness.click(Player.button(Env.game.getMessages().get("play")::equals)));
        GameHarness.waitFor(() -> Env.game.getScreen() instanceof StoryBattleScreen);
        assertEquals(2, (int) GameHarness.call(() -> Env.saveGame().scrolls().balance().get()));
    }
}
