/*
 * Tracks turn counters and an attacking flag. The constructor sets previous to -1, while the other
 * fields default to zero or false.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;

public class TurnComponent implements Component {

    public int turn;
    public int turns;
    public int previous;
    public boolean isAttacking;

    public TurnComponent() {
        previous = -1;
    }
}
