package model.tools;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Chiffre les mots de passe enregistrés dans les préférences (PBEWithMD5AndDES,
 * clé fixe : le mot de passe n'est que masqué, pas protégé)
 */
public class DesEncrypter {

    /**
     * Changing PASS_PHRASE, SALT or the iteration count makes every stored password undecryptable,
     * and decryptPassword then returns "".
     */
    private static final char[] PASS_PHRASE = "FTPix-prefs".toCharArray();
    private static final byte[] SALT = {(byte) 0xA9, (byte) 0x9B, (byte) 0xC8, (byte) 0x32,
        (byte) 0x56, (byte) 0x35, (byte) 0xE3, (byte) 0x03};

    /**
     * Chiffre un mot de passe
     * @param plain mot de passe en clair
     * @return le mot de passe chiffré, en Base64, à enregistrer
     */
    public static String encryptPassword(String plain) {
        try {
            // plain must not be null. The result is the Base64 text of the ciphertext.
            byte[] crypted = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(crypted);
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Déchiffre un mot de passe enregistré
     * @param stored mot de passe chiffré en Base64
     * @return le mot de passe en clair, "" s'il ne peut pas être déchiffré
     */
    public static String decryptPassword(String stored) {
        try {
            // Bad Base64 raises IllegalArgumentException and a wrong key raises a
            // GeneralSecurityException. Both end in the "" return below.
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(stored));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException ex) {
            Logger.getLogger(DesEncrypter.class.getName()).log(Level.WARNING, null, ex);
            return "";
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
        // 19 is the PBE iteration count. A new Cipher is built on every call, so no instance is
        // shared between threads.
        cipher.init(mode, SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(PASS_PHRASE)),
                new PBEParameterSpec(SALT, 19));
        return cipher;
    }
}
