package one.gangof.mathsandsorcery.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 * Loads the asset groups listed in a JSON file ({"group": [{"type": class name, "path": internal
 * path}, ...]}) through one AssetManager.
 */
public class Assets implements Disposable {

    private AssetManager manager;
    private JsonValue groups;

    public Assets(String internalPath) {
        manager = new AssetManager();
        groups = new JsonReader().parse(Gdx.files.internal(internalPath));
    }

    /**
     * Only queues the group's assets; update or finishLoading does the loading.
     */
    public void loadGroup(String group) {
        for (JsonValue asset : groups.get(group)) {
            try {
                // The type is a fully qualified class name resolved by reflection. An unknown name
                // fails the group, but the assets queued before it stay queued.
                manager.load(asset.getString("path"), ClassReflection.forName(asset.getString("type")));
            } catch (ReflectionException e) {
                throw new GdxRuntimeException("Unknown asset type in group " + group, e);
            }
        }
    }

    public boolean update() {
        // True once everything queued is loaded; calling it every frame loads the assets step by
        // step.
        return manager.update();
    }

    public void finishLoading() {
        // Blocks until every queued asset is loaded.
        manager.finishLoading();
    }

    public <T> T get(String path, Class<T> type) {
        // Throws when the asset is not loaded yet.
        return manager.get(path, type);
    }

    /**
     * Searches every atlas loaded so far, so a region resolves as soon as its group is loaded.
     */
    public TextureAtlas.AtlasRegion getAtlasRegion(String name) {
        // Searched in the order getAll returns, so a name present in two atlases resolves to the
        // first one found. A miss throws rather than returning null.
        for (TextureAtlas atlas : manager.getAll(TextureAtlas.class, new Array<TextureAtlas>())) {
            TextureAtlas.AtlasRegion region = atlas.findRegion(name);
            if (region != null) {
                return region;
            }
        }
        throw new GdxRuntimeException("Atlas region not found: " + name);
    }

    @Override
    public void dispose() {
        manager.dispose();
    }
}
