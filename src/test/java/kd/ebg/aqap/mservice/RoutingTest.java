/*
 * Checks where the gateway sends each bizType: the service and method names passed to
 * DispatchServiceHelper, the request class it builds, and header fields taken from the body.
 * Synchronous types are watched through a static mock that records arguments but still runs the
 * real method. Payments run on another thread, where that mock does not act, so they are watched
 * through log lines on System.err. A last test covers custom and unknown bizTypes.
 */
package kd.ebg.aqap.mservice;

import static kd.ebg.aqap.mservice.GatewayCaller.REQUEST_TIME;
import static kd.ebg.aqap.mservice.GatewayCaller.data;
import static kd.ebg.aqap.mservice.GatewayCaller.open;
import static kd.ebg.aqap.mservice.GatewayCaller.request;
import static kd.ebg.aqap.mservice.GatewayCaller.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mockStatic;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.mockito.MockedStatic;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayRequest;
import kd.ebg.aqap.common.front.api.biz.EBResponseCode;
import kd.ebg.aqap.mservice.impl.CustomizeService;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.entity.service.EBServiceResponse;

class RoutingTest {

    private static final String SUCCESS = EBResponseCode.BIZ_SUCCESS.getResponseCode();

    // 记录经DispatchServiceHelper发出的调用, 仍由其应答
    private static Object[] dispatch(String bizType, String plainData) {
        List<Object[]> calls = new ArrayList<>();
        // Mockito static mocks act only on the thread that created them, so this sees synchronous
        // dispatch only; callRealMethod keeps the real answer.
        try (MockedStatic<DispatchServiceHelper> helper = mockStatic(DispatchServiceHelper.class, invocation -> {
            calls.add(invocation.getArguments());
            return invocation.callRealMethod();
        })) {
            EBServiceResponse response = send("T1", "api", request("T1", bizType, plainData, System.currentTimeMillis()));
            assertEquals(SUCCESS, response.getResponseCode());
        }
        // Exactly one dispatch per request, counted after the mock is closed.
        assertEquals(1, calls.size());
        return calls.get(0);
    }

    /**
     * Columns are bizType, service.method when it differs, and the class name under
     * kd.ebg.aqap.common.entity.biz; an empty second column arrives as null, meaning service and
     * method both equal bizType.
     */
    @ParameterizedTest
    @CsvSource({
            "batchBalance, batchBalance.balance, balance.BatchBalanceRequest",
            "balance, balance.balance, balance.BatchBalanceRequest",
            "balanceStatement, , balancereconciliation.BalanceStatementRequest",
            "balanceReconciliation, , balancereconciliation.BalanceReconciliationRequest",
            "queryBalanceReconciliation, , balancereconciliation.QueryBalanceReconciliationRequest",
            "updateBalanceReconciliationStatus, , balancereconciliation.UpdateBalanceReconciliationStatusRequest",
            "detail, , detail.DetailRequest",
            "syncAccount, , syncaccount.SyncAccountRequest",
            "ebgParam, , param.ParamRequest",
            "listBankLogin, , listbanklogin.ListBankLoginRequest",
            "ping, , monitor.MonitorRequest",
            "apply, , apply.ApplyRequest",
            "queryApply, , apply.QueryApplyRequest",
            "cert, , cert.CertRequest",
            "register, , register.RegisterRequest",
            "listBank, , listbank.ListBankRequest",
            "bankLoginConfig, , bankloginconfig.BankLoginConfigRequest",
            "bankLoginDetail, , banklogindetail.BankLoginDetailRequest",
            "syncBankLogin, , syncbanklogin.SyncBankLoginRequest",
            "mockPayTest, , pay.PayRequest",
            "queryPay, , querypay.QueryPayRequest",
            "queryOverseaPay, , querypay.QueryOverseaPayRequest",
            "queryLinkpay, , querylinkpay.QueryLinkPayRequest",
            "updatePayStatus, , paystatus.PayStatusRequest",
            "UpdateTenant, , tenant.UpdateTenantRequest",
            "currentAndFixed, , curandfixed.CurrentAndFixedRequest",
            "queryCurrentAndFixed, , querycurandfixed.QueryCurAndFixedRequest",
            "updateCurAndFixedStatus, , cafstatus.CafStatusRequest",
            "withdrawFromNAcc, , curandfixed.exifaze.withdraw.CurrentAndFixedExRequest",
            "cancelNotification, , curandfixed.exifaze.cancel.CurrentAndFixedExRequest",
            "queryFinancing, , financing.query.QueryFinancingRequest",
            "buyFinancing, , financing.buy.BuyFinancingRequest",
            "queryBuyFinancing, , financing.buy.QueryBuyFinancingRequest",
            "redeemFinancing, , financing.redeem.RedeemFinancingRequest",
            "queryRedeemFinancing, , financing.redeem.QueryRedeemFinancingRequest",
            "updateFinancingStatus, , financing.status.FinancingStatusRequest",
            "syncMappedAcct, , acct.MappingAcctRequest",
            "queryCredit, , credit.QueryCreditRequest",
            "openCredit, , credit.openCredit.OpenCreditRequest",
            "openCreditQuery, , credit.queryOpenCredit.QueryOpenCreditRequest",
            "queryCreditReceived, , credit.QueryCreditReceivedRequest",
            "downloadBankFile, , file.DownLoadFileRequest"
    })
    void eachBizTypeReachesItsService(String bizType, String serviceMethod, String requestClass) {
        // Example: detail gives [detail, detail]; batchBalance gives [batchBalance, balance].
        String[] target = (serviceMethod == null ? bizType + "." + bizType : serviceMethod).split("\\.");
        Object[] call = dispatch(bizType, data(bizType, "B-" + bizType));

        // The first four arguments are ebg, aqap, service and method; the fifth is the built
        // request.
        assertEquals(List.of("ebg", "aqap", target[0], target[1]), List.of(call).subList(0, 4));
        assertEquals("kd.ebg.aqap.common.entity.biz." + requestClass, call[4].getClass().getName());
        EBHeader header = ((EBRequest) call[4]).getHeader();
        assertEquals("T1", header.getCustomId());
        // batchSeqId from the body becomes logBizSeqID and both logger numbers in extData, while
        // requestTime becomes logRequestSeqID.
        assertEquals("B-" + bizType, header.getLogBizSeqID());
        assertEquals(REQUEST_TIME, header.getLogRequestSeqID());
        JSONObject extData = JSON.parseObject(header.getExtData());
        assertEquals("B-" + bizType, extData.getString("loggerBatchNo"));
        assertEquals("B-" + bizType, extData.getString("loggerDetailNo"));
        // Eighteen digits, the shape Sequence.gen18Sequence produces.
        assertTrue(extData.getString("loggerBankNo").matches("\\d{18}"));
    }

    @Test
    void paymentsAreAnsweredAtOnceAndDispatchedOnTheExecutor() throws InterruptedException {
        // pay, overseaPay and linkpay are answered at once and run later on the ebg-async pool.
        Map<String, String> payments = Map.of("pay", "pay.PayRequest", "overseaPay", "pay.OverseaPayRequest",
                "linkpay", "linkpay.LinkPayRequest");
        List<String> expected = new ArrayList<>();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures stderr, where the test expects the real DispatchServiceHelper to log each call
        // with its thread name first.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            payments.forEach((bizType, requestClass) -> {
                EBServiceResponse response = send("T1", "api", request("T1", bizType));
                assertEquals(SUCCESS, response.getResponseCode());
                // The immediate answer echoes the request header, as EBAsyncServiceImpl returns
                // it.
                assertEquals(bizType, open(response).getJSONObject("header").getString("bizType"));
                // Expected form is thread, level, logger, then app/service.method(request class);
                // ebg-async shows the call ran on the executor.
                expected.add("[ebg-async] INFO " + DispatchServiceHelper.class.getName() + " - ebg/aqap/" + bizType + "."
                        + bizType + "(kd.ebg.aqap.common.entity.biz." + requestClass + ")");
            });
            // Polls up to 50 times at 100 ms, about 5 seconds, re-reading the log each round until
            // every line shows up.
            for (int i = 0; i < 50 && !expected.stream().allMatch(log.toString(StandardCharsets.UTF_8)::contains); i++)
                Thread.sleep(100);
        } finally {
            // Restored in finally so later tests write to the real stderr even after a failure.
            System.setErr(err);
        }
        String lines = log.toString(StandardCharsets.UTF_8);
        expected.forEach(line -> assertTrue(lines.contains(line), line));
    }

    @Test
    void customizedBizTypesReachCustomizeAndUnknownOnesAreRefused() {
        // Registered as queryReport but sent as QUERYREPORT, so the test expects the lookup to
        // ignore case; the entry stays in the static map for the rest of the JVM.
        CustomizeService.customizeMethodCache.put("queryReport", Map.of("requestClass", QueryPayRequest.class));
        Object[] call = dispatch("QUERYREPORT", data("QUERYREPORT", null));

        assertEquals(List.of("customize", "customize"), List.of(call).subList(2, 4));
        assertEquals(QueryPayRequest.class, call[4].getClass());
        // The body has no batchSeqId, so the expected logBizSeqID is 18 generated digits.
        assertTrue(((EBRequest) call[4]).getHeader().getLogBizSeqID().matches("\\d{18}"));

        EBServiceResponse unknown = send("T1", "api", request("T1", "noSuchBiz"));
        // An unknown bizType still gets a decrypted answer, whose exception message calls the
        // business type unknown.
        assertTrue(open(unknown).getJSONObject("exception").getString("message").contains("未知的业务类型"));
        assertNotEquals(SUCCESS, unknown.getResponseCode());
    }
}
