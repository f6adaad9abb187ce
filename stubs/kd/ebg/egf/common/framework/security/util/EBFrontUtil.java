// Replacement for the framework's request security: AES/ECB/PKCS5Padding and HMAC-SHA256 with the one key
// given as 32 hex digits in the system property ebg.aesKey.
package kd.ebg.egf.common.framework.security.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kd.ebg.egf.common.entity.service.EBServiceRequest;
import kd.ebg.egf.common.entity.service.EBServiceResponse;
import kd.ebg.egf.common.exception.EBSecurityException;

public class EBFrontUtil {

    // 验签通过后解密data
    public static boolean decryptAndVerifyEBSecurityRequest(EBServiceRequest request) {
        String sign = hmac(request.getTimestamp() + request.getBizType() + request.getData());
        if (!MessageDigest.isEqual(sign.getBytes(StandardCharsets.UTF_8),
                String.valueOf(request.getSign()).getBytes(StandardCharsets.UTF_8)))
            return false;
        byte[] plain = aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(request.getData()));
        request.setData(new String(plain, StandardCharsets.UTF_8));
        return true;
    }

    public static void encryptResponse(EBServiceRequest request, EBServiceResponse response) {
        byte[] encrypted = aes(Cipher.ENCRYPT_MODE, response.getData().getBytes(StandardCharsets.UTF_8));
        response.setData(Base64.getEncoder().encodeToString(encrypted));
    }

    public static void signResponse(EBServiceResponse response, EBServiceRequest request) {
        response.setSign(hmac(response.getData()));
    }

    private static byte[] key() {
        return HexFormat.of().parseHex(System.getProperty("ebg.aesKey"));
    }

    private static byte[] aes(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key(), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new EBSecurityException(e.getMessage());
        }
    }

    private static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key(), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new EBSecurityException(e.getMessage());
        }
    }
}
