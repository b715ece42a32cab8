/*
 * Builds a horizontally paged chapter picker for one area. Each chapter becomes a page with a
 * vertically scrolling list of level buttons, a chapter rating bar and a staggered entry
 * animation. Unlocked levels show their number or a boss icon, a star rating and a scroll price,
 * and open LevelPreviewScreen with the current scroll of their chapter's list. Locked levels show
 * a lock and ignore touches. The selected level picks the starting page and, through
 * initialScrollY, the list offset that render applies once. show then runs a two-step tutorial
 * chain whose completion flags are saved.
 */
package one.gangof.mathsandsorcery.ui.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.areas.Area;
import one.gangof.mathsandsorcery.areas.Chapter;
import one.gangof.mathsandsorcery.areas.Level;
import one.gangof.mathsandsorcery.audio.GameMusic;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.models.loot.LootContainer;
import one.gangof.mathsandsorcery.models.loot.ManaLoot;
import one.gangof.mathsandsorcery.ui.PagedScrollPane;
import one.gangof.mathsandsorcery.ui.dialogs.GiftDialog;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.ActorTutorialDialog;
import one.gangof.mathsandsorcery.ui.dialogs.tutorial.BubblePosition;

public class LevelSelectScreen extends BaseScreen {
	/**
	 * Null means open on the first chapter with no row to scroll to.
	 */
	private Level selectedLevel;

	/**
	 * Pending vertical offset for the selected chapter's list. If null is passed in, the
	 * constructor fills it from the selected level's row. render clears it after applying it once.
	 */
	private Float initialScrollY;

	private PagedScrollPane scroll;
	/**
	 * One level list per chapter, so click handlers and render can look up the pane of
	 * level.parent.
	 */
	private ObjectMap<Chapter, ScrollPane> levelScrollPanes = new ObjectMap<>();

	private Button firstLevelButton;
	/**
	 * Price badge used as the anchor of the first tutorial step. It is reassigned for every
	 * chapter whose first level is unlocked, so the last such chapter's badge is kept.
	 */
	private Table firstLevelScrolls;

	private Table layout;
	private Area area;

	public LevelSelectScreen(Area area, Level selectedLevel, Float initialScrollY) {
		super(GameMusic.title, HeaderOptions.Hero.getValue() | HeaderOptions.Scrolls.getValue(), Env.COLOR_DARK);
		this.area = area;
		this.selectedLevel = selectedLevel;
		this.initialScrollY = initialScrollY;

		float width = Env.game.getUiViewport().getWorldWidth();
		// Side padding that centers the 170-wide chapter panel on the first and last pages, e.g. a
		// 360-wide viewport gives 180 - 85 = 95.
		float endPadding = width * 0.5f - 170f * 0.5f;

		// The page index is the zero-based chapter number, so a selected level in chapter 3 opens
		// page 2.
		scroll = new PagedScrollPane(selectedLevel != null ? selectedLevel.parent.number - 1 : 0);

		for (int i = 0, size = area.chapters.size; i < size; i++) {
			Chapter chapter = area.chapters.get(i);
			boolean first = i == 0;
			boolean last = i == size - 1;
			// The selected page is the one shown first, and its entry animation runs without
			// delay.
			boolean selected = (selectedLevel == null && i == 0) ||
					(selectedLevel != null && selectedLevel.parent.number - 1 == i);

			Table levelsContainer = new Table();
			// Scroll offset for the current row. It starts at -64 and grows 32 per 32-high row, so
			// level j gets -64 + 32j, e.g. the third level gets 0. ScrollPane clamps negative
			// offsets to 0, so a selected row lands two rows below the top where the list allows.
			float y = -64f;
			for (int j = 0, jSize = chapter.levels.size; j < jSize; j++) {
				Level level = chapter.levels.get(j);
				boolean firstLevel = j == 0;
				boolean lastLevel = j == jSize - 1;

				Button b = new Button(Env.game.getSkin(), level.isUnlocked() ? "default" : "dark");
				// Only the first level of the first chapter is kept; the tutorial anchors to this
				// button.
				if (firstLevel && firstLevelButton == null)
					firstLevelButton = b;
				if (level.isUnlocked()) {
					// Only the first matching level sets the offset, and only when none was passed
					// in, so an offset carried back from the preview screen wins.
					if (this.initialScrollY == null && selectedLevel != null && selectedLevel.id.equals(level.id))
						this.initialScrollY = y;

					// The last level of a chapter shows the ui_icon_boss image instead of its
					// number.
					if (lastLevel) {
						Image icon = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_boss"));
						b.add(icon)
							.width(16f)
							.height(16f)
							.padLeft(4f);
					} else {
						Label name = new Label(level.getNumberFormatted(), Env.game.getSkin(), "large");
						b.add(name).padLeft(4f);
					}

					Table rating = new Table();
					// Three stars, each lit when the rating reaches its position: a rating of 2
					// gives on, on, off.
					int r = level.getRating();
					Image star;
					star = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_rating_" + (r >= 1 ? "on" : "off")));
					rating.add(star).width(12f).height(12f);
					star = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_rating_" + (r >= 2 ? "on" : "off")));
					rating.add(star).width(12f).height(12f);
					star = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_rating_" + (r >= 3 ? "on" : "off")));
					rating.add(star).width(12f).height(12f);
					b.add(rating).align(Align.right).padRight(12f).expandX();

					Table scrolls = new Table();
					scrolls.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
					Image i1 = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_scrolls"));
					scrolls.add(i1).width(16f).height(16f).padLeft(-2f).padTop(-3f).padBottom(-3f);
					Label l1 = new Label("x" + level.price, Env.game.getSkin(), "small");
					scrolls.add(l1).align(Align.right).padRight(2f).padBottom(3f);
					b.add(scrolls).width(32f).height(14f).pad(2f).padRight(4f);

					b.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							Env.game.getAudio().playSound(GameSound.ui_button_click);
							// The chapter list's current visual scroll is handed on so it can be
							// restored when this screen is rebuilt.
							Env.game.setScreen(new LevelPreviewScreen(level, levelScrollPanes.get(level.parent).getVisualScrollY()));
						}
					});

					if (firstLevel)
						firstLevelScrolls = scrolls;
				} else {
					Image icon = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_lock"));
					b.add(icon)
							.width(16f)
							.height(16f)
							.pad(4f);
					// Locked buttons get no click listener and are made untouchable as well.
					b.setTouchable(Touchable.disabled);
				}
				// Rows are 32 high to match the y step below, with 1 unit of space between rows
				// and none above the first.
				levelsContainer
						.add(b)
						.height(32f)
						.expandX()
						.fillX()
						.spaceTop(j > 0f ? 1f : 0f)
						.spaceBottom(0f)
						.padRight(2f);
				levelsContainer.row();
				y += 32f;
			}
			// A trailing expanding cell takes up the leftover height, so short lists stay at the
			// top.
			levelsContainer.add().expand().fill();

			ScrollPane levelsScroll = new ScrollPane(levelsContainer, Env.game.getSkin());
			// Horizontal scrolling is disabled here, so the outer paged pane handles sideways
			// swipes.
			levelsScroll.setScrollingDisabled(true, false);
			levelsScroll.setupOverscroll(20f, 50f, 100f);
			levelsScroll.setFadeScrollBars(false);

			levelScrollPanes.put(chapter, levelsScroll);

			Table levelsScrollContainer = new Table();
			levelsScrollContainer.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
			levelsScrollContainer.add(levelsScroll).expand().fill();

			Table levelsBg = new Table();
			levelsBg.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_stone_bg2")));
			levelsBg.add(levelsScrollContainer).expand().fill().row();
			levelsBg.add(createRatingProgress(chapter)).padTop(6f).expand().fill().row();

			// Only the outer edge of the first and last pages gets endPadding. Inner edges get 5
			// so neighbouring pages sit close together.
			float padLeft = first ? endPadding : 5f;
			float padRight = last ? endPadding : 5f;

			// The grid has three rows: spacer, title, spacer; then empty, panel, empty; then one
			// filler spanning all three columns.
			Table chapterContainer = new Table();
			chapterContainer.add().width(padLeft);
			chapterContainer.add(new Label(Env.game.getMessages().format("chapter_number", chapter.number),
					Env.game.getSkin(), "large")).align(Align.center);
			chapterContainer.add().width(padRight);
			chapterContainer.row();
			chapterContainer.add();
			chapterContainer.add(levelsBg)
					.width(170f)
					.height(230f)
					.align(Align.center | Align.top)
					.padTop(8f)
					.padBottom(-24f);
			chapterContainer.add();
			chapterContainer.row();
			chapterContainer.add().colspan(3).expand().fill().row();

			// The page starts fully transparent, so the fadeIn below reveals it.
			chapterContainer.getColor().a = 0f;
			// Pages other than the selected one wait i * 0.125 s, e.g. page 3 waits 0.375 s. Each
			// page then jumps down 25 and swings back up over 0.3 s while fading in over 0.2 s.
			chapterContainer.addAction(Actions.sequence(
					Actions.delay(selected ? 0f : i * 0.125f),
					Actions.moveBy(0f, -25f),
					Actions.parallel(
							Actions.fadeIn(0.2f, Interpolation.fade),
							Actions.moveBy(0f, 25f, 0.3f, Interpolation.swingOut)
					)
			));

			scroll.addPage(chapterContainer)
					.expand()
					.fill()
					.align(Align.top);
		}

		TextButton b = new TextButton(Env.game.getMessages().get("back"), Env.game.getSkin(), "dark");
		b.getCells().first().pad(4f);
		b.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Env.game.getAudio().playSound(GameSound.ui_button_back);
				back();
			}
		});
		addButton(b);

		layout = new Table();
		layout.setFillParent(true);
		addActor(layout);

		Label l = new Label(Env.game.getMessages().get("area_" + area.id), Env.game.getSkin(), "xlarge");
		l.setColor(area.weakness.getColor());
		layout.add(l)
				.align(Align.center)
				.padTop(35f + Env.game.getPlatformService().getScreenInset().getTop()).row();
		layout.add(scroll).expand().fill().align(Align.top).row();
		// A filler row below the pager takes up any leftover height.
		layout.add().expand().fill().row();

		// The title uses the same drop-and-fade entry as the pages, after a fixed 0.1 s delay.
		l.getColor().a = 0f;
		l.addAction(Actions.sequence(
				Actions.delay(0.1f),
				Actions.moveBy(0f, -20f),
				Actions.parallel(
						Actions.fadeIn(0.2f, Interpolation.fade),
						Actions.moveBy(0f, 20f, 0.3f, Interpolation.swingOut)
				)
		));
	}

	@Override
	public void show() {
		super.show();
		Factories.effect.createBackgroundParticles(0, 0, 0);
		// The return value is ignored here; only the dialogs it shows matter.
		tutorial();
	}

	@Override
	protected void back() {
		Env.game.setScreen(new AreaMapSelectScreen(area));
	}

	@Override
	public void render(float delta) {
		super.render(delta);

		// The offset is applied after the first render, once layout has run. ScrollPane clamps
		// setScrollY to its maximum, which stays zero until layout, so applying it in the
		// constructor would lose it.
		if (selectedLevel != null && initialScrollY != null) {
			ScrollPane sp = levelScrollPanes.get(selectedLevel.parent);
			if (sp != null) {
				sp.setScrollY(initialScrollY);
				// Moves the visual position straight to the target instead of animating towards
				// it.
				sp.updateVisualScroll();
			}
			// Cleared so the restore happens only on the first frame.
			initialScrollY = null;
		}
	}

	/**
	 * Builds the chapter's star-progress bar. The count shows red until the rating is perfect and
	 * green after. The chest can be claimed once, when the rating is perfect and the chapter
	 * reward is not yet recorded in the save game.
	 */
	private Table createRatingProgress(Chapter chapter) {
		int rating = chapter.getRating();
		int maxRating = chapter.getMaxRating();
		Image ratingProgressIcon = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_rating_on"));
		// Uses libGDX color markup, e.g. 7 of 9 stars gives "[RED]7[]/9", with only the number
		// colored.
		String fmt = "[RED]%d[]/%d";
		if (chapter.isPerfectRating())
			fmt = "[GREEN]%d[]/%d";
		Label ratingProgressValue = new Label(String.format(fmt, rating, maxRating), Env.game.getSkin(), "medium");
		ratingProgressValue.setAlignment(Align.center);

		Image rewardIcon = new Image(Env.game.getAssets().getAtlasRegion("ui_icon_chest"));

		Button ratingProgress = new Button(Env.game.getSkin(), "content_stone_toggle");
		ratingProgress.add(ratingProgressIcon).align(Align.left).width(12f).height(12f).padLeft(-2f);
		ratingProgress.add(ratingProgressValue).align(Align.center).expandX().fillX().padBottom(2f);
		ratingProgress.add(rewardIcon).align(Align.right).width(16f).height(16f).padRight(-2f);
		// The bar is untouchable by default; only the claimable case below enables it.
		ratingProgress.setTouchable(Touchable.disabled);

		// An already claimed reward shows the checked style and stays untouchable.
		if (Env.saveGame().rewards().chapter(chapter).get()) {
			ratingProgress.setChecked(true);
		} else if (chapter.isPerfectRating()) {
			ratingProgress.setTouchable(Touchable.enabled);
			ratingProgress.addAction(Factories.effect.createNotification());
			ratingProgress.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Array<LootContainer> gifts = new Array<>();
					// One container of mana loot, built from the chapter's perfect-rating reward.
					gifts.add(new LootContainer(new ManaLoot(chapter.getPerfectRatingReward(), chapter.getPerfectRatingReward())));

					Env.game.getAudio().playSound(GameSound.ui_chest_open);
					new GiftDialog(gifts) {
						@Override
						protected void result(Object object) {
							// The loot is collected before the claim flag is set and saved, so
							// once saved the reward cannot be offered again on later visits.
							for (LootContainer gift : gifts)
								gift.collect();

							Env.saveGame().rewards().chapter(chapter).set(true);
							Env.saveGame().save();

							ratingProgress.setChecked(true);
							ratingProgress.setTouchable(Touchable.disabled);
							// The notification action is stopped and alpha restored to 1, since
							// the action may have left the bar mid-fade.
							ratingProgress.clearActions();
							ratingProgress.getColor().a = 1f;

							super.result(object);
						}
					}.show(LevelSelectScreen.this);
				}
			});
		}

		Table ratingProgressCt = new Table();
		ratingProgressCt.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
		// Negative padding makes the button overlap the frame's border.
		ratingProgressCt.add(ratingProgress).height(24f).pad(-3f).expandX().fillX();
		return ratingProgressCt;
	}

	/**
	 * Runs the tutorial steps in order: first the scrolls badge, then the first level button. Each
	 * dialog's result sets and saves its flag, then calls tutorial again so the next step shows.
	 * Returns true when a dialog was shown, and false once both flags are set.
	 */
	private boolean tutorial() {
		if (!Env.saveGame().tutorial().levelSelectScrolls().get()) {
			new ActorTutorialDialog(firstLevelScrolls, false,
					Env.game.getMessages().get("tutorial_level_select_scrolls"),
					10f, BubblePosition.Below) {
				@Override
				protected void result(Object object) {
					super.result(object);
					Env.saveGame().tutorial().levelSelectScrolls().set(true);
					Env.saveGame().save();
					tutorial();
				}
			}.show(this);
			return true;
		} else if (!Env.saveGame().tutorial().levelSelectFirst().get()) {
			new ActorTutorialDialog(firstLevelButton, true,
					Env.game.getMessages().get("tutorial_level_select_first"),
					0f, BubblePosition.Below) {
				@Override
				protected void result(Object object) {
					super.result(object);
					Env.saveGame().tutorial().levelSelectFirst().set(true);
					Env.saveGame().save();
					tutorial();
				}
			}.show(this);
			return true;
		}
		return false;
	}
}
