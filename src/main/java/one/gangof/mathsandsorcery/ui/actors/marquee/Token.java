/*
 * One character of text with its display width; markup tokens carry zero width.
 */
package one.gangof.mathsandsorcery.ui.actors.marquee;

public class Token {
	private String value;
	private float width;

	public Token(String value, float width) {
		this.value = value;
		this.width = width;
	}

	public String getValue() {
		return this.value;
	}

	public float getWidth() {
		return this.width;
	}
}
