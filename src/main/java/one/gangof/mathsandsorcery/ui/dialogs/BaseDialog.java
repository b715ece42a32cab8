/*
 * Provides a modal scene2d dialog base that adds save-game value observers, header switching,
 * entrance and exit animations and Back/Escape handling, leaving subclasses to define back.
 * Observers passed to observe are only stored until show subscribes them to their values. hide
 * unsubscribes them and empties the map, so they must be registered again before a later show.
 * show centers the dialog and slides the title and body up from 25 units below while fading them
 * in. The key listener is attached only when that entrance ends and is removed at the start of
 * hide.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.savegame.ValueObserver;
import one.gangof.mathsandsorcery.savegame.values.AbstractValue;

public abstract class BaseDialog extends Dialog {
    protected Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);
    protected int headerOptions;
    /**
     * Each observed value maps to one list of observers, which show subscribes and hide
     * unsubscribes.
     */
    private ObjectMap<AbstractValue, Array<ValueObserver>> observers;
    /**
     * Calls back on key-up of Back or Escape and returns false, so the event is not marked
     * handled.
     */
    protected InputListener keyListener;

    public BaseDialog(String title, String style, int headerOptions) {
        // A null title becomes an empty string here, and the title layout below is skipped.
        super(title != null ? title : "", Env.game.getSkin(), style);
        this.headerOptions = headerOptions;
        this.observers = new ObjectMap<>();
        keyListener = new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                switch (keycode) {
                    case Input.Keys.BACK:
                    case Input.Keys.ESCAPE:
                        back();
                        break;
                }
                return false;
            }
        };

        setModal(true);
        setResizable(false);
        setMovable(false);

        if (title != null) {
            getTitleLabel().setWrap(true);
            Cell titleCell = getTitleTable().getCells().first();
            // Negative top padding of 50 shifts the wrapped, centered title upward within the
            // title table.
            titleCell.expand().fill().padTop(-50).align(Align.center);
            Label titleLabel = (Label)titleCell.getActor();
            titleLabel.setAlignment(Align.center);
        }

        getContentTable().defaults().space(0f);
    }

    /**
     * Nothing subscribes here, so observers added after show take effect only at the next show.
     * The same observer added twice is stored, and later subscribed, twice.
     */
    public void observe(AbstractValue subject, ValueObserver observer) {
        if (!observers.containsKey(subject)) {
            observers.put(subject, new Array<ValueObserver>());
        }
        observers.get(subject).add(observer);
    }

    @Override
    public Dialog show(Stage stage) {
        logger.info(getClass().getSimpleName() + ".show()");
        Env.game.showHeader(headerOptions, true);
        for (ObjectMap.Entry<AbstractValue, Array<ValueObserver>> entry : observers) {
            for (ValueObserver observer : entry.value) {
                entry.key.subscribe(observer);
            }
        }
        // A null action shows the dialog without the superclass's default entrance, so the
        // positioning and animation below replace it.
        Dialog result = super.show(stage, null);
        // Centering is rounded to whole units. For example, a 480-wide stage and a 300-wide dialog
        // give x = 90.
        int x = Math.round((getStage().getWidth() - getWidth()) / 2);
        int y = Math.round((getStage().getHeight() - getHeight()) / 2);
        getColor().a = 0;
        setPosition(x, y);

        getTitleLabel().getColor().a = 0;
        // The title waits 0.1 s and drops 25. It then fades in over 0.25 s while swinging back up
        // over 0.5 s, ending where layout placed it.
        getTitleLabel().addAction(
                Actions.sequence(
                        Actions.delay(0.1f),
                        Actions.moveBy(0, -25),
                        Actions.parallel(
                                Actions.fadeIn(0.25f, Interpolation.fade),
                                Actions.moveBy(0, 25, 0.5f, Interpolation.swingOut
                                )
                        )
                )
        );
        // The body runs the same slide and fade without the delay. The last step adds keyListener
        // only after the 0.5 s move has finished.
        addAction(
                Actions.sequence(
                        Actions.moveBy(0, -25),
                        Actions.parallel(
                                Actions.fadeIn(0.25f, Interpolation.fade),
                                Actions.moveBy(0, 25, 0.5f, Interpolation.swingOut)
                        ),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                addListener(keyListener);
                                // Returning true completes the action at once, so the listener is
                                // added once per show.
                                return true;
                            }
                        }
                )
        );
        return result;
    }

    @Override
    public void hide() {
        logger.info(getClass().getSimpleName() + ".hide()");
        Env.game.showPreviousHeader();
        for (ObjectMap.Entry<AbstractValue, Array<ValueObserver>> entry : observers) {
            for (ValueObserver observer : entry.value) {
                entry.key.unsubscribe(observer);
            }
            // Lists are emptied and the map cleared, so a later show subscribes only observers
            // registered again.
            entry.value.clear();
        }
        observers.clear();
        Action action = Actions.parallel(
                Actions.fadeOut(0.25f, Interpolation.fade),
                Actions.moveBy(0, -25, 0.25f, Interpolation.fade)
        );
        // Removed before the exit animation, so keys released during the fade-out no longer reach
        // back through this listener.
        removeListener(keyListener);
        // The exit fades out while sliding down 25, both over 0.25 s, before the superclass hides
        // the dialog.
        super.hide(action);
    }

    /**
     * A Back or Escape keycode passed here calls back directly. Other keycodes do nothing, and
     * this is returned for chaining.
     */
    @Override
    public Dialog key(int keycode, Object object) {
        switch (keycode) {
            case Input.Keys.BACK:
            case Input.Keys.ESCAPE:
                back();
                break;
        }
        return this;
    }

    protected abstract void back();
}
