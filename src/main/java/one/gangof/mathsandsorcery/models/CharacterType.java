/*
 * Describes each enemy and boss kind: its texture prefix, the operator it is weak to, a luck
 * value, whether it is a boss, the animation states it has, and two integers x and y that are only
 * stored and returned. Only the four bosses have TALK, and only BossGood and BossEvil have CAST;
 * every other type has just IDLE and ATTACK.
 */
package one.gangof.mathsandsorcery.models;

import one.gangof.mathsandsorcery.entities.State;
import one.gangof.mathsandsorcery.expressions.Operator;

/**
 * There are different enemy types and bosses, each with their individual weakness.
 */
public enum CharacterType {
    /**
     * Arguments in order are texture prefix, weakness, luck, boss flag, states, x and y. Every
     * constant passes 0 for y.
     */
    Book("enemy_book",Operator.ADD, 0,false,new State[]{State.IDLE, State.ATTACK},0,0),
    BossGood("boss_good", Operator.ADD, 0, true,new State[]{State.IDLE, State.ATTACK, State.CAST, State.TALK, State.SLEEP},-1,0),
    Bug("enemy_bug",Operator.ADD, 1,false,new State[]{State.IDLE, State.ATTACK},0,0),
    Ant("enemy_ant",Operator.SUBTRACT, 1,false,new State[]{State.IDLE, State.ATTACK},0,0),
    BossOgre("boss_ogre", Operator.SUBTRACT, 1, true,new State[]{State.IDLE, State.ATTACK, State.TALK},-4,0),
    Turtle("enemy_turtle",Operator.ADD, 2,false,new State[]{State.IDLE, State.ATTACK},0,0),
    Fish("enemy_fish",Operator.SUBTRACT, 2,false,new State[]{State.IDLE, State.ATTACK},0,0),
    Octopus("enemy_octopus",Operator.MULTIPLY, 2,false,new State[]{State.IDLE, State.ATTACK},2,0),
    BossPirate("boss_pirate", Operator.MULTIPLY, 2, true,new State[]{State.IDLE, State.ATTACK, State.TALK},-4,0),
    Jester("enemy_jester",Operator.ADD, 5,false,new State[]{State.IDLE, State.ATTACK},0,0),
    Skeleton("enemy_skeleton",Operator.SUBTRACT, 3,false,new State[]{State.IDLE, State.ATTACK},-3,0),
    Golem("enemy_golem",Operator.MULTIPLY, 3,false,new State[]{State.IDLE, State.ATTACK},-2,0),
    Knight("enemy_knight",Operator.DIVIDE, 3,false,new State[]{State.IDLE, State.ATTACK},-5,0),
    BossEvil("boss_evil", Operator.DIVIDE, 10, true,new State[]{State.IDLE, State.ATTACK, State.CAST, State.TALK},-3,0);

    private final String texturePrefix;
    /**
     * The same Operator type that Attributes.attackByWeakness uses to pick weakness bonuses.
     */
    private final Operator weakness;
    private final int luck;
    private final boolean isBoss;
    private State[] states;
    private final int x;
    private final int y;

    CharacterType(String texturePrefix, Operator weakness, int luck, boolean isBoss, State[] states, int x, int y) {
        this.texturePrefix = texturePrefix;
        this.weakness = weakness;
        this.luck = luck;
        this.isBoss = isBoss;
        this.states = states;
        this.x = x;
        this.y = y;
    }

    public String getTexturePrefix() {
        return texturePrefix;
    }

    public Operator getWeakness() {
        return weakness;
    }

    public int getLuck() {
        return luck;
    }

    public boolean isBoss() {
        return isBoss;
    }

    public State[] getStates() {
        return states;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
