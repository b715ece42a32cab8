/*
 * Holds a mutable string. Every constructor and clear() build a fresh String by decoding bytes
 * with the platform default charset, while set() stores the given reference unchanged.
 */
package one.gangof.mathsandsorcery.assets;

import com.badlogic.gdx.files.FileHandle;

public class Text {
    private String source;

    public Text() {
        this.source = new String(("").getBytes());
    }

    public Text(byte[] bytes) {
        this.source = new String(bytes);
    }

    public Text(String string) {
        this.source = new String(string.getBytes());
    }

    /**
     * Reads the whole file into memory and decodes it with the default charset.
     */
    public Text(FileHandle handle) {
        this.source = new String(handle.readBytes());
    }

    public Text(Text text) {
        this.source = new String(text.get().getBytes());
    }

    public void set(String string) {
        this.source = string;
    }

    public String get() {
        return this.source;
    }

    @Override
    public String toString() {
        return this.get();
    }

    public void clear() {
        this.source = new String(("").getBytes());
    }
}
