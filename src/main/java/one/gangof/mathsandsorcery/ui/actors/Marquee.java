/*
 * Reveals a message in a wrapped, top-left aligned label one step at a time, like a typewriter.
 * Document splits the message into pages, lines, parts and tokens, and act walks four indices
 * through that tree. Each time the accumulated delta reaches speed, it appends one token or one
 * whole markup part and plays a voice sound. At each page break except the last, it waits in
 * textPaused until continueText clears the label; after the last page, end runs.
 */
package one.gangof.mathsandsorcery.ui.actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.ui.actors.marquee.Document;
import one.gangof.mathsandsorcery.ui.actors.marquee.Line;
import one.gangof.mathsandsorcery.ui.actors.marquee.Markup;
import one.gangof.mathsandsorcery.ui.actors.marquee.Page;
import one.gangof.mathsandsorcery.ui.actors.marquee.Part;
import one.gangof.mathsandsorcery.ui.actors.marquee.Token;

public class Marquee extends ScrollPane {
	private static final float SPEED_DEFAULT = 0.03f;

	private Document document;
	private float time = 0;
	private Label child;
	private float lineWidth;
	private int linesPerPage;
	private float speed;
	/**
	 * textPaused marks a page break awaiting continueText; paused is the separate external pause
	 * set by pause and resume.
	 */
	private boolean textPaused;
	private boolean textEnded;
	/**
	 * Cursor into the document: page, line within the page, part within the line, and token within
	 * a word part.
	 */
	private int pageIndex;
	private int lineIndex;
	private int partIndex;
	private int tokenIndex;
	private boolean started;
	private boolean paused;
	protected Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);

	public Marquee(String message, float lineWidth, int linesPerPage, String textAtlasStyle) {
		super(new Label("", Env.game.getSkin(), textAtlasStyle));
		this.lineWidth = lineWidth;
		this.linesPerPage = linesPerPage;
		this.child = (Label) getActor();
		this.started = false;
		this.paused = false;
		this.speed = SPEED_DEFAULT;

		setTouchable(Touchable.disabled);
		setScrollingDisabled(true, false);
		setOverscroll(false, false);
		setForceScroll(false, true);

		this.child.setWrap(true);
		this.child.setAlignment(Align.topLeft);
		this.setMessage(message);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (this.started && !this.textPaused && !this.paused && !this.textEnded) {
			this.time += delta;

			// time resets to 0 instead of keeping the remainder, so even a long frame renders only
			// one step.
			if (this.time >= this.speed) {
				this.renderPart();
				this.invalidate();
				this.time = 0;

				Env.game.getAudio().playSound(GameSound.ui_voice);
			}
		}
	}

	public void fastForward() {
		// Stops at the next page break or at the end, so only the rest of the current page is
		// revealed.
		while (this.started && !this.textPaused && !this.paused && !this.textEnded) {
			this.renderPart();
		}

		Env.game.getAudio().playSound(GameSound.ui_voice);
		this.invalidate();
	}

	public void setMessage(String message) {
		// Only the cursor is reset here; the label is cleared by start or continueText.
		this.document = new Document(this.child.getStyle().font, this.lineWidth, this.linesPerPage, message);
		this.pageIndex = 0;
		this.lineIndex = 0;
		this.partIndex = 0;
		this.tokenIndex = 0;
	}

	public void start() {
		this.onStart();

		// A null or empty message gives no pages, so the marquee ends at once, after onStart has
		// already run.
		if (this.document == null || this.document.getPages().size <= 0) {
			this.end();
		}
		else {
			this.started = true;
			this.paused = false;
			this.textPaused = false;
			this.textEnded = false;
			this.time = 0;
			this.child.setText("");
		}
	}

	protected void onStart() {}

	public Label getChild() {
		return this.child;
	}

	public void pause() {
		this.paused = true;
	}

	public void resume() {
		this.paused = false;
	}

	public void end() {
		this.started = false;
		this.paused = false;
		this.textPaused = false;
		this.textEnded = true;

		this.onEnd();
	}

	protected void onEnd() {}

	public void continueText() {
		// renderPart already advanced pageIndex at the break, so this asks whether another page
		// exists.
		if (this.pageIndex < this.document.getPages().size) {
			this.lineIndex = 0;
			this.partIndex = 0;
			this.tokenIndex = 0;
			this.textPaused = false;
			this.child.setText("");

			this.onMessageContinued();
		}
		else {
			this.end();
		}
	}

	protected void onMessageContinued() {}

	public boolean isTextEnded() {
		return this.textEnded;
	}

	public boolean isTextPaused() {
		return this.textPaused && !this.textEnded;
	}

	private void renderPart() {
		Page page = this.document.getPages().get(this.pageIndex);
		Line line = page.getLines().get(this.lineIndex);
		Part part = line.getParts().get(this.partIndex);

		// A tag is appended whole in one step, so it never appears half-typed.
		if (part instanceof Markup) {
			this.child.setText(this.child.getText() + part.get());
			this.partIndex++;
			this.tokenIndex = 0;
		}
		else {
			Token token = part.getTokens().get(this.tokenIndex);

			this.child.setText(this.child.getText() + token.getValue());
			this.tokenIndex++;
		}

		// Markup parts already moved on above with tokenIndex 0 and hold at least one token, so
		// this only advances after a word's last token.
		if (this.tokenIndex >= part.getTokens().size) {
			this.partIndex++;
			this.tokenIndex = 0;
		}

		if (this.partIndex >= line.getParts().size) {
			this.lineIndex++;
			this.partIndex = 0;

			// Newlines go between lines only, not after a page's last line.
			if (this.lineIndex < page.getLines().size) {
				this.child.setText(this.child.getText() + "\n");
			}
		}

		if (this.lineIndex >= page.getLines().size) {
			this.pageIndex++;
			this.lineIndex = 0;

			if (this.pageIndex < this.document.getPages().size) {
				this.textPaused = true;

				this.onMessagePaused();
			}
		}

		if (this.pageIndex >= this.document.getPages().size) {
			this.end();
		}
	}

	protected void onMessagePaused() {}
}
