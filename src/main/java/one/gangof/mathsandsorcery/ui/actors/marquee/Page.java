/*
 * An ordered group of lines shown together; the tokenizer caps each page at linesPerPage lines.
 */
package one.gangof.mathsandsorcery.ui.actors.marquee;

import com.badlogic.gdx.utils.Array;

public class Page {
	private Array<Line> lines;

	Page() {
		this.lines = new Array<>();
	}

	public Array<Line> getLines() {
		return this.lines;
	}

	Line addLine(Line line) {
		this.lines.add(line);
		return line;
	}
}
