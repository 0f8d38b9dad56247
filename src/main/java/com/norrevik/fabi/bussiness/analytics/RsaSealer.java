package com.norrevik.fabi.bussiness.analytics;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * Mã hóa (RSA, khóa công khai của máy chủ tracker) giá trị cá nhân gửi kèm sự kiện.
 * No public key ships in this tree, so there is no instance and callers send only the masked form.
 */
public final class RsaSealer {

    private static volatile RsaSealer instance;

    private final PublicKey publicKey;

    private RsaSealer(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    /** Null while no public key is known. */
    public static RsaSealer getInstance() {
        return instance;
    }

    /** Base64 (no wrap) of the RSA-OAEP ciphertext, or null when sealing fails. */
    public String seal(String plain) {
        if (plain == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
