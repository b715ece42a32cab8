/*
 * Describes the hero's turn: whether it heals, and an int multiplier that the constructor sets to
 * 0.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;

public class HeroTurnComponent implements Component {

    public boolean isHeal;
    public int multiplier;

    public HeroTurnComponent() {
        multiplier = 0;
    }
}
