/*
 * Encrypts and decrypts strings in two separate ways. The first is AES in CBC mode with a fresh
 * random IV: the Base64 key is decoded, the IV is placed ahead of the ciphertext, and the whole is
 * Base64-encoded, so the AES decrypt must receive exactly what the AES encrypt produced. The
 * second is a per-character XOR keyed by each character's position. In that pair, decrypt(String)
 * reverses the XOR step of encrypt(String), but it first rewrites its input through escapeChars.
 */
package ae.gov.jallanor.smartmazad.common;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESSecurity {
    /**
     * Output is Base64 of IV followed by ciphertext. A 5-byte plaintext pads to one 16-byte block,
     * giving 16 + 16 = 32 bytes and 44 Base64 characters. A key that does not decode to a usable
     * AES length surfaces as IllegalArgumentException; other cipher failures surface as
     * IllegalStateException.
     */
    public static String encrypt(String plainText, String encryptKey) throws NoSuchAlgorithmException {
        byte[] keyData = decode(encryptKey);
        byte[] plainTextData = plainText.getBytes(Charset.forName("UTF-8"));
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
            int blockSize = c.getBlockSize();
            SecretKeySpec key = new SecretKeySpec(keyData, "AES");
            byte[] init = new byte[blockSize];
            // A new random IV on every call means the same plaintext and key give a different
            // result each time.
            new SecureRandom().nextBytes(init);
            IvParameterSpec ivSpec = new IvParameterSpec(init);
            c.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            byte[] encryptedData = c.doFinal(plainTextData);
            // prepend IV bytes to cipherText
            byte[] ivAndCipherText = new byte[init.length + encryptedData.length];
            System.arraycopy(init, 0, ivAndCipherText, 0, init.length);
            System.arraycopy(encryptedData, 0, ivAndCipherText, init.length, encryptedData.length);
            return encode(ivAndCipherText);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException("key argument does not contain a valid AES key");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unexpected exception during encryption", e);
        }
    }

    /**
     * Reads the first block as the IV and the rest as ciphertext. Any failure inside the try gives
     * an empty string rather than an exception; this includes input shorter than one block and a
     * wrong key that breaks the padding. Malformed Base64 in the two decode calls fails before the
     * try and does propagate.
     */
    public static String decrypt(String cipherText, String decryptKey) {
        byte[] keyData = decode(decryptKey);
        byte[] cipherTextData = decode(cipherText);
        String data = null;
        try {
            data = "";
            Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
            int blockSize = c.getBlockSize();
            SecretKeySpec key = new SecretKeySpec(keyData, "AES");
            // extract IV bytes from cipherText
            byte[] init = new byte[blockSize];
            System.arraycopy(cipherTextData, 0, init, 0, blockSize);
            IvParameterSpec ivSpec = new IvParameterSpec(init);
            // extract real cipherTextData bytes
            byte[] cipherTextBytes = new byte[cipherTextData.length - blockSize];
            System.arraycopy(cipherTextData, blockSize, cipherTextBytes, 0, cipherTextBytes.length);
            c.init(Cipher.DECRYPT_MODE, key, ivSpec);
            byte[] decryptedData = c.doFinal(cipherTextBytes);
            data = new String(decryptedData, Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;

    }

    /**
     * NO_WRAP keeps the result on one line; decode uses DEFAULT, which still accepts it.
     */
    public static String encode(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static byte[] decode(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }

    /**
     * The loop turns each character c at index i into (c + 1) XOR i, undoing encrypt's (c XOR i) -
     * 1. For 'A' (65) at index 2, encrypt gives (65 ^ 2) - 1 = 66, and here (66 + 1) ^ 2 = 65.
     */
    public static String decrypt(String keyCode) {
        String value = keyCode;
        value= escapeChars(value);
        for (int iIndex = 0; iIndex < value.length(); iIndex++)
        {
            value =
                    value.substring(0, iIndex) +
                            (char)((value.charAt(iIndex) + 1) ^ iIndex) +
                            value.substring(iIndex + 1, + value.length())
            ;
        }
        return value;
    }

    /**
     * Keeps only the text before the first space and strips backslashes. It then splits the rest
     * into single characters and, starting from element 1, parses each as a base-16 number and
     * appends the character with that code.
     */
    public static String escapeChars(String value) {
        final String splitBy = " ";
        String[] arrayString = value.split(splitBy);
        value = arrayString[0];
        String rnd = "";
        value = value.replace("\\","");
        String[] curChar = value.split("");
        for (int iIndex = 1; iIndex < curChar.length; iIndex++)
        {
            rnd += (char)Integer.parseInt(curChar[iIndex], 16);
        }
        return rnd;
    }

    /**
     * Each character at index i is XORed with i and then decremented by one. At index 0 it is only
     * decremented, since XOR with 0 leaves it unchanged.
     */
    public static String encrypt(String value) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            int ch = (int) value.charAt(i);
            ch = (char) (ch ^ i) - 1;
            sb.append((char) ch);
        }
        return sb.toString();
    }
}
