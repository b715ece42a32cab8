/*
 * Forms a tree of save-game nodes that share one Preferences store; each node's storage key is the
 * dot-joined chain of keys from the root down, and reset walks the tree to its leaves.
 */
package one.gangof.mathsandsorcery.savegame.values;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

public abstract class AbstractNode {

    private Preferences preferences;
    private AbstractNode parent;
    private Array<AbstractNode> children;
    private String key;

    public AbstractNode(Preferences preferences, AbstractNode parent, String key) {
        this.preferences = preferences;
        this.parent = parent;
        this.children = new Array<>();
        this.key = key;

        if (this.parent != null) {
            this.parent.addChild(this);
        }
    }

    protected Preferences getPreferences() {
        return this.preferences;
    }

    protected String getKey() {
        // Built recursively on each call, e.g. key "b" under root "a" gives "a.b".
        return this.parent == null ? key : this.parent.getKey() + "." + this.key;
    }

    protected void addChild(AbstractNode child) {
        this.children.add(child);
    }

    public void reset() {
        for (AbstractNode node : this.children) {
            node.reset();
        }
    }
}
