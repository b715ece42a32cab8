/*
 * Offers a defeated player the choice to revive by spending mana at a given price or to give up.
 * update recolors the Revive button and the price green or red, depending on whether saved mana
 * covers the price. It runs before every show and again whenever the shop opened from here reports
 * a result. Revive with enough mana deducts the price, saves and reports true. Without enough mana
 * it opens a ShopDialog on the Mana page over the same stage and leaves this dialog open. Give Up
 * and Back/Escape report false.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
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
import one.gangof.mathsandsorcery.models.HeaderOptions;

public class BattleReviveDialog extends BaseDialog {
    /**
     * Created by createRevive in the constructor, so update can set its text.
     */
    private Label priceValue;
    /**
     * Also created by createRevive; update swaps its style between green and red.
     */
    private Button revive;
    /**
     * Mana cost, compared with >=, so a balance exactly equal to the price is enough.
     */
    private int price;

    public BattleReviveDialog(int price) {
        super(Env.game.getMessages().get("battle_defeat"), "opaque", HeaderOptions.Mana.getValue());
        this.price = price;
        getContentTable().add(createRevive()).expandX().fillX();
        getButtonTable().add(createGiveUp()).expandX().fillX();
    }

    @Override
    public Dialog show(Stage stage) {
        update();
        return super.show(stage);
    }

    @Override
    protected void back() {
        result(false);
        hide();
    }

    private void update() {
        // For example, with a price of 100, 100 mana gives green and 99 gives red.
        if (Env.saveGame().mana().get() >= price) {
            revive.setStyle(Env.game.getSkin().get("green", Button.ButtonStyle.class));
            // libGDX color markup tags color only the number.
            priceValue.setText(String.format("[GREEN]%d[]", price));
        } else {
            revive.setStyle(Env.game.getSkin().get("red", Button.ButtonStyle.class));
            priceValue.setText(String.format("[RED]%d[]", price));
        }
    }

    private Table createRevive() {
        Table ct = new Table();
        ct.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_content_frame_stone")));

        Label text = new Label(Env.game.getMessages().get("revive_text"), Env.game.getSkin(), "small");
        text.setWrap(true);
        text.setAlignment(Align.center);

        priceValue = new Label("", Env.game.getSkin(), "medium");
        Button progress = new Button(Env.game.getSkin(), "content_stone");
        // The button serves only as a framed display, so it is made untouchable.
        progress.setTouchable(Touchable.disabled);
        progress.add(new Label(Env.game.getMessages().get("mana"), Env.game.getSkin(), "small")).padTop(-12).colspan(2).row();
        progress.add(new Image(Env.game.getAssets().getAtlasRegion("ui_icon_mana"))).width(16).height(16);
        progress.add(priceValue).padLeft(4).padBottom(2);

        revive = new Button(Env.game.getSkin(), "green");
        revive.add(new Label(Env.game.getMessages().get("revive"), Env.game.getSkin(), "medium"));
        revive.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Mana is checked again at click time, since it may have changed since update ran.
                if (Env.saveGame().mana().get() >= price) {
                    // Adding the negative price deducts it; 150 mana and a price of 100 leave 50.
                    Env.saveGame().mana().add(-price);
                    Env.saveGame().save();
                    result(true);
                    hide();
                } else {
                    // The anonymous subclass hooks result, so closing the shop recolors this
                    // dialog from the new mana balance.
                    ShopDialog dialog = new ShopDialog(ShopDialog.Page.Mana) {
                        @Override
                        protected void result(Object object) {
                            super.result(object);
                            BattleReviveDialog.this.update();
                        }
                    };
                    dialog.show(getStage());
                }
            }
        });

        ct.add(text).expandX().fillX().align(Align.center).row();
        ct.add(progress).expandX().fillX().padTop(8).row();
        ct.add(revive).expandX().fillX().pad(2).row();
        return ct;
    }

    private Button createGiveUp() {
        TextButton button = new TextButton(Env.game.getMessages().get("give_up"), Env.game.getSkin(), "default");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                back();
            }
        });
        return button;
    }
}
