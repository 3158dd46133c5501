// Stand-in for com.appbox.baseutils.AesUtils (the maker's crypto helper): AES/ECB/PKCS5Padding with this
// stand-in's own 16-byte key, Base64 out.
package com.appbox.baseutils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
  private static final byte[] KEY = "standin-aes-key!".getBytes(StandardCharsets.UTF_8);

  public static String encrypt(String text) {
    try {
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
      return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }
}
