/*
 * A text part whose characters carry their scaled glyph advance.
 */
package one.gangof.mathsandsorcery.ui.actors.marquee;

public class Word extends Part {
	Token addToken(char token, float width) {
		Token t = new Token(String.valueOf(token), width);
		this.tokens.add(t);
		return t;
	}
}
