/*
 * Builds backdrop scenes as Ashley entities. Each base builder (modern library, library, forest,
 * beach, castle) creates an environment entity and registers it with the engine. Its
 * EnvironmentComponent lists three layer entities, added in order at depth 100, 99 and 98. Each
 * scene variant calls one base builder, then picks layers from that list by position (the last
 * entry, depth 98, or index 1, depth 99) and hangs props on them. Every prop helper builds a
 * transform at the parent's position plus an offset, records the parent and the offset, adds
 * texture and colour components, and adds the entity to the engine before returning it.
 */
package one.gangof.mathsandsorcery.entities.factories;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.entities.Factories;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.State;
import one.gangof.mathsandsorcery.entities.components.EnvironmentComponent;
import one.gangof.mathsandsorcery.entities.components.GlowComponent;
import one.gangof.mathsandsorcery.entities.components.SpriteComponent;
import one.gangof.mathsandsorcery.entities.components.TextureComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;

/**
 * Keeps no state of its own. Every method reads the asset manager and engine through Env.game and
 * builds components through Factories.component at call time, so both must be ready before any
 * method here runs.
 */
public class EnvironmentFactory extends BaseFactory {

    /**
     * Modern library scene with a row of five tables, each with one chair. The tables hang on the
     * depth-98 layer and take no random values, so every call gives the same layout at the given
     * x, y.
     */
    public Entity createLibraryIntro(float x, float y) {
        Entity environment = createLibraryModern(x, y);
        // The list holds the three layers in the order the base builder added them: index 0 at
        // depth 100, 1 at depth 99, 2 at depth 98.
        Array<Entity> layers = Mappers.environment.get(environment).layers;

        // create tables with chairs
        Entity layer0 = layers.get(layers.size - 1);

        // Starting x for the first table. It is advanced by 3 per table, giving x offsets -6, -3,
        // 0, 3 and 6.
        float tablex = -6;
        // The two rows the tables alternate between: even indices use -4.5 and odd ones -3.5, so
        // the row zigzags.
        float table1y = -4.5f;
        float table2y = -3.5f;

        for (int i=0; i<5; i++) {
            // Every table uses atlas variant 5. For example, i = 3 gives tablex 3 and row y -3.5
            // relative to the layer.
            Entity table = createTable(Mappers.transform.get(layer0), tablex, i%2==0 ? table1y : table2y, -10, 5);
            TransformComponent tableTransform = Mappers.transform.get(table);

            // Only the middle table (i = 2, x offset 0) gets chair variant 3, placed at (1, 0.25)
            // to its side. The other four get chair variant 1 at (0, 0.65).
            if (i != 2) {
                createChair(tableTransform, 0, 0.65f, 1, 1, false);
            } else {
                createChair(tableTransform, 1f, 0.25f, 1f, 3, false);
            }

            tablex += 3;
        }

        return environment;
    }

    /**
     * Public, unlike the other prop helpers, so callers outside this class can attach a glowing
     * book to any transform they already hold. It always uses the region env_thing_book2 and the
     * bright colour from Env.
     */
    public Entity createMagicBook(TransformComponent parentTransform, float offsetX, float offsetY, float offsetZ) {
        Entity entity = new Entity();

        // The world position is computed once from the parent's current position plus the offset.
        // For example, a parent at (0, 2, 98) with offset (0.5, 0.2, -1) gives (0.5, 2.2, 97). The
        // offset itself is also kept in parentOffset.
        TransformComponent transformComponent = Factories.component.transform(parentTransform.position.x + offsetX, parentTransform.position.y + offsetY, parentTransform.position.z + offsetZ);
        transformComponent.setParent(parentTransform);
        transformComponent.parentOffset.set(offsetX, offsetY, offsetZ);
        entity.add(transformComponent);

        entity.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_thing_book2")));
        entity.add(Factories.component.color());

        // The glow is tinted with Env.COLOR_BRIGHT. Its width fields are set to 0.1 and 0.25 and
        // its width alpha to 0.25 before it is attached.
        GlowComponent glowComponent = Factories.component.glow(Env.COLOR_BRIGHT);
        glowComponent.minWidth = 0.1f;
        glowComponent.maxWidth = 0.25f;
        glowComponent.widthAlpha = 0.25f;
        entity.add(glowComponent);

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    /**
     * Title-screen variant of the classic library. It places one table, variant 2, with a candle,
     * a book and a side chair, all at fixed offsets, so no random values are drawn.
     */
    public Entity createLibraryTitle(float x, float y) {
        Entity environment = createLibrary(x, y);
        Array<Entity> layers = Mappers.environment.get(environment).layers;

        Entity layer0 = layers.get(layers.size - 1);

        // The table sits at depth 98 - 2 = 96 on the last layer. The candle and book below go one
        // step closer (95), and the chair goes one step further (97).
        Entity oldTable = createTable(Mappers.transform.get(layer0), 0, -3.1f, -2, 2);
        TransformComponent oldTableTransform = Mappers.transform.get(oldTable);
        createCandle(oldTableTransform, -0.1f, 0.2f, -1, 1);
        createBook(oldTableTransform, -0.5f, 0.2f, -1, 1);
        createChair(oldTableTransform, 1f, 0.25f, 1f, 3, false);

        return environment;
    }

    /**
     * Battle variant of the classic library: two tables whose height, candle placement and candle
     * variant are drawn at random on each call, plus an optional extra chair.
     */
    public Entity createLibraryBattle(float x, float y) {
        Entity environment = createLibrary(x, y);
        Array<Entity> layers = Mappers.environment.get(environment).layers;

        Entity layer0 = layers.get(layers.size - 1);

        // MathUtils.random(float, float) returns start + random × (end - start), so with these
        // bounds the y offset lands between -4.25 and -3.
        Entity table1 = createTable(Mappers.transform.get(layer0), -3.25f, MathUtils.random(-3f, -4.25f), -2, 1);
        TransformComponent table1Transform = Mappers.transform.get(table1);
        // Both x bounds are 0.5, so the candle's x offset is always 0.5. Its y is drawn from 0.25
        // to 0.5, and its variant from 1 to 4 inclusive.
        createCandle(table1Transform, MathUtils.random(0.5f, 0.5f), MathUtils.random(0.25f, 0.5f), -1, MathUtils.random(1, 4));
        createChair(table1Transform, 0f, 0.65f, 1f, 1, false);

        // The second table uses variant 2 at x 3 with y between -4 and -3.25. It carries a candle
        // and book 1 at fixed offsets but has no chair.
        Entity table2 = createTable(Mappers.transform.get(layer0), 3f, MathUtils.random(-3.25f, -4f), -2, 2);
        TransformComponent table2Transform = Mappers.transform.get(table2);
        createCandle(table2Transform, -0.1f, 0.3f, -1, MathUtils.random(1, 4));
        createBook(table2Transform, -0.5f, 0.2f, -1, 1);

        // About half the time a free-standing, horizontally flipped chair 3 is added. It hangs on
        // the layer itself rather than on a table, at depth 98 - 1 = 97.
        if (MathUtils.randomBoolean()) {
            createChair(Mappers.transform.get(layer0), 2f, -2.9f, -1f, 3, true);
        }

        return environment;
    }

    /**
     * Forest battle scene. It adds a random number of animated inhabitants, then four stones and
     * four grass tufts at fixed spots with random variants, all on the depth-98 layer.
     */
    public Entity createForestBattle(float x, float y) {
        Entity environment = createForest(x, y);
        Array<Entity> layers = Mappers.environment.get(environment).layers;

        Entity layer0 = layers.get(layers.size - 1);

        // create inhabitants
        int num = MathUtils.random(2, 6);
        // Counts the inhabitants created so far and is passed to each one, so each successive
        // inhabitant receives 0, 1, 2, 3 as its importance.
        int importance = 0;

        // Because num is at least 2, the first two inhabitants are always created. Values 5 and 6
        // give the same four as 4, so four appear three times in five calls, while two or three
        // each appear once in five.
        if (num >= 1) {
            // Inhabitants alternate between atlas sequences 1 and 2 and sit one step nearer than
            // the layer (depth 97).
            createInhabitant(Mappers.transform.get(layer0), -1.75f, 0.5f, -1, 1, importance++);
        }

        if (num >= 2) {
            createInhabitant(Mappers.transform.get(layer0), 1.4f, 0.9f, -1, 2, importance++);
        }

        if (num >= 3) {
            createInhabitant(Mappers.transform.get(layer0), -2.5f, -0.5f, -1, 1, importance++);
        }

        if (num >= 4) {
            createInhabitant(Mappers.transform.get(layer0), 2.25f, -0f, -1, 2, importance++);
        }

        // create stones
        createStone(Mappers.transform.get(layer0), -2.1f, -1.6f, 0, MathUtils.random(1, 3));
        createStone(Mappers.transform.get(layer0), 2.75f, -1f, 0, MathUtils.random(1, 3));
        createStone(Mappers.transform.get(layer0), -0.8f, 0.6f, 0, MathUtils.random(1, 3));
        createStone(Mappers.transform.get(layer0), 0.8f, 0.6f, 0, MathUtils.random(1, 3));

        // create grass
        createGrass(Mappers.transform.get(layer0), 0f, -0.5f, 0, MathUtils.random(1, 3));
        createGrass(Mappers.transform.get(layer0), -0.6f, -0.8f, 0, MathUtils.random(1, 3));
        createGrass(Mappers.transform.get(layer0), 0.8f, -0.6f, 0, MathUtils.random(1, 3));
        createGrass(Mappers.transform.get(layer0), 2.75f, -1.5f, 0, MathUtils.random(1, 3));

        return environment;
    }

    /**
     * Beach battle scene: five stones on the depth-98 layer and one animated ship on the middle
     * layer.
     */
    public Entity createBeachBattle(float x, float y) {
        Entity environment = createBeach(x, y);
        Array<Entity> layers = Mappers.environment.get(environment).layers;

        Entity layer0 = layers.get(layers.size - 1);
        // Index 1 is the second layer added by createBeach, the env_bg_beach1 layer at depth 99.
        Entity layer1 = layers.get(1);

        // create stones
        createStone(Mappers.transform.get(layer0), -2.6f, -1.1f, 0, MathUtils.random(1, 4));
        createStone(Mappers.transform.get(layer0), 2.75f, -1f, 0, MathUtils.random(1, 4));
        createStone(Mappers.transform.get(layer0), -2.75f, 0.75f, 0, MathUtils.random(1, 4));
        createStone(Mappers.transform.get(layer0), 1.0f, 1.25f, 0, MathUtils.random(1, 4));
        createStone(Mappers.transform.get(layer0), 0f, -0.5f, 0, MathUtils.random(1, 4));

        // create ship
        createShip(Mappers.transform.get(layer1), MathUtils.random(-2f, 2f), 0.65f, 0f, 1);

        return environment;
    }

    /**
     * Castle battle scene: two furnished tables on the depth-98 layer and four torches on the
     * depth-99 layer.
     */
    public Entity createCastleBattle(float x, float y) {
        Entity environment = createCastle(x, y);
        Array<Entity> layers = Mappers.environment.get(environment).layers;

        Entity layer0 = layers.get(layers.size - 1);
        Entity layer1 = layers.get(1);

        // Unlike the library battle, both castle tables get y offsets between 0 and 1 above the
        // layer origin. The first table uses variant 4 and the second variant 2.
        Entity table1 = createTable(Mappers.transform.get(layer0), -3.5f, MathUtils.random(0f, 1f), -2, 4);
        TransformComponent table1Transform = Mappers.transform.get(table1);
        createCandle(table1Transform, MathUtils.random(0.5f, 0.5f), MathUtils.random(0.25f, 0.5f), -1, MathUtils.random(1, 4));
        createChair(table1Transform, 0f, 0.65f, 1f, 1, false);

        Entity table2 = createTable(Mappers.transform.get(layer0), 3.25f, MathUtils.random(0f, 1f), -2, 2);
        TransformComponent table2Transform = Mappers.transform.get(table2);
        createCandle(table2Transform, -0.1f, 0.3f, -1, MathUtils.random(1, 4));
        createBook(table2Transform, -0.5f, 0.2f, -1, 1);

        // Each torch gets importance 0, 1, 2, 3 in turn, so the four torches receive different
        // preset sprite times (see createTorch).
        int importance = 0;
        // Offsets are written in 32nds: -12/32 = -0.375 and -88/32 = -2.75. Together with x 1.65
        // and y -8/32 = -0.25, the torches sit at the corners of a rectangle on the middle layer.
        createTorch(Mappers.transform.get(layer1), -12f/32, -88f/32f, -1, importance++);
        createTorch(Mappers.transform.get(layer1), 1.65f, -88f/32f, -1, importance++);
        createTorch(Mappers.transform.get(layer1), -12f/32, -8f/32f, -1, importance++);
        createTorch(Mappers.transform.get(layer1), 1.65f, -8f/32f, -1, importance++);

        return environment;
    }

    /**
     * Modern library backdrop: three static texture layers with no animation. The order in which
     * the layers are added to environmentComponent.layers fixes the indices the variant builders
     * read.
     */
    public Entity createLibraryModern(float x, float y) {
        Entity environment = new Entity();
        EnvironmentComponent environmentComponent = Factories.component.environment();
        environment.add(environmentComponent);
        // The environment entity is registered first. Each layer entity is registered separately,
        // so removing the environment entity alone leaves its layers in the engine.
        Env.game.getEngine().addEntity(environment);

        // Env.pixelToMeter converts a 160-pixel height into world units, and 2 is added. The
        // result is the y origin of this layer relative to the y argument.
        float layer0ZeroY = 160 * Env.pixelToMeter + 2f;

        Entity layer0 = new Entity();
        layer0.add(Factories.component.transform(x, layer0ZeroY + y, 100f));
        layer0.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_bg_modern_library0")));
        layer0.add(Factories.component.color());
        // Appending here makes this layer index 0 of the list.
        environmentComponent.layers.add(layer0);
        Env.game.getEngine().addEntity(layer0);

        float layer1ZeroY = 160 * Env.pixelToMeter + 2f;

        Entity layer1 = new Entity();
        layer1.add(Factories.component.transform(x, layer1ZeroY + y, 99f));
        layer1.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_bg_modern_library1")));
        layer1.add(Factories.component.color());
        environmentComponent.layers.add(layer1);
        Env.game.getEngine().addEntity(layer1);

        // The third layer is placed 192 pixels up with no extra 2, unlike the first two.
        float layer2ZeroY = 192 * Env.pixelToMeter;

        Entity layer2 = new Entity();
        layer2.add(Factories.component.transform(x, layer2ZeroY + y, 98f));
        layer2.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_bg_modern_library2")));
        layer2.add(Factories.component.color());
        environmentComponent.layers.add(layer2);
        Env.game.getEngine().addEntity(layer2);

        return environment;
    }

    /**
     * Classic library backdrop. Its first two layers match the modern one apart from the atlas
     * names. Its third layer is an animated idle loop rather than a still texture.
     */
    public Entity createLibrary(float x, float y) {
        Entity environment = new Entity();
        EnvironmentComponent environmentComponent = Factories.component.environment();
        environment.add(environmentComponent);
        Env.game.getEngine().addEntity(environment);

        float layer0ZeroY = 160 * Env.pixelToMeter + 2f;

        Entity layer0 = new Entity();
        layer0.add(Factories.component.transform(x, layer0ZeroY + y, 100f));
        layer0.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_bg_library0")));
        layer0.add(Factories.component.color());
        environmentComponent.layers.add(layer0);
        Env.game.getEngine().addEntity(layer0);

        float layer1ZeroY = 160 * Env.pixelToMeter + 2f;

        Entity layer1 = new Entity();
        layer1.add(Factories.component.transform(x, layer1ZeroY + y, 99f));
        layer1.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_bg_library1")));
        layer1.add(Factories.component.color());
        environmentComponent.layers.add(layer1);
        Env.game.getEngine().addEntity(layer1);

        float layer2ZeroY = 192 * Env.pixelToMeter;

        Entity layer2 = new Entity();
        SpriteComponent layer2SpriteComponent = new SpriteComponent();
        // Collects every region named env_bg_library2_ plus the idle state name from the texture
        // atlas, in atlas order. Each becomes one frame shown for 0.25 s in a loop.
        layer2SpriteComponent.animations.put(State.IDLE.getName(), new Animation<>(0.25f, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("env_bg_library2_" + State.IDLE.getName()), Animation.PlayMode.LOOP));
        layer2.add(layer2SpriteComponent);
        // The state is IDLE to match the only key stored in the animations map above.
        layer2.add(Factories.component.state(State.IDLE));
        layer2.add(Factories.component.transform(x, layer2ZeroY + y, 98f));
        // The texture starts as frame 0 of that idle loop, so the layer has a region as soon as it
        // is created.
        layer2.add(Factories.component.texture((TextureRegion) layer2SpriteComponent.animations.get(State.IDLE.getName()).getKeyFrame(0)));
        layer2.add(Factories.component.color());
        environmentComponent.layers.add(layer2);
        Env.game.getEngine().addEntity(layer2);

        return environment;
    }

    /**
     * Forest backdrop. Its first layer uses the usual 160-pixel-plus-2 origin, its second 80
     * pixels plus 1, and its animated third layer 80 pixels with no addition.
     */
    public Entity createForest(float x, float y) {
        Entity environment = new Entity();
        EnvironmentComponent environmentComponent = Factories.component.environment();
        environment.add(environmentComponent);
        Env.game.getEngine().addEntity(environment);

        float layer0ZeroY = 160 * Env.pixelToMeter + 2f;

        Entity layer0 = new Entity();
        layer0.add(Factories.component.transform(x, layer0ZeroY + y, 100f));
        layer0.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_bg_forest0")));
        layer0.add(Factories.component.color());
        environmentComponent.layers.add(layer0);
        Env.game.getEngine().addEntity(layer0);

        float layer1ZeroY = 80 * Env.pixelToMeter + 1f;

        Entity layer1 = new Entity();
        layer1.add(Factories.component.transform(x, layer1ZeroY + y, 99f));
        layer1.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_bg_forest1")));
        layer1.add(Factories.component.color());
        environmentComponent.layers.add(layer1);
        Env.game.getEngine().addEntity(layer1);

        float layer2ZeroY = 80 * Env.pixelToMeter;

        Entity layer2 = new Entity();
        SpriteComponent layer2SpriteComponent = new SpriteComponent();
        // The forest's third layer loops env_bg_forest2_ frames at 0.25 s each.
        layer2SpriteComponent.animations.put(State.IDLE.getName(), new Animation<>(0.25f, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("env_bg_forest2_" + State.IDLE.getName()), Animation.PlayMode.LOOP));
        layer2.add(layer2SpriteComponent);
        layer2.add(Factories.component.state(State.IDLE));
        layer2.add(Factories.component.transform(x, layer2ZeroY + y, 98f));
        layer2.add(Factories.component.texture((TextureRegion) layer2SpriteComponent.animations.get(State.IDLE.getName()).getKeyFrame(0)));
        layer2.add(Factories.component.color());
        environmentComponent.layers.add(layer2);
        Env.game.getEngine().addEntity(layer2);

        return environment;
    }

    /**
     * Beach backdrop with y origins of 160 pixels plus 2, 48 pixels plus 2, and 64 pixels.
     */
    public Entity createBeach(float x, float y) {
        Entity environment = new Entity();
        EnvironmentComponent environmentComponent = Factories.component.environment();
        environment.add(environmentComponent);
        Env.game.getEngine().addEntity(environment);

        float layer0ZeroY = 160 * Env.pixelToMeter + 2f;

        Entity layer0 = new Entity();
        layer0.add(Factories.component.transform(x, layer0ZeroY + y, 100f));
        layer0.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_bg_beach0")));
        layer0.add(Factories.component.color());
        environmentComponent.layers.add(layer0);
        Env.game.getEngine().addEntity(layer0);

        float layer1ZeroY = 48 * Env.pixelToMeter+ 2f;

        Entity layer1 = new Entity();
        layer1.add(Factories.component.transform(x, layer1ZeroY + y, 99f));
        layer1.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_bg_beach1")));
        layer1.add(Factories.component.color());
        environmentComponent.layers.add(layer1);
        Env.game.getEngine().addEntity(layer1);

        float layer2ZeroY = 64 * Env.pixelToMeter;

        Entity layer2 = new Entity();
        SpriteComponent layer2SpriteComponent = new SpriteComponent();
        // The frame duration is 0.75 s, three times that of the other animated backdrop layers, so
        // the beach loop plays more slowly.
        layer2SpriteComponent.animations.put(State.IDLE.getName(), new Animation<>(0.75f, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("env_bg_beach2_" + State.IDLE.getName()), Animation.PlayMode.LOOP));
        layer2.add(layer2SpriteComponent);
        layer2.add(Factories.component.state(State.IDLE));
        layer2.add(Factories.component.transform(x, layer2ZeroY + y, 98f));
        layer2.add(Factories.component.texture((TextureRegion) layer2SpriteComponent.animations.get(State.IDLE.getName()).getKeyFrame(0)));
        layer2.add(Factories.component.color());
        environmentComponent.layers.add(layer2);
        Env.game.getEngine().addEntity(layer2);

        return environment;
    }

    /**
     * Castle backdrop: two layers at 160 pixels plus 2 and an animated third layer 64 pixels up,
     * looping env_bg_castle2_ frames at 0.25 s.
     */
    public Entity createCastle(float x, float y) {
        Entity environment = new Entity();
        EnvironmentComponent environmentComponent = Factories.component.environment();
        environment.add(environmentComponent);
        Env.game.getEngine().addEntity(environment);

        float layer0ZeroY = 160 * Env.pixelToMeter + 2f;

        Entity layer0 = new Entity();
        layer0.add(Factories.component.transform(x, layer0ZeroY + y, 100f));
        layer0.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_bg_castle0")));
        layer0.add(Factories.component.color());
        environmentComponent.layers.add(layer0);
        Env.game.getEngine().addEntity(layer0);

        float layer1ZeroY = 160 * Env.pixelToMeter + 2f;

        Entity layer1 = new Entity();
        layer1.add(Factories.component.transform(x, layer1ZeroY + y, 99f));
        layer1.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_bg_castle1")));
        layer1.add(Factories.component.color());
        environmentComponent.layers.add(layer1);
        Env.game.getEngine().addEntity(layer1);

        float layer2ZeroY = 64 * Env.pixelToMeter;

        Entity layer2 = new Entity();
        SpriteComponent layer2SpriteComponent = new SpriteComponent();
        layer2SpriteComponent.animations.put(State.IDLE.getName(), new Animation<>(0.25f, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("env_bg_castle2_" + State.IDLE.getName()), Animation.PlayMode.LOOP));
        layer2.add(layer2SpriteComponent);
        layer2.add(Factories.component.state(State.IDLE));
        layer2.add(Factories.component.transform(x, layer2ZeroY + y, 98f));
        layer2.add(Factories.component.texture((TextureRegion) layer2SpriteComponent.animations.get(State.IDLE.getName()).getKeyFrame(0)));
        layer2.add(Factories.component.color());
        environmentComponent.layers.add(layer2);
        Env.game.getEngine().addEntity(layer2);

        return environment;
    }

    /**
     * num selects the atlas sequence env_thing_inhabitant_<num>_<idle name>. importance staggers
     * the sprite's starting time so inhabitants created together begin on different frames.
     */
    private Entity createInhabitant(TransformComponent parentTransform, float offsetX, float offsetY, float offsetZ, int num, int importance) {
        Entity entity = new Entity();

        TransformComponent transformComponent = Factories.component.transform(parentTransform.position.x + offsetX, parentTransform.position.y + offsetY, parentTransform.position.z + offsetZ);
        transformComponent.setParent(parentTransform);
        transformComponent.parentOffset.set(offsetX, offsetY, offsetZ);
        entity.add(transformComponent);

        SpriteComponent spriteComponent = new SpriteComponent();
        // Each importance step adds 0.5 s. With 0.15 s frames, importance 3 starts at 1.5 s, which
        // is ten frames into the loop.
        spriteComponent.time = 0.5f * importance;
        spriteComponent.animations.put(State.IDLE.getName(), new Animation<>(0.15f, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("env_thing_inhabitant_" + num + "_" + State.IDLE.getName()), Animation.PlayMode.LOOP));
        // The current animation is taken from the map entry just stored, so the sprite already has
        // its idle loop selected.
        spriteComponent.animation = spriteComponent.animations.get(State.IDLE.getName());
        entity.add(spriteComponent);

        entity.add(Factories.component.state(State.IDLE));
        entity.add(Factories.component.texture());
        entity.add(Factories.component.color());

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    /**
     * Static table prop. num is appended to env_thing_table to choose the region, so callers must
     * pass a variant that exists in the atlas.
     */
    private Entity createTable(TransformComponent parentTransform, float offsetX, float offsetY, float offsetZ, int num) {
        Entity entity = new Entity();

        TransformComponent transformComponent = Factories.component.transform(parentTransform.position.x + offsetX, parentTransform.position.y + offsetY, parentTransform.position.z + offsetZ);
        transformComponent.setParent(parentTransform);
        transformComponent.parentOffset.set(offsetX, offsetY, offsetZ);
        entity.add(transformComponent);

        entity.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_thing_table" + num)));
        entity.add(Factories.component.color());

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    /**
     * Static chair prop. flipX is copied onto the texture component, which is how the optional
     * library-battle chair is mirrored.
     */
    private Entity createChair(TransformComponent parentTransform, float offsetX, float offsetY, float offsetZ, int num, boolean flipX) {
        Entity entity = new Entity();

        TransformComponent transformComponent = Factories.component.transform(parentTransform.position.x + offsetX, parentTransform.position.y + offsetY, parentTransform.position.z + offsetZ);
        transformComponent.setParent(parentTransform);
        transformComponent.parentOffset.set(offsetX, offsetY, offsetZ);
        entity.add(transformComponent);

        TextureComponent textureComponent = Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_thing_chair" + num));
        textureComponent.flipX = flipX;
        entity.add(textureComponent);

        entity.add(Factories.component.color());

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    /**
     * Static book prop using the region env_thing_book followed by num. In this class it is always
     * called with 1.
     */
    private Entity createBook(TransformComponent parentTransform, float offsetX, float offsetY, float offsetZ, int num) {
        Entity entity = new Entity();

        TransformComponent transformComponent = Factories.component.transform(parentTransform.position.x + offsetX, parentTransform.position.y + offsetY, parentTransform.position.z + offsetZ);
        transformComponent.setParent(parentTransform);
        transformComponent.parentOffset.set(offsetX, offsetY, offsetZ);
        entity.add(transformComponent);

        entity.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_thing_book" + num)));
        entity.add(Factories.component.color());

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    /**
     * Animated candle. num picks the sequence env_thing_candle_<num>_<idle name>, played at 0.15 s
     * per frame. The sprite's time and current animation are left as SpriteComponent creates them.
     */
    private Entity createCandle(TransformComponent parentTransform, float offsetX, float offsetY, float offsetZ, int num) {
        Entity entity = new Entity();

        TransformComponent transformComponent = Factories.component.transform(parentTransform.position.x + offsetX, parentTransform.position.y + offsetY, parentTransform.position.z + offsetZ);
        transformComponent.setParent(parentTransform);
        transformComponent.parentOffset.set(offsetX, offsetY, offsetZ);
        entity.add(transformComponent);

        SpriteComponent spriteComponent = new SpriteComponent();
        spriteComponent.animations.put(State.IDLE.getName(), new Animation<>(0.15f, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("env_thing_candle_" + num + "_" + State.IDLE.getName()), Animation.PlayMode.LOOP));
        entity.add(spriteComponent);

        entity.add(Factories.component.state(State.IDLE));
        entity.add(Factories.component.texture());
        entity.add(Factories.component.color());

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    /**
     * Animated torch. Every torch uses the same sequence, env_thing_torch_<idle name>, and differs
     * only by importance.
     */
    private Entity createTorch(TransformComponent parentTransform, float offsetX, float offsetY, float offsetZ, int importance) {
        Entity entity = new Entity();

        TransformComponent transformComponent = Factories.component.transform(parentTransform.position.x + offsetX, parentTransform.position.y + offsetY, parentTransform.position.z + offsetZ);
        transformComponent.setParent(parentTransform);
        transformComponent.parentOffset.set(offsetX, offsetY, offsetZ);
        entity.add(transformComponent);

        SpriteComponent spriteComponent = new SpriteComponent();
        // The offset equals one 0.15 s frame per importance step. Torches 0 to 3 start at 0, 0.15,
        // 0.3 and 0.45 s, that is on frames 0 to 3.
        spriteComponent.time = 0.15f * importance;
        spriteComponent.animations.put(State.IDLE.getName(), new Animation<>(0.15f, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("env_thing_torch_" + State.IDLE.getName()), Animation.PlayMode.LOOP));
        spriteComponent.animation = spriteComponent.animations.get(State.IDLE.getName());
        entity.add(spriteComponent);

        entity.add(Factories.component.state(State.IDLE));
        entity.add(Factories.component.texture());
        entity.add(Factories.component.color());

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    /**
     * Static stone prop from the region env_thing_stone followed by num. The callers pass 1 to 3
     * in the forest and 1 to 4 on the beach.
     */
    private Entity createStone(TransformComponent parentTransform, float offsetX, float offsetY, float offsetZ, int num) {
        Entity entity = new Entity();

        TransformComponent transformComponent = Factories.component.transform(parentTransform.position.x + offsetX, parentTransform.position.y + offsetY, parentTransform.position.z + offsetZ);
        transformComponent.setParent(parentTransform);
        transformComponent.parentOffset.set(offsetX, offsetY, offsetZ);
        entity.add(transformComponent);

        entity.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_thing_stone" + num)));
        entity.add(Factories.component.color());

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    /**
     * Static grass prop from the region env_thing_grass followed by num. The forest builder passes
     * variants 1 to 3.
     */
    private Entity createGrass(TransformComponent parentTransform, float offsetX, float offsetY, float offsetZ, int num) {
        Entity entity = new Entity();

        TransformComponent transformComponent = Factories.component.transform(parentTransform.position.x + offsetX, parentTransform.position.y + offsetY, parentTransform.position.z + offsetZ);
        transformComponent.setParent(parentTransform);
        transformComponent.parentOffset.set(offsetX, offsetY, offsetZ);
        entity.add(transformComponent);

        entity.add(Factories.component.texture(Env.game.getAssets().getAtlasRegion("env_thing_grass" + num)));
        entity.add(Factories.component.color());

        Env.game.getEngine().addEntity(entity);

        return entity;
    }

    /**
     * Animated ship. num picks env_thing_ship_<num>_<idle name>, played at 0.5 s per frame. The
     * beach builder always passes 1.
     */
    private Entity createShip(TransformComponent parentTransform, float offsetX, float offsetY, float offsetZ, int num) {
        Entity entity = new Entity();

        TransformComponent transformComponent = Factories.component.transform(parentTransform.position.x + offsetX, parentTransform.position.y + offsetY, parentTransform.position.z + offsetZ);
        transformComponent.setParent(parentTransform);
        transformComponent.parentOffset.set(offsetX, offsetY, offsetZ);
        entity.add(transformComponent);

        SpriteComponent spriteComponent = new SpriteComponent();
        spriteComponent.animations.put(State.IDLE.getName(), new Animation<>(0.5f, Env.game.getAssets().get("atlases/textures.atlas", TextureAtlas.class).findRegions("env_thing_ship_" + num + "_" + State.IDLE.getName()), Animation.PlayMode.LOOP));
        entity.add(spriteComponent);

        entity.add(Factories.component.state(State.IDLE));
        entity.add(Factories.component.texture());
        entity.add(Factories.component.color());

        Env.game.getEngine().addEntity(entity);

        return entity;
    }
}
