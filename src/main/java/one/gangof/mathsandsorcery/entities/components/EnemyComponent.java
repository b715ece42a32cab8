/*
 * Keeps an enemy's message key and character type, plus links to the separate entities for its
 * health bar, turn, weakness and selection. Each dispose method marks its linked entities for
 * removal by adding a new RemovalComponent, then nulls the reference. A second call therefore
 * finds null and adds nothing.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Disposable;

import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.models.CharacterType;

public class EnemyComponent implements Disposable, Component {
    public String messageKey;
    public CharacterType type;
    public Entity health;
    public Entity healthbarBg;
    public Entity healthbarBorder;
    public Entity turn;
    public Entity weakness;
    public Entity selection;


    /**
     * Releases all four groups of linked entities; each helper can also be called on its own.
     */
    @Override
    public void dispose() {
        disposeTurn();
        disposeHealth();
        disposeWeakness();
        disposeSelection();
    }

    public void disposeTurn() {
        if (turn != null) {
            turn.add(Factories.component.removal());
            turn = null;
        }
    }

    /**
     * The health entity, border and background are each null-checked separately, so a bar with
     * only some parts set still has those parts removed.
     */
    public void disposeHealth() {
        if (health != null) {
            health.add(Factories.component.removal());
            health = null;
        }

        if (healthbarBorder != null) {
            healthbarBorder.add(Factories.component.removal());
            healthbarBorder = null;
        }

        if (healthbarBg != null) {
            healthbarBg.add(Factories.component.removal());
            healthbarBg = null;
        }
    }


    public void disposeWeakness() {
        if (weakness != null) {
            weakness.add(Factories.component.removal());
            weakness = null;
        }
    }

    public void disposeSelection() {
        if (selection != null) {
            selection.add(Factories.component.removal());
            selection = null;
        }
    }
}
