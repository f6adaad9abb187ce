/*
 * One key serves for AES encryption and HMAC-SHA256 signing on both sides, and the static block
 * must run before any send so the gateway's Spring beans see the key and tenant settings. The
 * usual flow is data() building plaintext, request() encrypting and signing it into a mutable
 * parameter map, send() calling the gateway as the host would, and open() checking and decrypting
 * the answer.
 */
package kd.ebg.aqap.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import kd.bos.context.RequestContext;
import kd.bos.entity.api.ApiResult;
import kd.ebg.aqap.common.front.api.biz.EBResponseCode;
import kd.ebg.egf.common.entity.service.EBServiceResponse;

// 按调用方的方式加密、签名请求, 经宿主的方式调用EBGateway, 并验签、解密应答
final class GatewayCaller {

    /**
     * Fixed requestTime put in every header by data(); RoutingTest expects it back as
     * logRequestSeqID.
     */
    static final String REQUEST_TIME = "20261216101500";
    private static final byte[] KEY = HexFormat.of().parseHex("000102030405060708090a0b0c0d0e0f");

    static {
        // Set before the context is created so the beans built by scanning kd.ebg can read them.
        System.setProperty("ebg.aesKey", HexFormat.of().formatHex(KEY));
        System.setProperty("ebg.jdyTenants", "JDYTENANT");
        new AnnotationConfigApplicationContext("kd.ebg");
    }

    static String data(String bizType, String batchSeqId) {
        // bizType and batchSeqId are pasted in unescaped, so they must hold no quotes or
        // backslashes; a null batchSeqId gives an empty body.
        String body = batchSeqId == null ? "{}" : "{\"batchSeqId\":\"" + batchSeqId + "\"}";
        return "{\"header\":{\"bizType\":\"" + bizType + "\",\"requestTime\":\"" + REQUEST_TIME + "\"},\"body\":" + body + "}";
    }

    static Map<String, Object> request(String customerID, String bizType, String plainData, long timestamp) {
        String data = Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, plainData.getBytes(StandardCharsets.UTF_8)));
        Map<String, Object> params = new HashMap<>();
        params.put("customerID", customerID);
        params.put("bizType", bizType);
        params.put("version", "1.0");
        params.put("timestamp", timestamp);
        params.put("data", data);
        // Signed text is timestamp, bizType and the Base64 ciphertext joined; a null bizType joins
        // as the text null.
        params.put("sign", hmac(timestamp + bizType + data));
        return params;
    }

    static Map<String, Object> request(String customerID, String bizType) {
        return request(customerID, bizType, data(bizType, null), System.currentTimeMillis());
    }

    static EBServiceResponse send(String tenant, String client, Map<String, Object> params) {
        RequestContext.get().setTenantId(tenant);
        RequestContext.get().setClient(client);
        ApiResult result = EBGateway.getInstance().doCustomService(params);
        EBServiceResponse response = (EBServiceResponse) result.getData();
        // Each send also checks that ApiResult's success flag agrees with the response code.
        assertEquals(EBResponseCode.BIZ_SUCCESS.getResponseCode().equals(response.getResponseCode()), result.isSuccess());
        return response;
    }

    static JSONObject open(EBServiceResponse response) {
        // Response signatures cover only the Base64 data, unlike request signatures.
        assertEquals(hmac(response.getData()), response.getSign());
        byte[] plain = crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(response.getData()));
        return JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
    }

    private static byte[] crypt(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            // Checked crypto exceptions are wrapped so the helpers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
