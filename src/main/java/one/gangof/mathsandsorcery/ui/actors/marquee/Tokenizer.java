/*
 * Splits a string into pages of lines made of word and markup parts, wrapping by measured width.
 * tokenize reads each character once, gathering text into the current word and bracketed tags into
 * the current markup. finishWord places each word, opening a new line, or a new page, when the
 * word does not fit. Open tags sit on a stack and are copied to the start of each new page.
 */
package one.gangof.mathsandsorcery.ui.actors.marquee;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;

import java.util.Stack;

public class Tokenizer {
	private float lineWidth;
	private int linesPerPage;
	private BitmapFont font;

	private Array<Page> pages;
	private Stack<Markup> markups;
	private Page page;
	private Line line;
	private Word word;
	private Markup markup;

	public Tokenizer(BitmapFont font, float lineWidth, int linesPerPage) {
		this.font = font;
		this.lineWidth = lineWidth;
		this.linesPerPage = linesPerPage;
		this.pages = new Array<>();
		this.markups = new Stack<>();
	}

	Array<Page> tokenize(String string) {
		if (string != null && string.length() > 0) {
			BitmapFont.BitmapFontData data = this.font.getData();
			float scale = data.scaleX;

			this.page = new Page();
			this.pages.add(this.page);
			this.line = this.page.addLine(new Line());
			this.word = new Word();
			this.markup = new Markup();

			for (int i = 0; i < string.length(); i++) {
				char token = string.charAt(i);
				// Characters without a glyph in the font are dropped entirely.
				BitmapFont.Glyph glyph = data.getGlyph(token);

				if (glyph != null) {
					float glyphXAdvance = glyph.xadvance * scale;

					if (token == '[') {
						this.finishWord();
						this.markup.addToken(token);
					}
					else if (token == ']') {
						this.markup.addToken(token);
						this.line.addPart(this.markup);

						// An opening tag is remembered so it can be repeated on a new page, "[]" closes the latest one
						if (this.markup.getTokens().size > 2) {
							this.markups.add(this.markup);
						}
						else {
							if (this.markups.size() > 0) {
								this.markups.pop();
							}
						}

						this.markup = new Markup();
					}
					else {
						// A space or the last character is added to the word and ends it, so a
						// trailing space counts toward the width.
						if (token != ' ' && i != string.length() - 1) {
							if (this.markup.getTokens().size > 0) {
								this.markup.addToken(token);
							}
							else {
								this.word.addToken(token, glyphXAdvance);
							}
						}
						else {
							this.word.addToken(token, glyphXAdvance);
							this.finishWord();
						}
					}
				}
			}
		}

		return this.pages;
	}

	private void finishWord() {
		// A word under 1 unit wide, such as an empty one, is skipped and kept for reuse.
		if (this.word.getWidth() < 1) {
			return;
		}

		// For example, with lineWidth 128, a line at 120 and a word of 10: 130 > 128, so the word
		// starts a new line; with linesPerPage 3 and 3 lines already on the page, it starts a new
		// page too.
		if (this.line.getWidth() + this.word.getWidth() > this.lineWidth) {
			this.line = new Line();
			if (this.page.getLines().size + 1 > this.linesPerPage) {
				this.page = new Page();
				this.pages.add(this.page);

				for (Markup markup : this.markups) {
					this.line.addPart(markup);
				}
			}

			this.line.addPart(this.word);
			this.page.addLine(this.line);
		}
		else {
			this.line.addPart(this.word);
		}

		this.word = new Word();
	}
}
