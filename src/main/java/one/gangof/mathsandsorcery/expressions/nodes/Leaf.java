/*
 * Holds a single integer as a finished expression node: it evaluates to its value and cannot be
 * reduced further.
 */
package one.gangof.mathsandsorcery.expressions.nodes;

import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.expressions.Token;

public class Leaf implements Node {

    private int value;

    public Leaf(int value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int evaluate() {
        return this.value;
    }

    @Override
    public Array<Token> tokenize() {
        // One non-optional token per character of the decimal value, so 27 gives '2','7' and -3
        // gives '-','3'.
        Array<Token> tokens = new Array<Token>(1);
        for (char c : ("" + this.value).toCharArray()) {
            tokens.add(new Token(c, false));
        }
        return tokens;
    }

    @Override
    public void step() {
        // do nothing
    }

    @Override
    public boolean canStep() {
        return false;
    }

}
