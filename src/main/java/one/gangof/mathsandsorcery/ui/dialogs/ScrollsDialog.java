/*
 * Offers two ways to get scrolls: pay 50 mana for 80 scrolls, or watch a rewarded ad for as many
 * scrolls as the most expensive area level costs. A static field points at this dialog while it is
 * shown. update() colours each offer green or red according to mana and ad availability. It runs
 * on show, after a mana purchase and after the mana shop returns. If the balance was below the
 * maximum when the dialog was built, a countdown row is refreshed on every draw.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.services.AdServiceRewardCallback;

public class ScrollsDialog extends BaseDialog {

    private Button mana;
    private Button ad;
    private Label countdown;
    private Table countdownCt;

    /**
     * Set in show() and cleared in hide(), so it is null whenever no dialog has been shown or the
     * last one was hidden.
     */
    public static ScrollsDialog visibleInstance;
    /**
     * Field initializers run after super() returns and before the constructor body, so createAd()
     * can read this value. It stays fixed for the dialog's lifetime.
     */
    private Integer requestedScrolls = Env.game.getAreas().findMostExpensiveLevel().price;
    /**
     * Decided once at construction. When false, the countdown widgets are never created and stay
     * null.
     */
    private boolean showCountdown = Env.saveGame().scrolls().balance().get() < Env.game.getAttributes().scrollsMax();

    public ScrollsDialog() {
        super(Env.game.getMessages().get("scrolls"), "opaque", HeaderOptions.Hero.getValue() | HeaderOptions.Scrolls.getValue() | HeaderOptions.Mana.getValue());

        Table content = getContentTable();
        // The header and the countdown span both columns; the mana and ad offers sit side by side
        // below them.
        content.add(createHeader()).padBottom(4).colspan(2).expandX().fillX().width(Env.virtualWidth * 0.76f).align(Align.center).row();
        content.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));
        if (showCountdown) {
            content.add(createCountdown()).expandX().fillX().colspan(2).row();
        }
        content.add(createMana()).expandX().fillX();
        content.add(createAd()).expandX().fillX();
        getButtonTable().add(createDone()).expandX().fillX();
    }

    @Override
    public Dialog show(Stage stage) {
        visibleInstance = this;
        update();
        return super.show(stage);
    }

    @Override
    public void hide() {
        // Calls super.hide() before clearing the static reference.
        super.hide();
        visibleInstance = null;
    }

    @Override
    protected void back() {
        Env.game.getAudio().playSound(GameSound.ui_button_back);
        hide();
    }

    private Label createHeader() {
        Label headerLabel = new Label(Env.game.getMessages().get("scrolls_get_more"), Env.game.getSkin(), "medium");
        headerLabel.setWrap(true);
        headerLabel.setAlignment(Align.center);
        return headerLabel;
    }

    private Table createCountdown() {
        countdown = new Label("", Env.game.getSkin(), "small");
        countdown.setAlignment(Align.center);
        countdown.getColor().a = 0.75f;

        countdownCt = new Table();
        countdownCt.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_button_content_stone_down")));
        countdownCt.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_scrolls"))).align(Align.right).width(16).height(16);
        // Each countdown period adds one scroll, so this label is fixed.
        countdownCt.add(new Label(String.format("+%d", 1), Env.game.getSkin(), "medium")).padBottom(3).align(Align.left);
        // The fixed width stops the row from shifting as the time text changes length.
        countdownCt.add(countdown).padBottom(3).align(Align.right).width(48);
        return countdownCt;
    }

    private Table createMana() {
        Table rewardCt = new Table();
        rewardCt.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_scrolls"))).expand().fill().align(Align.right).width(16).height(16);
        // The reward (80) and price (50) shown here must match the values in the click handler and
        // in update().
        rewardCt.add(new Label(String.format("+%d", 80), Env.game.getSkin(), "large")).padBottom(3).expand().fill().align(Align.left);

        Label priceLabel = new Label(String.format("%d", 50), Env.game.getSkin(), "medium");
        priceLabel.setAlignment(Align.left);
        Table priceCt = new Table();
        priceCt.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_mana"))).expand().fill().align(Align.right).width(16).height(16);
        priceCt.add(priceLabel).expand().fill().align(Align.left);

        mana = new Button(Env.game.getSkin(), "green");
        mana.add(rewardCt).expand().fill().padTop(-32).row();
        mana.add(priceCt).padBottom(1).expand().fill().row();
        mana.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Env.game.getAudio().playSound(GameSound.ui_button_click);

                // Spends 50 mana for 80 scrolls only when the balance covers the full price.
                if (Env.saveGame().mana().get() >= 50) {
                    Env.saveGame().mana().add(-50);
                    Env.saveGame().scrolls().balance().add(80);
                    Env.saveGame().save();
                    // Restyles the buttons before the dialog hides.
                    update();
                    hide();
                } else {
                    //show the mana shop, update the dialog when done
                    new ShopDialog(ShopDialog.Page.Mana) {
                        @Override
                        protected void result(Object object) {
                            super.result(object);
                            ScrollsDialog.this.update();
                        }
                    }.show(getStage());
                }
            }
        });

        Table ct = new Table();
        ct.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_button_content_stone_up")));
        ct.add(mana).padTop(24).expand().fill().row();
        return ct;
    }

    private Table createAd() {
        Table rewardCt = new Table();
        rewardCt.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_scrolls"))).expand().fill().align(Align.right).width(16).height(16);
        // The amount is taken from the field when the dialog is built.
        rewardCt.add(new Label(String.format("+%d", requestedScrolls), Env.game.getSkin(), "large")).padBottom(3).expand().fill().align(Align.left);

        ad = new Button(Env.game.getSkin(), "green");
        ad.add(rewardCt).expand().fill().padTop(-32).row();
        ad.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_ad"))).width(16).height(16).expand().fill().row();
        ad.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Without a loaded ad, the click only plays the negative sound.
                if (Env.game.getAdService().isRewardedAdLoaded()) {
                    Env.game.getAudio().playSound(GameSound.ui_button_click);
                    Env.game.getAdService().showRewardedAd(new AdServiceRewardCallback() {
                        @Override
                        public void reward() {
                            // Scrolls are granted only from the reward callback, with the amount
                            // captured at construction.
                            Env.saveGame().scrolls().balance().add(requestedScrolls);
                            Env.saveGame().save();
                            hide();
                        }
                    });
                } else {
                    Env.game.getAudio().playSound(GameSound.ui_button_negative);
                }
            }
        });

        Table ct = new Table();
        ct.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_button_content_stone_up")));
        ct.add(ad).padTop(24).expand().fill().row();
        return ct;
    }

    private Button createDone() {
        Button button = new TextButton(Env.game.getMessages().get("done"), Env.game.getSkin(), "default");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                back();
            }
        });
        return button;
    }

    private void update() {
        // Uses the same 50-mana threshold as the purchase handler, so the colour predicts whether
        // a click will buy.
        if (Env.saveGame().mana().get() >= 50) {
            mana.setStyle(Env.game.getSkin().get("green", Button.ButtonStyle.class));
        } else {
            mana.setStyle(Env.game.getSkin().get("red", Button.ButtonStyle.class));
        }

        //update ad button style
        if (Env.game.getAdService().isRewardedAdLoaded()) {
            ad.setStyle(Env.game.getSkin().get("green", Button.ButtonStyle.class));
        } else {
            ad.setStyle(Env.game.getSkin().get("red", Button.ButtonStyle.class));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // This guard is needed because the countdown widgets exist only when the flag was set.
        if (showCountdown) {
            if (Env.saveGame().scrolls().balance().get() < Env.game.getAttributes().scrollsMax()) {
                countdownCt.setVisible(true);
                // The text is recomputed on every frame, so the countdown ticks without a separate
                // timer. The row hides once the balance reaches the maximum.
                countdown.setText(Env.saveGame().scrolls().lastUpdate().getTimeLeftFormatted(true));
            } else {
                countdownCt.setVisible(false);
            }
        }
        super.draw(batch, parentAlpha);
    }
}
