/*
 * Lists the four arithmetic operators with the symbol shown, a precedence where multiplication and
 * division (1) bind tighter than addition and subtraction (0), and a display colour from Env.
 */
package one.gangof.mathsandsorcery.expressions;

import com.badlogic.gdx.graphics.Color;

import one.gangof.mathsandsorcery.Env;

public enum Operator {

    ADD('+', 0, Env.COLOR_GREEN),
    SUBTRACT('-', 0, Env.COLOR_RED),
    MULTIPLY('*', 1, Env.COLOR_BLUE),
    DIVIDE('/', 1, Env.COLOR_ORANGE);

    private final char character;
    private final int precedence; // higher has more precedence
    private Color color;

    Operator(char character, int precedence, Color color) {
        this.character = character;
        this.precedence = precedence;
        this.color = color;
    }

    public char getCharacter() {
        return character;
    }

    public int getPrecedence() {
        return precedence;
    }

    public Color getColor() {
        return color;
    }
}
