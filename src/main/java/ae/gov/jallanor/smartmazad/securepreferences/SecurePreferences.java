/*
 * Stores string, boolean and int preferences as encrypted text in one private SharedPreferences
 * file. The constructor reads the per-install key, or creates it, exactly once. Each read fetches
 * the stored text, decrypts it with that key and parses it back. Each write goes through an Editor
 * that encrypts the value's string form and buffers it until commit.
 */
package ae.gov.jallanor.smartmazad.securepreferences;

import ae.gov.jallanor.smartmazad.common.AESSecurity;
import ae.gov.jallanor.smartmazad.common.Constants;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The app's preferences, kept in a private SharedPreferences file with every value encrypted by
 * AESSecurity under a key made once per install.
 */
public class SecurePreferences {

    private static final String KEY_ENCRYPTION_KEY = "KEY_PREFS_ENCRYPTION_KEY";

    private final SharedPreferences mPreferences;
    private final String mKey;

    public SecurePreferences(Context context) {
        mPreferences = context.getSharedPreferences(Constants.KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Null only on the first run for this file, or after the entry was removed; otherwise the
        // committed key is reused, so values written earlier still decrypt.
        String key = mPreferences.getString(KEY_ENCRYPTION_KEY, null);
        if (key == null) {
            byte[] keyData = new byte[32];
            new SecureRandom().nextBytes(keyData);
            key = AESSecurity.encode(keyData);
            // commit writes synchronously, so a second SecurePreferences built right after sees
            // this key instead of making another.
            mPreferences.edit().putString(KEY_ENCRYPTION_KEY, key).commit();
        }
        mKey = key;
    }

    private String getDecrypted(String key) {
        String value = mPreferences.getString(key, null);
        // A missing entry gives null, which the typed getters turn into their default.
        return value == null ? null : AESSecurity.decrypt(value, mKey);
    }

    public String getString(String key, String defValue) {
        String value = getDecrypted(key);
        return value == null ? defValue : value;
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = getDecrypted(key);
        // Values are kept as text: only "true" (any case) reads back as true, and any other text
        // parses to false.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public int getInt(String key, int defValue) {
        String value = getDecrypted(key);
        // Integer.parseInt throws NumberFormatException if the decrypted text is not a whole
        // number.
        return value == null ? defValue : Integer.parseInt(value);
    }

    public Editor edit() {
        return new Editor();
    }

    public class Editor {

        /**
         * Each Editor holds its own platform editor, and nothing reaches the file until commit.
         */
        private final SharedPreferences.Editor mEditor = mPreferences.edit();

        private Editor putEncrypted(String key, String value) {
            try {
                mEditor.putString(key, AESSecurity.encrypt(value, mKey));
            } catch (NoSuchAlgorithmException e) {
                // Wrapped as unchecked so the put methods declare no checked exception.
                throw new IllegalStateException(e);
            }
            return this;
        }

        public Editor putString(String key, String value) {
            return putEncrypted(key, value);
        }

        public Editor putBoolean(String key, boolean value) {
            return putEncrypted(key, String.valueOf(value));
        }

        public Editor putInt(String key, int value) {
            return putEncrypted(key, String.valueOf(value));
        }

        /**
         * Removes every value but the install's key, so what is written later stays readable.
         */
        public Editor clear() {
            // getAll lists only entries already in the file, so a key first added through this
            // same Editor before clear is not in the list and is not removed.
            for (String key : mPreferences.getAll().keySet()) {
                if (!key.equals(KEY_ENCRYPTION_KEY)) {
                    mEditor.remove(key);
                }
            }
            return this;
        }

        public boolean commit() {
            return mEditor.commit();
        }
    }
}
