package one.gangof.mathsandsorcery.ui.screens;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.GameHarness;
import one.gangof.mathsandsorcery.areas.Level;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.expressions.Expression;
import one.gangof.mathsandsorcery.savegame.TutorialValue;
import one.gangof.mathsandsorcery.savegame.values.AbstractValue;
import one.gangof.mathsandsorcery.savegame.values.BooleanValue;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.ActorTutorialDialog;

/**
 * Plays the running game's screens as a player would: buttons are found by their label, and battle
 * turns go through the battle screen's own taps, attack button and result buttons. Save values set
 * here are put back by leave().
 */
final class Player {
    /**
     * A stack, so values set twice are put back last to first, ending at the value before the
     * first set.
     */
    private static final Deque<Runnable> undo = new ArrayDeque<>();

    private Player() {
    }

    /**
     * Sets a save value on the render thread; leave() restores the old one.
     */
    static <T> void set(AbstractValue<T> value, T newValue) {
        GameHarness.run(() -> {
            T old = value.get();
            undo.push(() -> value.set(old));
            value.set(newValue);
        });
    }

    /**
     * Like set, for a level's turns.
     */
    static void setTurns(Level level, int turns) {
        GameHarness.run(() -> {
            int old = level.getTurns();
            undo.push(() -> Env.saveGame().levels().setTurns(level.id, old));
            Env.saveGame().levels().setTurns(level.id, turns);
        });
    }

    /**
     * Marks every battle tutorial step done, so no bubble takes the taps on enemies or answers.
     */
    static void skipBattleTutorials() {
        TutorialValue t = GameHarness.call(() -> Env.saveGame().tutorial());
        for (BooleanValue step : new BooleanValue[]{t.battleEnemy(), t.battleEnemyHealth(), t.battleEnemyWeakness(),
                t.battleEnemyTurns(), t.battleEnemySelectOne(), t.battleEnemySelectMultiple(), t.battleAttack(),
                t.battleMultiplier(), t.battleHealth(), t.battleTime(), t.battleExpression(), t.battleResult()})
            set(step, true);
    }

    /**
     * Shows a new main screen, then restores the save values set since the last call.
     */
    static void leave() {
        // The main screen is shown before values are put back, so the screen that was playing no
        // longer runs against them.
        MainScreen screen = GameHarness.call(() -> {
            MainScreen s = new MainScreen();
            Env.game.setScreen(s);
            return s;
        });
        GameHarness.waitFor(() -> Env.game.getScreen() == screen);
        GameHarness.run(() -> {
            while (!undo.isEmpty()) undo.pop().run();
            // Writes the restored values to the save.
            Env.saveGame().save();
        });
    }

    /**
     * Whether a tutorial on the current screen has its bubble in, so it takes the next touch.
     */
    static boolean tutorialReady() {
        for (Actor actor : ((Stage) Env.game.getScreen()).getActors())
            if (actor instanceof ActorTutorialDialog && !((ActorTutorialDialog) actor).isModal())
                return true;
        return false;
    }

    /**
     * Depth-first over all descendants, matches' own children included; an empty array when
     * nothing matches.
     */
    static <T extends Actor> Array<T> find(Group group, Class<T> type, Predicate<T> condition) {
        Array<T> found = new Array<>();
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child) && condition.test(type.cast(child))) found.add(type.cast(child));
            if (child instanceof Group) found.addAll(find((Group) child, type, condition));
        }
        return found;
    }

    /**
     * The first button of the current screen holding a label whose text passes the condition.
     */
    static Button button(Predicate<String> text) {
        // The label must be a direct child of the button. Array.first() throws when no label
        // matches.
        return (Button) find(((BaseScreen) Env.game.getScreen()).getRoot(), Label.class,
                l -> l.getParent() instanceof Button && text.test(l.getText().toString())).first().getParent();
    }

    /**
     * Taps every enemy until all are selected, which the screen allows only on the hero's idle turn,
     * then presses attack.
     */
    static void attack(BaseBattleScreen screen) {
        Button attack = GameHarness.call(() -> button(Env.game.getMessages().get("attribute_attack")::equals));
        GameHarness.waitFor(() -> {
            // Starts false with no enemies, so the wait goes on until they appear.
            boolean all = screen.enemies.size() > 0;
            // Indexed: a tap iterates the enemies itself.
            for (int i = 0; i < screen.enemies.size(); i++) {
                Entity enemy = screen.enemies.get(i);
                if (Mappers.selection.get(enemy) == null) {
                    // Projects the enemy's world position to screen pixels. Touch y counts from
                    // the top, projected y from the bottom, hence the flip.
                    Vector3 p = Env.game.getCamera().project(new Vector3(Mappers.transform.get(enemy).position));
                    int x = Math.round(p.x), y = Gdx.graphics.getHeight() - Math.round(p.y);
                    screen.touchDown(x, y, 0, 0);
                    screen.touchUp(x, y, 0, 0);
                }
                all &= Mappers.selection.get(enemy) != null;
            }
            // The attack button becomes touchable only on the hero's idle turn.
            return all && attack.isTouchable();
        });
        GameHarness.run(() -> GameHarness.click(attack));
    }

    /**
     * Answers each expression of the turn rightly or wrongly until the turn is over: the hero is
     * idle again, the wave is cleared or the battle has ended.
     */
    static void answer(BaseBattleScreen screen, boolean correct) {
        Button attack = GameHarness.call(() -> button(Env.game.getMessages().get("attribute_attack")::equals));
        GameHarness.waitFor(() -> {
            // The turn is over once the screen has changed, no enemies are left, or attack is
            // touchable again.
            if (Env.game.getScreen() != screen || screen.enemies.size() == 0 || attack.isTouchable()) return true;
            Expression expression = expression(screen);
            // No expression shown yet; poll again.
            if (expression == null) return false;
            // Result buttons are those whose text is a whole number, negative ones included.
            for (TextButton result : find(screen.getRoot(), TextButton.class, b -> b.getText().toString().matches("-?\\d+"))) {
                if (result.isTouchable() && result.ascendantsVisible()
                        && (Integer.parseInt(result.getText().toString()) == expression.getResult().getValue()) == correct) {
                    GameHarness.click(result);
                    // One click per poll; the next expression is answered on a later poll.
                    break;
                }
            }
            return false;
        });
    }

    /**
     * The expression on the scroll; the screen keeps it to itself.
     */
    private static Expression expression(BaseBattleScreen screen) {
        try {
            // Looked up by name on BaseBattleScreen; renaming the field makes this throw
            // IllegalStateException.
            Field field = BaseBattleScreen.class.getDeclaredField("expression");
            field.setAccessible(true);
            return (Expression) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
