/*
 * Records one hit: the attacking and struck entities, the damage amount, and whether it missed or
 * was critical.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

public class HitComponent implements Component {
    public Entity attacker;
    public Entity victim;
    public int damage;
    public boolean miss;
    public boolean critical;
}
