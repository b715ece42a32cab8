package one.gangof.mathsandsorcery.ui.actors.marquee;

import com.badlogic.gdx.utils.Array;

/**
 * A run of tokens that is laid out as a whole: a word or a markup tag.
 */
public abstract class Part {
	protected Array<Token> tokens = new Array<>();

	public Array<Token> getTokens() {
		return this.tokens;
	}

	public float getWidth() {
		// The sum of the token widths with no spacing between them; an empty part is 0 wide.
		float width = 0;

		for (int i = 0; i < this.tokens.size; i++) {
			width += this.tokens.get(i).getWidth();
		}

		return width;
	}

	/**
	 * The tokens' values joined without separators; an empty part gives "".
	 */
	public String get() {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < this.tokens.size; i++) {
			sb.append(this.tokens.get(i).getValue());
		}

		return sb.toString();
	}
}
