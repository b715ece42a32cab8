/*
 * One displayed character of an expression; optional tokens are parentheses that precedence does
 * not need, and toString leaves them out.
 */
package one.gangof.mathsandsorcery.expressions;

public class Token {

    private char character;
    private boolean isOptional;

    public Token(char character, boolean isOptional) {
        this.character = character;
        this.isOptional = isOptional;
    }

    public char getCharacter() {
        return character;
    }

    public boolean isOptional() {
        return isOptional;
    }
}
