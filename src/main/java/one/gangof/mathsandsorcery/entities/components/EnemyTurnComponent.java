/*
 * Stores an int order for an enemy's turn, which is 0 until assigned.
 */
package one.gangof.mathsandsorcery.entities.components;

import com.badlogic.ashley.core.Component;

public class EnemyTurnComponent implements Component {

    public int order;
}
