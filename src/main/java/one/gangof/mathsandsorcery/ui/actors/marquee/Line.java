/*
 * A row of word and markup parts; its width, the sum of its parts' widths, drives wrapping in
 * finishWord.
 */
package one.gangof.mathsandsorcery.ui.actors.marquee;

import com.badlogic.gdx.utils.Array;

public class Line {
	private Array<Part> parts;

	Line() {
		this.parts = new Array<>();
	}

	Part addPart(Part part) {
		this.parts.add(part);
		return part;
	}

	public Array<Part> getParts() {
		return this.parts;
	}

	public float getWidth() {
		float width = 0;

		for (Part part : this.parts) {
			width += part.getWidth();
		}

		return width;
	}
}
