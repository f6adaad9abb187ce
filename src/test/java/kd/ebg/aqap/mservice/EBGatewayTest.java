/*
 * End-to-end check that a signed, encrypted ping through the gateway succeeds and its decrypted
 * answer echoes the request.
 */
package kd.ebg.aqap.mservice;

import static kd.ebg.aqap.mservice.GatewayCaller.open;
import static kd.ebg.aqap.mservice.GatewayCaller.request;
import static kd.ebg.aqap.mservice.GatewayCaller.send;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.common.front.api.biz.EBResponseCode;
import kd.ebg.egf.common.entity.service.EBServiceResponse;

class EBGatewayTest {

    @Test
    void signedEncryptedPingIsAnswered() {
        // Tenant T1 on client api matches customerID T1, so no tenant rule refuses it.
        EBServiceResponse response = send("T1", "api", request("T1", "ping"));

        assertEquals(EBResponseCode.BIZ_SUCCESS.getResponseCode(), response.getResponseCode());
        // open() also verifies the response signature before decrypting.
        JSONObject header = open(response).getJSONObject("header");
        assertEquals("ping", header.getString("bizType"));
        assertEquals("T1", header.getString("customId"));
    }
}
