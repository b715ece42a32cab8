/*
 * Splits a message into pages with a fresh Tokenizer, measuring widths by the font's scaled glyph
 * advances.
 */
package one.gangof.mathsandsorcery.ui.actors.marquee;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;

public class Document {
	private Array<Page> pages;

	public Document(BitmapFont font, float lineWidth, int linesPerPage, String text) {
		this.pages = new Tokenizer(font, lineWidth, linesPerPage).tokenize(text);
	}

	public Array<Page> getPages() {
		return this.pages;
	}
}
