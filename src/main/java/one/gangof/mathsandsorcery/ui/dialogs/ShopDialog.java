/*
 * Builds a three-page shop dialog: a corner shop of in-game items, a page of offers bought with
 * in-game currency, and a page of in-app purchases. The constructor builds every page once,
 * recording the actors to animate and the buttons and labels that need refreshing. show() then
 * wires value observers on currencies and stock so that updatePurchasables() and
 * updateStockInfos() restyle those widgets as values change. It also starts the entry animations
 * and clears the save game's new-items flag. Click listeners call purchase() on the model objects
 * and leave display updates to the observers.
 */
package one.gangof.mathsandsorcery.ui.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.audio.GameSound;
import one.gangof.mathsandsorcery.models.HeaderOptions;
import one.gangof.mathsandsorcery.models.iaps.Iap;
import one.gangof.mathsandsorcery.models.purchasables.CornerShopPurchasable;
import one.gangof.mathsandsorcery.models.purchasables.FoodPurchasable;
import one.gangof.mathsandsorcery.models.purchasables.Purchasable;
import one.gangof.mathsandsorcery.savegame.ValueObserver;
import one.gangof.mathsandsorcery.ui.PagedScrollPane;

public class ShopDialog extends BaseDialog {

    /**
     * Each constant's number is the index of its page in the scroll pane, which matches the order
     * the constructor adds pages: 0 corner shop, 1 createGems, 2 createMana.
     */
    public enum Page {

        Daily(0),
        Gems(1),
        Mana(2);

        private final int number;

        Page(int number) {
            this.number = number;
        }

        public int getNumber() {
            return this.number;
        }
    }

    /**
     * Set by show() and reset to null by hide(), so it refers to this dialog only between those
     * two calls.
     */
    public static ShopDialog visibleInstance;

    private PagedScrollPane scroll;
    private Page page;

    /**
     * Icons and buttons of every row, each given a short random bob when the dialog is shown.
     */
    private Array<Actor> actionItems;
    /**
     * Page title labels, faded and slid in by show().
     */
    private Array<Actor> titleItems;
    /**
     * Maps each corner shop and createGems item to its buy button, whose content and style
     * updatePurchasables() rebuilds. In-app purchase buttons are not kept here and so are never
     * restyled.
     */
    private ObjectMap<Purchasable, Button> purchasables;
    /**
     * Only corner shop items are added here, so only they get stock observers in show().
     */
    private ObjectMap<Purchasable, Label> stockInfos;

    public ShopDialog(Page page) {
        super(null, "shop", HeaderOptions.Gems.getValue() | HeaderOptions.Mana.getValue());
        this.page = page;

        actionItems = new Array<Actor>();
        titleItems = new Array<Actor>();

        purchasables = new ObjectMap<Purchasable, Button>();
        stockInfos = new ObjectMap<Purchasable, Label>();

        float w = Env.game.getUiViewport().getWorldWidth();
        // Extra outer padding on the first and last page, based on the viewport width; for a
        // 400-unit-wide viewport it is 400 * 0.5 - 83 = 117.
        float endPadding = w * 0.5f - 83;

        scroll = new PagedScrollPane();
        // Pages must be added in Page-number order, because setInitialPage and scrollToPage
        // address them by index.
        scroll.addPage(createCornerShop()).padLeft(endPadding).padRight(5);
        scroll.addPage(createGems()).padLeft(5).padRight(5);
        scroll.addPage(createMana()).padLeft(5).padRight(endPadding);
        getContentTable().add(scroll).width(w).height(Env.virtualHeight * 0.75f).expand().fill().row();

        getButtonTable().add(createDone()).width(w * 0.5f).expandX().fillX().padTop(8);
    }

    @Override
    public Dialog show(Stage stage) {
        // Published before anything else so that code reacting to the observer callbacks below can
        // already reach this dialog.
        visibleInstance = this;
        scroll.setInitialPage(page.getNumber());

        // Any change to gems or mana can flip an item between affordable (green) and unaffordable
        // (red), so both re-run updatePurchasables().
        observe(Env.saveGame().gems(), new ValueObserver() { @Override public void update(Object v) { updatePurchasables(); }});
        observe(Env.saveGame().mana(), new ValueObserver() { @Override public void update(Object v) { updatePurchasables(); }});
        // stockInfos is filled in the constructor, so these observers cover every corner shop item
        // built when the dialog was created.
        for (ObjectMap.Entry<Purchasable, Label> stockInfo : stockInfos) {
            observe(stockInfo.key.getStock(), new ValueObserver() {
                @Override
                public void update(Object v) {
                    updateStockInfos();
                }
            });
        }

        for (Actor item : titleItems) {
            item.getColor().a = 0f;
            // The label is dropped 25 units instantly after a 0.1 s delay, then fades in while
            // rising 25 units over 0.5 s, so it ends where the layout placed it.
            item.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveBy(0, -25),
                    Actions.parallel(
                            Actions.fadeIn(0.25f, Interpolation.fade),
                            Actions.moveBy(0, 25, 0.5f, Interpolation.swingOut)
                    )));
        }
        for (Actor item : actionItems) {
            item.addAction(createAction());
        }

        // An initial refresh, because the observers only fire on later changes; without it the
        // buttons would stay empty and keep the default style.
        updatePurchasables();
        updateStockInfos();

        // Opening the shop counts as seeing its new items, and the flag is saved straight away so
        // it survives a restart.
        Env.saveGame().shop().newItemsAvailable().set(false);
        Env.saveGame().save();

        return super.show(stage);
    }

    @Override
    public void hide() {
        super.hide();
        visibleInstance = null;
    }

    @Override
    protected void back() {
        Env.game.getAudio().playSound(GameSound.ui_button_back);
        // result(true) runs before hide(), so result handling sees the dialog while it is still
        // shown.
        result(true);
        hide();
    }

    public void scrollToPage(Page page) {
        scroll.scrollToPage(page.getNumber());
    }

    private Button createDone() {
        // The label cell inside the text button is padded by 4 units on every side.
        TextButton btn = new TextButton(Env.game.getMessages().get("done"), Env.game.getSkin(), "dark");
        btn.getCells().first().pad(4);

        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                back();
            }
        });
        return btn;
    }

    /**
     * Clears and rebuilds the content of each stored button: a 16x16 currency icon pulled 6 units
     * left, then the price. The item's stock and affordability then choose the state. In stock
     * means the button is enabled and opaque, green if affordable and red if not. Out of stock
     * means it is disabled, untouchable, at 75 % alpha and in the default style.
     */
    private void updatePurchasables() {
        for (ObjectMap.Entry<Purchasable, Button> purchasable : purchasables) {
            purchasable.value.clearChildren();
            purchasable.value.add(new Image(Env.game.getAssets().getAtlasRegion(purchasable.key.getCurrencyTextureName())))
                    .width(16)
                    .height(16)
                    .padLeft(-6)
                    .padRight(2);
            purchasable.value.add(new Label(String.format("%d", purchasable.key.getPrice()), Env.game.getSkin(), "medium"))
                    .padRight(4)
                    .padBottom(2);

            if (purchasable.key.isInStock()) {
                purchasable.value.setDisabled(false);
                purchasable.value.setTouchable(Touchable.enabled);
                purchasable.value.getColor().a = 1.0f;
                if (purchasable.key.isAffordable()) {
                    purchasable.value.setStyle(Env.game.getSkin().get("green", Button.ButtonStyle.class));
                } else {
                    purchasable.value.setStyle(Env.game.getSkin().get("red", Button.ButtonStyle.class));
                }
            } else {
                purchasable.value.setDisabled(true);
                purchasable.value.setTouchable(Touchable.disabled);
                purchasable.value.getColor().a = 0.75f;
                purchasable.value.setStyle(Env.game.getSkin().get("default", Button.ButtonStyle.class));
            }
        }
    }

    /**
     * Overwrites the name labels created in createCornerShop. With a stock of 3 a label reads
     * "name (3)"; at 0 or below it shows the sold-out message wrapped in red colour markup.
     */
    private void updateStockInfos() {
        for (ObjectMap.Entry<Purchasable, Label> stockInfo : stockInfos) {
            int stock = stockInfo.key.getStock().get();
            if (stock > 0) {
                stockInfo.value.setText(stockInfo.key.getName() + " (" + stock + ")");
            } else {
                stockInfo.value.setText(String.format("[RED]%s[]", Env.game.getMessages().get("shop_sold_out")));
            }
        }
    }

    private Table createCornerShop() {
        Array<Table> rows = new Array<Table>();
        // A null entry in this list is allowed and renders a row showing only a fish image, with
        // no button or label.
        for (final Purchasable purchasable : Env.game.getPurchasables().getCornerShopPurchasables()) {
            Table row = new Table();

            if (purchasable != null) {
                final Image icon = new Image(Env.game.getAssets().getAtlasRegion(purchasable.getTextureName()));
                final Table iconCt = new Table();
                iconCt.add(icon).width(32).height(32).row();
                // Only corner shop items wrapping a FoodPurchasable get a clickable icon, which
                // opens the details dialog for that food's companion.
                if (purchasable instanceof CornerShopPurchasable
                        && ((CornerShopPurchasable) purchasable).getSource() instanceof FoodPurchasable) {
                    iconCt.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            Env.game.getAudio().playSound(GameSound.ui_button_click);
                            CompanionDetailsDialog dialog = new CompanionDetailsDialog(((FoodPurchasable) ((CornerShopPurchasable) purchasable).getSource()).getCompanion()) {
                                @Override
                                protected void result(Object object) {
                                    super.result(object);
                                    // Once the details dialog reports its result, the buy buttons
                                    // are restyled again.
                                    updatePurchasables();
                                }
                            };
                            dialog.show(ShopDialog.this.getStage());
                        }
                    });
                }

                Button btn = new Button(Env.game.getSkin(), "default");
                // The button is left empty here; updatePurchasables() fills it with the currency
                // icon and price.
                purchasables.put(purchasable, btn);

                Label name = new Label(purchasable.getName(), Env.game.getSkin(), "small");
                name.getColor().a = 0.75f;
                name.setAlignment(Align.center);
                // The same label serves as the item name and the stock display, so
                // updateStockInfos() replaces the name text given here.
                stockInfos.put(purchasable, name);

                Table header = new Table();
                header.add(name).align(Align.center).expandX().fillX();
                // The negative top padding lifts the name 18 units into the space above the row.
                row.add(header).colspan(2).expandX().fillX().padTop(-18).row();
                row.add(iconCt).width(32).height(32).expandX().fillX().padBottom(purchasable.getPadBottom() - 2).align(Align.left | Align.bottom);
                row.add(btn).padBottom(4).padRight(2).align(Align.bottom);
                btn.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The purchase runs only when the item is both affordable and in stock;
                        // otherwise only the negative sound plays. Disabled out-of-stock buttons
                        // are also made untouchable by updatePurchasables().
                        if (purchasable.isAffordable() && purchasable.isInStock()) {
                            Env.game.getAudio().playSound(GameSound.ui_button_click);
                            purchasable.purchase();
                        } else {
                            Env.game.getAudio().playSound(GameSound.ui_button_negative);
                        }
                    }
                });
                actionItems.add(icon);
                actionItems.add(btn);
            } else {
                Image icon = new Image(Env.game.getAssets().getAtlasRegion("food_fish"));
                row.add(icon).padTop(2);
                actionItems.add(icon);
            }
            rows.add(row);
        }
        return createShop(Env.game.getMessages().get("shop"), "cornershop", rows);
    }

    private Table createGems() {
        Array<Table> rows = new Array<Table>();
        // price per unit of the first offer, used as the baseline for discounts
        Float pricePerUnit100 = null;
        // Items come from withMana(); their buttons are filled and restyled by
        // updatePurchasables() like the corner shop ones.
        for (final Purchasable purchasable : Env.game.getPurchasables().withMana()) {
            Table row = new Table();

            Image icon = new Image(Env.game.getAssets().getAtlasRegion(purchasable.getTextureName()));
            Button btn = new Button(Env.game.getSkin(), "default");
            purchasables.put(purchasable, btn);

            String discount = "";
            if (pricePerUnit100 != null) {
                float pricePerUnit = purchasable.getPrice() / (float) purchasable.getReward();
                // Worked through: with a baseline of 100 price for 100 reward (1.0 per unit), an
                // offer of 450 for 500 costs 0.9 per unit, giving 100 - 90 + 1 = 11, which the int
                // cast truncates to 11.
                float discPercent = 100 - 100 * pricePerUnit / pricePerUnit100 + 1;
                discount = String.format(" - [GREEN]%s[]", Env.game.getMessages().format("shop_discount", (int) discPercent));
            }

            Label name = new Label(String.format("x %d%s", purchasable.getReward(), discount), Env.game.getSkin(), "small");
            name.getColor().a = 0.75f;
            name.setAlignment(Align.center);
            Table header = new Table();
            header.add(name).align(Align.center).expandX().fillX();
            row.add(header).colspan(2).expandX().fillX().padTop(-18).row();
            row.add(icon).width(32).height(32).expandX().fillX().padBottom(purchasable.getPadBottom() - 2).align(Align.left | Align.bottom);
            row.add(btn).padBottom(4).padRight(2).align(Align.bottom);

            // Set after the discount check, so the first offer becomes the baseline for all later
            // offers.
            if (pricePerUnit100 == null)
                pricePerUnit100 = purchasable.getPrice() / (float) purchasable.getReward();

            rows.add(row);
            btn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Unlike the corner shop, this checks only affordability, not stock.
                    if (purchasable.isAffordable()) {
                        Env.game.getAudio().playSound(GameSound.ui_button_click);
                        purchasable.purchase();
                    } else {
                        Env.game.getAudio().playSound(GameSound.ui_button_negative);
                    }
                }
            });
            actionItems.add(icon);
            actionItems.add(btn);
        }
        return createShop(Env.game.getMessages().get("gems"), "gems", rows);
    }

    private Table createMana() {
        Array<Table> rows = new Array<Table>();
        Float pricePerUnit100 = null;
        for (final Iap iap : Env.game.getIaps().getAll()) {
            Table row = new Table();

            Image icon = new Image(Env.game.getAssets().getAtlasRegion(iap.getTextureName()));
            // In-app purchase buttons are built complete here with the local price text and a
            // fixed green style; they are not entered in purchasables, so no refresh ever changes
            // them.
            Button btn = new Button(Env.game.getSkin(), "green");
            btn.add(new Label(iap.getLocalPricing(), Env.game.getSkin(), "medium")).padLeft(4).padRight(4);

            String discount = "";
            // The discount is skipped while no baseline exists, or when this purchase has no cent
            // price or a price of zero or less.
            if (pricePerUnit100 != null && iap.getPriceInCents() != null && iap.getPriceInCents() > 0) {
                float pricePerUnit = iap.getPriceInCents() / (float) iap.getValue();
                float discPercent = 100 - 100 * pricePerUnit / pricePerUnit100 + 1;
                discount = String.format(" - [GREEN]%s[]", Env.game.getMessages().format("shop_discount", (int) discPercent));
            }

            Label name = new Label(String.format("x %d%s", iap.getValue(), discount), Env.game.getSkin(), "small");
            name.getColor().a = 0.75f;
            name.setAlignment(Align.center);
            Table header = new Table();
            header.add(name).align(Align.center).expandX().fillX().row();
            // The ads note is added only if this purchase disables ads and the save game still has
            // ads enabled, and only when the page is built.
            if (iap.isDisablesAds() && Env.saveGame().isAdsEnabled().get()) {
                Label disablesAds = new Label(String.format("(%s)", Env.game.getMessages().get("shop_iap_removes_ads")), Env.game.getSkin(), "small");
                disablesAds.getColor().a = 0.50f;
                disablesAds.setAlignment(Align.center);
                header.add(disablesAds).align(Align.center).expandX().fillX().padTop(-3).row();
            }

            row.add(header).colspan(2).expandX().fillX().padTop(-18).row();
            row.add(icon).width(32).expandX().fillX().height(32).padBottom(iap.getPadBottom() - 2).align(Align.left | Align.bottom);
            row.add(btn).padBottom(4).padRight(2).align(Align.bottom);

            // The baseline comes from the first purchase that has a cent price, even if earlier
            // entries had none.
            if (pricePerUnit100 == null && iap.getPriceInCents() != null)
                pricePerUnit100 = iap.getPriceInCents() / (float) iap.getValue();

            rows.add(row);
            btn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The click always plays the normal sound and calls purchase(); no
                    // affordability or stock check applies here.
                    Env.game.getAudio().playSound(GameSound.ui_button_click);
                    iap.purchase();
                }
            });
            actionItems.add(icon);
            actionItems.add(btn);
        }
        return createShop(Env.game.getMessages().get("mana"), "mana", rows);
    }

    /**
     * Stacks the title, a roof image named "ui_shop_roof_" plus the roof argument, and then one
     * layered cell per row. Each cell layers a nine-patch background, a shelf image pushed to the
     * bottom, and the row itself.
     */
    private Table createShop(final String title, final String roof, final Array<Table> rows) {
        Table ct = new Table();

        Label titleLabel = new Label(title, Env.game.getSkin(), "xlarge");
        titleItems.add(titleLabel);
        ct.add(titleLabel).row();
        ct.add(new Image(Env.game.getAssets().getAtlasRegion("ui_shop_roof_" + roof))).row();

        int index = 0;
        for (Table row : rows) {
            // The last row gets a floor image instead of a shelf and 7 rather than 20 units of
            // bottom padding; with a single row, that row is the last.
            boolean isLast = index == rows.size - 1;

            Table bg = new Table();
            bg.setBackground(new NinePatchDrawable(Env.game.getSkin().getPatch("ui_shop_bg")));
            // An empty expanding cell so the background fills the whole stack cell.
            bg.add().expand().fill().row();

            Table shelf = new Table();
            // The empty expanding cell above pushes the shelf or floor image to the bottom of the
            // stack.
            shelf.add().expand().fill().row();
            shelf.add(new Image(Env.game.getAssets().getAtlasRegion(isLast ? "ui_shop_floor" : "ui_shop_shelf"))).row();

            Table rowCt = new Table();
            // Each row is held to a height of 36 units with 24 units of padding on each side.
            rowCt.add(row).align(Align.bottom).height(36).expand().fill().padBottom(isLast ? 7 : 20).padLeft(24).padRight(24);

            Stack stack = new Stack();
            stack.add(bg);
            stack.add(shelf);
            stack.add(rowCt);

            ct.add(stack).align(Align.bottom).row();
            index++;
        }
        return ct;
    }

    private Action createAction() {
        // Waits a random 0.025 to 0.1 s so the items do not move together, then rises 5 units and
        // drops back 5, ending at the starting position.
        return Actions.sequence(Actions.delay(MathUtils.random(0.025f, 0.1f)),
                Actions.moveBy(0, 5, 0.125f, Interpolation.swingOut),
                Actions.moveBy(0, -5, 0.125f, Interpolation.bounceOut));
    }
}
