/*
 * Builds a horizontal pager: pages sit in one row of a Table inside a ScrollPane, with a row of
 * page indicators below. act watches for the end of a drag and snaps so a page is centred, moving
 * one page when the drag went far enough. scrollToPage animates to a page, and gotoPage jumps
 * there. The initial page is applied on the first draw, once layout has placed the pages.
 */
package one.gangof.mathsandsorcery.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Logger;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;

public class PagedScrollPane extends Table {

  protected Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);
  private Table pages;
  private ScrollPane scroll;
  private Table navigation;
  private Integer initialPage;
  /**
   * Captured only while idle, so at the end of a drag it still holds the offset from before the
   * drag.
   */
  private float prevScrollX;
  private boolean wasFlinging;
  private int page;
  private boolean wasPanning;

  public PagedScrollPane() {
    this(0);
  }

  public PagedScrollPane(int initialPage) {
    this.pages = new Table();
    this.initialPage = initialPage;
    this.page = initialPage;

    navigation = new Table();

    scroll = new ScrollPane(pages);

    scroll.setWidget(pages);

    // With no fling time a released drag does not coast, leaving the snap logic in act to settle
    // the position.
    scroll.setFlingTime(0);
    scroll.setScrollingDisabled(false, true);
    scroll.setupOverscroll(20, 50, 100);

    add(scroll).expand().fill();
    row();
    add(navigation);
  }

  @SuppressWarnings("unchecked")
  public <T extends Actor> Cell<T> addPage(T actor) {
    // Counted before the new page is added, so it is this page's zero-based index; the first call
    // gets 0.
    final int pageNumber = pages.getCells().size;
    Stack stack = new Stack();
    final ImageButton on = new ImageButton(
        new TextureRegionDrawable(Env.game.getAssets().getAtlasRegion("ui_page_indicator_on")));

    on.getCells().first().pad(4f);
    on.getCells().first().width(8);
    on.getCells().first().height(8);
    on.getColor().a = 0.5f;

    // Both images start hidden until highlightIndicator shows one; the on image must be stack
    // child 0.
    on.setVisible(false);
    ImageButton off = new ImageButton(new TextureRegionDrawable(Env.game.getAssets().getAtlasRegion("ui_page_indicator_off")));

    off.getCells().first().pad(4f);
    off.getCells().first().width(8);
    off.getCells().first().height(8);
    off.getColor().a = 0.5f;

    off.setVisible(false);
    off.addListener(new ClickListener() {
      @Override
      public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        // Fires on entering while a finger or button is down, so sliding across the indicators
        // jumps to each page passed over.
        if (Gdx.input.isTouched()) {
          Env.game.getAudio().playSound(GameSound.ui_button_click);
          PagedScrollPane.this.scrollToPage(pageNumber);
        }
        super.enter(event, x, y, pointer, fromActor);
      }
    });

    stack.add(on);
    stack.add(off);
    navigation.add(stack);

    return pages.add(actor);
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    if (!scroll.isPanning() && !scroll.isFlinging()) {

      if (wasPanning || wasFlinging) {
        // If prevScrollX was 500 and the scroll now reads 540, the delta is -40, below -30, so the
        // next page is shown. A drag of 30 or less either way snaps back to the current page.
        float scrollDelta = (prevScrollX - this.scroll.getScrollX());
        if (wasPanning) {
          logger.info("wasPanning: " + scrollDelta);

          if (scrollDelta > 30) {
            Env.game.getAudio().playSound(GameSound.ui_turn_page);
            scrollToPage(page - 1);
          }
          else if (scrollDelta < -30) {
            Env.game.getAudio().playSound(GameSound.ui_turn_page);
            scrollToPage(page + 1);
          }
          else
            scrollToPage(page);
        }
        else {
          scrollToPage(page);
        }
        if (wasFlinging) {
          logger.info("wasFlinging: " + scrollDelta);
        }
      }
      wasPanning = false;
      wasFlinging = false;

      prevScrollX = this.scroll.getScrollX();
    }

    wasPanning = this.scroll.isPanning();
    wasFlinging = this.scroll.isFlinging();
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (initialPage != null) {
      gotoPage(initialPage);
      initialPage = null;
    }
    super.draw(batch, parentAlpha);
  }

  public void scrollToPage(int page) {
    if (page >= 0 && page < pages.getCells().size) {
      Actor pageActor = pages.getCells().get(page).getActor();

      // Centres the page in this pane. A page at x 800 that is 400 wide, in a 400-wide pane, gives
      // 800 + 200 - 200 = 800.
      float scrollX = pageActor.getX() + pageActor.getWidth() * 0.5f - getWidth() * 0.5f;

      scroll.setVelocityX(0);
      scroll.setScrollX(scrollX);

      highlightIndicator(page);
      this.page = page;
    }
  }

  public void gotoPage(int page) {
    if (page >= 0 && page < pages.getCells().size) {
      // Lays out first so page positions are current. updateVisualScroll then shows the new offset
      // at once instead of easing toward it.
      layout();
      Actor pageActor = pages.getCells().get(page).getActor();

      float scrollX = pageActor.getX() + pageActor.getWidth() * 0.5f - getWidth() * 0.5f;

      scroll.setScrollX(scrollX);
      scroll.updateVisualScroll();

      highlightIndicator(page);
      this.page = page;
    }
  }

  public void setInitialPage(Integer initialPage) {
    this.initialPage = initialPage;
  }

  public Table getNavigation() {
    return navigation;
  }

  private void highlightIndicator(int page) {
    int i = 0;
    for (Cell<Stack> cell : navigation.getCells()) {
      Stack indicator = cell.getActor();
      indicator.getChildren().get(0).setVisible(i == page);
      indicator.getChildren().get(1).setVisible(i != page);
      i++;
    }
  }
}
