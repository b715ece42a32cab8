/*
 * A tag part whose characters get zero width, so tags never affect wrapping.
 */
package one.gangof.mathsandsorcery.ui.actors.marquee;

public class Markup extends Part {
	Token addToken(char token) {
		Token t = new Token(String.valueOf(token), 0);
		this.tokens.add(t);
		return t;
	}
}
