/*
 * Covers the gateway's refusal rules and how business outcomes become response codes and messages.
 * Tenant checks weigh the host tenant, the client and the customerID; request checks cover
 * bizType, the timestamp window, signature and data; answers cover refusal bodies, unsigned
 * replies and the mapping of service exceptions. Every request goes through GatewayCaller, so each
 * one is really encrypted and signed.
 */
package kd.ebg.aqap.mservice;

import static kd.ebg.aqap.mservice.GatewayCaller.data;
import static kd.ebg.aqap.mservice.GatewayCaller.open;
import static kd.ebg.aqap.mservice.GatewayCaller.request;
import static kd.ebg.aqap.mservice.GatewayCaller.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mockStatic;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;
import org.mockito.stubbing.Answer;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.aqap.common.front.api.biz.EBResponseCode;
import kd.ebg.aqap.mservice.lang.MultiLang;
import kd.ebg.egf.common.entity.base.EBException;
import kd.ebg.egf.common.entity.base.EBResponse;
import kd.ebg.egf.common.entity.service.EBServiceResponse;
import kd.ebg.egf.common.exception.message.EBExceptionMsgEnum;

class RulesTest {

    private static final String SECURITY_ERROR = EBResponseCode.SECURITY_ERROR.getResponseCode();

    /**
     * These switches are system properties that live for the whole JVM, so clearing them keeps one
     * test's setting from reaching the next.
     */
    @AfterEach
    void clearSettings() {
        System.clearProperty("ignoreCheckSign");
        System.clearProperty("ignoreSign");
    }

    private static String customId(EBServiceResponse response) {
        assertEquals(EBResponseCode.BIZ_SUCCESS.getResponseCode(), response.getResponseCode());
        return open(response).getJSONObject("header").getString("customId");
    }

    private static void assertRefused(String message, EBServiceResponse response) {
        assertEquals(SECURITY_ERROR, response.getResponseCode());
        // Compares the exact localized text, so a changed message breaks these assertions.
        assertEquals(message, response.getResponseMsg());
    }

    @Test
    void tenantRules() {
        // No host tenant: refused with a message about the current tenant.
        EBServiceResponse noTenant = send(null, "api", request("T1", "ping"));
        assertEquals(SECURITY_ERROR, noTenant.getResponseCode());
        assertTrue(noTenant.getResponseMsg().contains("当前租户"));

        // customerID T2 under host tenant T1 is refused; JDYTENANT, listed in ebg.jdyTenants by
        // GatewayCaller, may act for C9.
        assertRefused(EBExceptionMsgEnum.TENANT_MATCH_ERROR.getErrorMsg("T1"), send("T1", "api", request("T2", "ping")));
        assertEquals("C9", customId(send("JDYTENANT", "api", request("C9", "ping"))));
        // JDY001 passes for register, but the three IDs below are refused for ping from T1.
        assertEquals("JDY001", customId(send("T1", "api", request("JDY001", "register"))));
        for (String customerID : new String[]{"JDY001", "YKJ001", "PRO001"}) {
            EBServiceResponse response = send("T1", "api", request(customerID, "ping"));
            assertEquals(SECURITY_ERROR, response.getResponseCode());
            assertTrue(response.getResponseMsg().contains("小微业务请求租户号"));
        }
        // From client web the customerID OTHER is not matched, and the answer carries the host
        // tenant T1.
        assertEquals("T1", customId(send("T1", "web", request("OTHER", "ping"))));
    }

    @Test
    void requestChecks() {
        // The null bizType is signed as the text null and refused by the bizType check.
        EBServiceResponse noBizType = send("T1", "api", request("T1", null, data("ping", null), System.currentTimeMillis()));
        assertEquals(SECURITY_ERROR, noBizType.getResponseCode());
        assertTrue(noBizType.getResponseMsg().contains("bizType"));

        long now = System.currentTimeMillis();
        // With default limits of 300000 ms back and 60000 ms ahead, 30000 ms ahead passes while
        // 600000 ms either way fails.
        assertEquals("T1", customId(send("T1", "api", request("T1", "ping", data("ping", null), now + 30_000))));
        for (long timestamp : new long[]{now - 600_000, now + 600_000}) {
            EBServiceResponse response = send("T1", "api", request("T1", "ping", data("ping", null), timestamp));
            assertEquals(SECURITY_ERROR, response.getResponseCode());
            // The tip with \\d+ in place of the number is used as a regex, which holds only while
            // the text has no regex metacharacters.
            assertTrue(response.getResponseMsg().matches(MultiLang.getTSOverTimeTip("\\d+")), response.getResponseMsg());
        }

        Map<String, Object> badSign = request("T1", "ping");
        badSign.put("sign", "AAAA");
        assertRefused(MultiLang.getSignCheckErrorTip(), send("T1", "api", badSign));

        assertRefused(MultiLang.getEncryptCheckErrorTip(),
                send("T1", "api", request("T1", "ping", "not json", System.currentTimeMillis())));
        // Empty plaintext still encrypts to one padded AES block, so emptiness is expected to be
        // found after decryption.
        assertRefused(MultiLang.getDataEmptyTip(), send("T1", "api", request("T1", "ping", "", System.currentTimeMillis())));

        // With ignoreCheckSign set, plaintext data without a sign is accepted for ping, but
        // register is still refused over its signature.
        System.setProperty("ignoreCheckSign", "true");
        Map<String, Object> plain = request("T1", "ping");
        plain.put("data", data("ping", null));
        plain.remove("sign");
        assertEquals("T1", customId(send("T1", "api", plain)));
        plain.put("bizType", "register");
        assertRefused(MultiLang.getSignCheckErrorTip(), send("T1", "api", plain));
    }

    private static EBServiceResponse answeredWith(Answer<Object> service) {
        // Replaces every DispatchServiceHelper method with the given answer for one queryPay
        // request, which runs on this thread.
        try (MockedStatic<DispatchServiceHelper> helper = mockStatic(DispatchServiceHelper.class, service)) {
            return send("T1", "api", request("T1", "queryPay"));
        }
    }

    private static EBServiceResponse answeredWithException(String innerException) {
        EBException exception = new EBException();
        exception.setErrorCode("E42");
        exception.setMessage("银行返回失败");
        // innerException names where the failure arose; answers() shows which response code each
        // value maps to.
        exception.setInnerException(innerException);
        EBResponse bizResponse = new EBResponse();
        bizResponse.setException(exception);
        return answeredWith(invocation -> bizResponse);
    }

    @Test
    void answers() {
        EBServiceResponse refused = send("T1", "api", request("T2", "ping"));
        JSONObject exception = open(refused).getJSONObject("exception");
        // A refusal's encrypted body repeats the code and message as its exception.
        assertEquals(SECURITY_ERROR, exception.getString("errorCode"));
        assertEquals(refused.getResponseMsg(), exception.getString("message"));
        System.setProperty("ignoreSign", "true");
        // ignoreSign leaves the answer unsigned, even for a refusal.
        assertNull(send("T1", "api", request("T2", "ping")).getSign());
        System.clearProperty("ignoreSign");

        // preException maps to BASE_ERROR and serviceException to BIZ_ERROR, each followed by a
        // comma and the bank message; bankException keeps the bank's own code and text; null gives
        // DUBBO_ERROR.
        EBServiceResponse response = answeredWithException("preException");
        assertEquals(EBResponseCode.BASE_ERROR.getResponseCode(), response.getResponseCode());
        assertEquals(EBResponseCode.BASE_ERROR.getResponseMessage() + ",银行返回失败", response.getResponseMsg());
        response = answeredWithException("serviceException");
        assertEquals(EBResponseCode.BIZ_ERROR.getResponseCode(), response.getResponseCode());
        assertEquals(EBResponseCode.BIZ_ERROR.getResponseMessage() + ",银行返回失败", response.getResponseMsg());
        response = answeredWithException("bankException");
        assertEquals("E42", response.getResponseCode());
        assertEquals("银行返回失败", response.getResponseMsg());
        assertEquals(EBResponseCode.DUBBO_ERROR.getResponseCode(), answeredWithException(null).getResponseCode());

        // A service that throws is reported as BIZ_ERROR, and the decrypted exception keeps the
        // raw message.
        response = answeredWith(invocation -> {
            throw new IllegalStateException("银行连接超时");
        });
        assertEquals(EBResponseCode.BIZ_ERROR.getResponseCode(), response.getResponseCode());
        assertEquals(EBResponseCode.BIZ_ERROR.getResponseMessage() + ",银行连接超时", response.getResponseMsg());
        assertEquals("银行连接超时", open(response).getJSONObject("exception").getString("message"));
    }
}
