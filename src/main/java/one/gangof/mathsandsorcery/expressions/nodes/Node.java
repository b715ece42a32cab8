/*
 * Common contract for expression tree nodes: evaluate, print as tokens, and reduce stepwise.
 */
package one.gangof.mathsandsorcery.expressions.nodes;

import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.expressions.Token;

public interface Node {

    boolean canStep();

    int evaluate();

    void step();

    Array<Token> tokenize();
}
