/*
 * Shows one kind of loot on a non-interactive stone card: its name, a 32x32 icon and an "x N"
 * amount. The icon is a static atlas image if a texture name exists, otherwise a looping
 * animation, otherwise an empty cell. addContainer merges in further containers, and the amount is
 * the sum of all their values.
 */
package one.gangof.mathsandsorcery.ui.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.models.loot.LootContainer;

public class LootCard extends Button {

    private Array<LootContainer> containers;
    private Label amountLabel;

    public LootCard(LootContainer container) {

        super(Env.game.getSkin(), "content_stone");

        // Both touch and button state are disabled, so the card is for display only.
        this.setTouchable(Touchable.disabled);
        this.setDisabled(true);

        Actor icon = null;

        if (container.getLoot().getTextureName() != null) {
            icon = new Image(Env.game.getAssets().getAtlasRegion(container.getLoot().getTextureName()));
        } else if (container.getLoot().getAnimationName() != null) {
            icon = new AnimationActor(new AnimationDrawable(
                    new Animation<TextureRegion>(0.15f,
                            Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class)
                                    .findRegions(container.getLoot().getAnimationName()),
                            Animation.PlayMode.LOOP)));

        }

        add(new Label(container.getLoot().getName(), Env.game.getSkin(), "small")).padTop(-12).row();
        if (icon != null) {
            add(icon).width(32).height(32).row();
        } else {
            add().width(32).height(32).row();
        }

        amountLabel = new Label("", Env.game.getSkin(), "small");
        this.add(amountLabel);

        // Must come after amountLabel is created, because addContainer calls update, which writes
        // to that label.
        addContainer(container);
    }

    public void addContainer(LootContainer container) {
        if (containers == null) {
            containers = new Array<LootContainer>();
        }
        containers.add(container);
        update();
    }

    public void update() {

        int value = 0;

        for (LootContainer container : containers) {
            value += container.getValue();
        }

        // A sum of zero or less leaves the label blank; for example, containers worth 3 and 2 show
        // "x 5".
        amountLabel.setText(value > 0 ? String.format("x %d", value) : "");
    }
}
