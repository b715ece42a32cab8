/*
 * Draws every entity that has a transform and either a texture or a particle effect, and is not
 * invisible, onto the game's shared batch with the world camera, sorted by depth. Each update
 * clears the screen, updates the world viewport, and draws all world entities inside a single
 * batch begin/end. It then updates the UI viewport, runs the debug hooks when Env.debug is set,
 * and passes any change in window size on to the game. Entities with a glow component get an extra
 * pass with the glow shader, drawn underneath their normal sprite. Cameras and viewports are read
 * from Env.game when the system is built, so the game must already exist at that point.
 */
package one.gangof.mathsandsorcery.entities.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Comparator;

import one.gangof.mathsandsorcery.Env;
import one.gangof.mathsandsorcery.entities.Mappers;
import one.gangof.mathsandsorcery.entities.components.ColorComponent;
import one.gangof.mathsandsorcery.entities.components.GlowComponent;
import one.gangof.mathsandsorcery.entities.components.InvisibleComponent;
import one.gangof.mathsandsorcery.entities.components.ParticleComponent;
import one.gangof.mathsandsorcery.entities.components.TextureComponent;
import one.gangof.mathsandsorcery.entities.components.TransformComponent;

public class RenderingSystem extends EntitySystem implements Disposable {


    private Logger logger = new Logger (getClass ().getSimpleName (), Logger.ERROR);

    private Color backgroundColor = Env.COLOR_DARK;
    private ImmutableArray<Entity> worldEntities;

    /**
     * Scratch list that is refilled, sorted and cleared on every frame, so sorting never touches
     * the engine's family view; it starts with room for 100 entities.
     */
    private Array<Entity> sortedEntities = new Array<>(100);

    protected OrthographicCamera camera = Env.game.getCamera ();
    protected OrthographicCamera uiCamera = Env.game.getUiCamera ();
    protected Viewport viewport = Env.game.getViewport ();
    protected Viewport uiViewport = Env.game.getUiViewport ();

    protected ShapeRenderer shapeRenderer = new ShapeRenderer ();

    private ShaderProgram glowShader;

    private BitmapFont debugFont;

    private DepthSorter sorter = new DepthSorter ();

    /**
     * Entities without a transform sort first; otherwise higher z sorts earlier and is drawn
     * first, so lower z ends up on top. For z values 5 and 1, 1-5 = -4 puts the z=5 entity first.
     * The int cast truncates, so a gap under 1, such as 0.5 against 0, compares as equal.
     */
    private class DepthSorter implements Comparator<Entity> {

        @Override
        public int compare(Entity o1, Entity o2) {
            TransformComponent t1 = o1.getComponent (TransformComponent.class);
            TransformComponent t2 = o2.getComponent (TransformComponent.class);
            return t1 == null ? -1 : t2 == null ? 1
                    : (int)(t2.position.z - t1.position.z);
        }
    }

    private GlyphLayout debugLayout = new GlyphLayout();

    /**
     * Last size passed to Env.game.resize; both start at 0, so the first frame with a non-zero
     * window triggers a resize.
     */
    private int previousWidth, previousHeight;

    /**
     * Shaders are read from internal files when the system is built, and the debug font is created
     * only in debug mode, which is why dispose checks it for null.
     */
    public RenderingSystem() {
        String vertexShader = Gdx.files.internal ("shaders/glow.vertex.glsl").readString();
        String fragmentShader = Gdx.files.internal ("shaders/glow.fragment.glsl").readString();

        glowShader = new ShaderProgram (vertexShader, fragmentShader);

        if (Env.debug) {
            debugFont = new BitmapFont ();
        }
    }


    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine (engine);

        // Family: must have a transform, must have at least one of texture or particle, and must
        // not have the invisible marker.
        worldEntities = Env.game.getEngine ().getEntitiesFor (
                Family.all (TransformComponent.class)
                        .one (TextureComponent.class, ParticleComponent.class)
                        .exclude (InvisibleComponent.class).get());
    }

    @Override
    public void update(float deltaTime) {
        render (deltaTime);
    }

    private void render(float deltaTime) {
        Gdx.gl.glClearColor (backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
        Gdx.gl.glClear (GL20.GL_COLOR_BUFFER_BIT);

        int width = Gdx.graphics.getWidth ();
        int height = Gdx.graphics.getHeight ();

        // Updating the viewport before begin makes the camera's combined matrix, used in
        // renderWorldEntities, match the current window size.
        viewport.update (width, height);

        Env.game.getBatch ().begin ();
        renderWorldEntities ();
        Env.game.getBatch ().end ();

        uiViewport.update (width, height);
        // Centres the UI camera on half the UI world size, so UI coordinates start at the
        // bottom-left corner.
        uiCamera.position.set (uiViewport.getWorldWidth () * .5f,
                uiViewport.getWorldHeight () * .5f, 0);

        if (Env.debug) {
            viewport.update (width, height);
            debugDrawWorld ();
        }

        if (Env.debug) {
            uiViewport.update (width, height);
            debugDrawUI ();
        }

        // Env.game.resize is called only on frames where the width or height differs from the last
        // one passed.
        if (previousWidth != width || previousHeight != height) {
            Env.game.resize (width, height);
            previousWidth = width;
            previousHeight = height;
        }

    }

    @Override
    public void dispose() {
        // Also disposes the batch owned by Env.game, so nothing may draw with that batch after
        // this call.
        Env.game.getBatch ().dispose ();

        if (shapeRenderer != null) shapeRenderer.dispose ();
        if (glowShader != null) glowShader.dispose ();
        if (debugFont != null) debugFont.dispose ();
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    protected void renderWorldEntities() {
        // Copying into the scratch list leaves the family view's own order untouched when sorting.
        for (Entity entity : worldEntities)
            sortedEntities.add (entity);
        sortedEntities.sort (sorter);

        Env.game.getBatch ().setProjectionMatrix (camera.combined);

        for (Entity entity : sortedEntities) {
            // Kept packed: getColor returns the batch's own object, which setColor overwrites.
            float initialColor = Env.game.getBatch ().getPackedColor ();

            ColorComponent color = Mappers.color.get (entity);
            if (color != null) Env.game.getBatch ().setColor (color.color );

            TransformComponent transform = Mappers.transform.get (entity);
            TextureComponent texture = Mappers.texture.get (entity);
            ParticleComponent particle = Mappers.particle.get (entity);

            if (texture != null && texture.region != null) {
                GlowComponent glow = Mappers.glow.get (entity);

                // The flip sets the sign, and pixelToMeter turns pixel sizes into world units. For
                // example, scaleX 2 with flipX set gives -2 * pixelToMeter.
                float scaleX = (texture.flipX ? -transform.scaleX : transform.scaleX) * Env.pixelToMeter;
                float scaleY = (texture.flipY ? -transform.scaleY : transform.scaleY) * Env.pixelToMeter;

                float regionWidth = texture.region.getRegionWidth ();
                float regionHeight = texture.region.getRegionHeight ();

                // The origin is the centre of the region, so scaling and rotation pivot around it.
                // Subtracting it places the region's centre on the transform position plus the
                // texture offset: a 32-pixel region at x=10 is drawn from x=-6.
                float originX = regionWidth * 0.5f;
                float originY = regionHeight * 0.5f;

                if (glow != null) {
                    // The batch is ended so the shader's uniforms can be set and the shader
                    // swapped. The glow copy is drawn and flushed, then the default shader is
                    // restored and the batch reopened, so the normal draw below lands on top.
                    Env.game.getBatch().end();

                    glowShader.begin();
                    // Each inverse size is the reciprocal of the region size times the scale, e.g.
                    // 64 pixels wide gives scaleX/64. u_step is regionWidth/70 capped at 1, so 35
                    // pixels gives 0.5 and 140 pixels gives 1.
                    glowShader.setUniformf("u_viewportInverse", new Vector2(1f / regionWidth * scaleX, 1f / regionHeight * scaleY));
                    glowShader.setUniformf("u_offset", glow.width);
                    glowShader.setUniformf("u_alpha", glow.alpha);
                    glowShader.setUniformf("u_step", Math.min(1f, regionWidth / 70f));
                    glowShader.setUniformf("u_color", new Vector3(glow.color.r, glow.color.g, glow.color.b));
                    glowShader.end();

                    Env.game.getBatch().setShader(glowShader);
                    Env.game.getBatch().begin();
                    Env.game.getBatch().draw(texture.region,
                            transform.position.x - originX + texture.offset.x, transform.position.y - originY + texture.offset.y,
                            originX, originY,
                            regionWidth, regionHeight,
                            scaleX, scaleY, MathUtils.radiansToDegrees *  transform.angle);
                    Env.game.getBatch().end();
                    Env.game.getBatch().setShader(null);
                    Env.game.getBatch().begin();
                }

                Env.game.getBatch ().draw (texture.region,
                        transform.position.x - originX + texture.offset.x, transform.position.y - originY + texture.offset.y,
                        originX, originY,
                        regionWidth, regionHeight,
                        scaleX, scaleY, MathUtils.radiansToDegrees *  transform.angle);
            }

            // Particle effects use the batch's current colour and projection, and are drawn
            // whether or not the entity also has a texture.
            if (particle != null)
                particle.effect.draw (Env.game.getBatch ());


            // The saved colour is put back only when a ColorComponent changed it, so one entity's
            // tint never carries over to the next.
            if (color != null) Env.game.getBatch ().setPackedColor (initialColor);
        }

        // Clearing is needed so that next frame's copy does not add the same entities twice.
        sortedEntities.clear ();
    }

    /**
     * Debug hook for subclasses; the base version only points the shape renderer at the world
     * camera.
     */
    protected void debugDrawWorld() {
        shapeRenderer.setProjectionMatrix(camera.combined);
    }

    /**
     * Empty debug hook that subclasses can override; it runs only in debug mode, after the UI
     * viewport update.
     */
    protected void debugDrawUI() {
    }
}
