/*
 * Wraps a libGDX Preferences store so that every key and value written through it is AES-CBC
 * encrypted and then Base64 encoded. Typed putters turn their value into text, toKey encrypts the
 * key, and putValue stores the encrypted text with putString, so this class writes only strings to
 * the wrapped store. Typed getters encrypt the key again to find the entry, then decrypt and parse
 * it. They fall back to the default when the key is missing, the stored text is empty, or a number
 * does not parse. Both ciphers are built once in the constructor and shared by all calls.
 */
package one.gangof.mathsandsorcery.common;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GooPreferences implements Preferences {

    private static final String KEY_ALGORITHM = "AES";
    private static final String TRANSFORMATION_ALGORITHM = "AES/CBC/PKCS5PADDING";
    private static final String CHARSET = "UTF-8";
    /**
     * The IV and the key must each be exactly 16 bytes in UTF-8 to suit AES-128 in CBC mode; any
     * other length makes the constructor throw.
     */
    private static final String IV = "go.o/INIT_VECTOR"; // Length: 16 bytes
    private static final String KEY = "PLACEHOLDER_KEY!"; // Length: 16 bytes

    private Preferences preferences;
    /**
     * Because the key and IV are fixed, encryption is deterministic: the same plaintext always
     * yields the same ciphertext, and that is what lets toKey rebuild a stored key for lookups.
     */
    private IvParameterSpec iv;
    private SecretKeySpec skeySpec;
    private Cipher writer;
    private Cipher reader;

    public GooPreferences(Preferences preferences) {
        this.preferences = preferences;
        try
        {
            // Create an IV.
            iv = new IvParameterSpec(IV.getBytes(CHARSET));

            // Create a key.
            skeySpec = new SecretKeySpec(KEY.getBytes(CHARSET), KEY_ALGORITHM);

            // Create a cipher in write mode.
            writer = Cipher.getInstance(TRANSFORMATION_ALGORITHM);
            // Each cipher is initialised once; doFinal returns it to this initialised state, so
            // every later call reuses the same key and IV.
            writer.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            // Create a cipher in read mode.
            reader = Cipher.getInstance(TRANSFORMATION_ALGORITHM);
            reader.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        }
        catch (Exception ex)
        {
            // Any setup failure, such as an unsupported transformation or a wrong key length,
            // surfaces as the unchecked GooPreferencesException.
            throw new GooPreferencesException(ex);
        }
    }

    /**
     * Every putter stores the text form of its value; for example, putInteger(k, 42) stores
     * encrypt("42") under encrypt(k), and the typed getters parse it back.
     */
    public Preferences putBoolean(String key, boolean val) {
        return putValue(toKey(key), Boolean.toString(val));
    }

    public Preferences putInteger(String key, int val) {
        return putValue(toKey(key), Integer.toString(val));
    }

    public Preferences putLong(String key, long val) {
        return putValue(toKey(key), Long.toString(val));
    }

    public Preferences putFloat(String key, float val) {
        return putValue(toKey(key), Float.toString(val));
    }

    public Preferences putString(String key, String val) {
        return putValue(toKey(key), val);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public int getInteger(String key) {
        return getInteger(key, 0);
    }

    public long getLong(String key) {
        return getLong(key, 0l);
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public String getString(String key) {
        // With a null default, a missing or empty entry reads as null.
        return getString(key, null);
    }

    public boolean getBoolean(String key, boolean defValue) {
        // A missing key and a stored empty string both yield defValue; any other text is
        // decrypted, and Boolean.parseBoolean turns anything except "true" (ignoring case) into
        // false.
        if (preferences.contains(toKey(key))) {
            String securedEncodedValue = preferences.getString(toKey(key), "");
            if (securedEncodedValue.length() > 0)
                defValue = Boolean.parseBoolean(decrypt(securedEncodedValue));
        }
        return defValue;
    }

    public int getInteger(String key, int defValue) {
        if (preferences.contains(toKey(key))) {
            String securedEncodedValue = preferences.getString(toKey(key), "");
            if (securedEncodedValue.length() > 0)
                try {
                    defValue = Integer.parseInt(decrypt(securedEncodedValue));
                } catch (NumberFormatException e) {
                    // Decrypted text that does not parse leaves defValue in place, but a
                    // decryption failure still throws GooPreferencesException.
                    ;
                }
        }
        return defValue;
    }

    public long getLong(String key, long defValue) {
        if (preferences.contains(toKey(key))) {
            String securedEncodedValue = preferences.getString(toKey(key), "");
            if (securedEncodedValue.length() > 0)
                try {
                    defValue = Long.parseLong(decrypt(securedEncodedValue));
                } catch (NumberFormatException e) {
                    ;
                }
        }
        return defValue;
    }

    public float getFloat(String key, float defValue) {
        if (preferences.contains(toKey(key))) {
            String securedEncodedValue = preferences.getString(toKey(key), "");
            if (securedEncodedValue.length() > 0)
                try {
                    defValue = Float.parseFloat(decrypt(securedEncodedValue));
                } catch (NumberFormatException e) {
                    ;
                }
        }
        return defValue;
    }

    public String getString(String key, String defValue) {
        if (preferences.contains(toKey(key))) {
            String securedEncodedValue = preferences.getString(toKey(key), "");
            if (securedEncodedValue.length() > 0)
                defValue = decrypt(securedEncodedValue);
        }
        return defValue;
    }

    /**
     * Values that are not Boolean, Integer, Long, String or Float are skipped without notice; each
     * accepted entry goes through the matching putter and is therefore encrypted.
     */
    public Preferences put(Map<String, ?> vals) {
        for (Map.Entry<String, ?> val : vals.entrySet()) {
            String key = val.getKey();
            if (val.getValue() instanceof Boolean) {
                putBoolean(key, (Boolean)val.getValue());
            } else if (val.getValue() instanceof Integer) {
                putInteger(key, (Integer)val.getValue());
            } else if (val.getValue() instanceof Long) {
                putLong(key, (Long)val.getValue());
            } else if (val.getValue() instanceof String) {
                putString(key, (String)val.getValue());
            } else if (val.getValue() instanceof Float) {
                putFloat(key, (Float)val.getValue());
            }
        }
        return this;
    }

    /**
     * Stored keys are decrypted to recover the caller's names, then each value is read again
     * through the getter chosen by the stored value's type. Because this class writes only
     * strings, its own entries come back as decrypted strings.
     */
    public Map<String, ?> get() {
        Map<String, Object> all = new HashMap<String, Object>();
        for (Map.Entry<String, ?> val : preferences.get().entrySet()) {
            String key = decrypt(val.getKey());
            if (val.getValue() instanceof Boolean) {
                all.put(key, getBoolean(key));
            } else if (val.getValue() instanceof Integer) {
                all.put(key, getInteger(key));
            } else if (val.getValue() instanceof Long) {
                all.put(key, getLong(key));
            } else if (val.getValue() instanceof String) {
                all.put(key, getString(key));
            } else if (val.getValue() instanceof Float) {
                all.put(key, getFloat(key));
            }
        }
        return all;
    }

    public boolean contains(String key) {
        return preferences.contains(toKey(key));
    }

    /**
     * Empties the whole wrapped store, including entries not written through this class.
     */
    public void clear() {
        preferences.clear();
    }

    public void remove(String key) {
        preferences.remove(toKey(key));
    }

    @Override
    public void flush() {
        preferences.flush();
    }

    /**
     * Keys are encrypted too, so lookups by name work only because encryption is deterministic.
     */
    private String toKey(String key) {
        return encrypt(key);
    }

    private Preferences putValue(String key, String value) throws GooPreferencesException {
        String secureValueEncoded = encrypt(value);
        this.preferences.putString(key, secureValueEncoded);
        return this;
    }

    /**
     * Encrypts the bytes of value and Base64-encodes the result; a 5-character ASCII value pads
     * out to one 16-byte block, which gives 24 Base64 characters.
     */
    protected String encrypt(String value) {
        try {
            byte[] results = writer.doFinal(value.getBytes());
            return new String(Base64Coder.encode(results));
        } catch (Exception ex) {
            throw new GooPreferencesException(ex);
        }
    }

    /**
     * Reverses encrypt; malformed Base64, or ciphertext that fails the padding check, is rethrown
     * as GooPreferencesException.
     */
    protected String decrypt(String value) {
        try {
            return new String(reader.doFinal(Base64Coder.decode(value)));
        } catch (Exception ex) {
            throw new GooPreferencesException(ex);
        }
    }

    /**
     * This is an inner, non-static class, so creating one needs an enclosing GooPreferences
     * instance; it wraps checked crypto exceptions as unchecked ones.
     */
    public class GooPreferencesException extends RuntimeException {
        public GooPreferencesException(Throwable e) {
            super(e);
        }
    }
}
