/*
 * Receives a signed service request as a parameter map and checks that its customer matches the
 * calling tenant. It then applies throttling, the time window and signature checks, and dispatches
 * the embedded payload to a back-end service chosen by its biz type. doCustomService drives the
 * whole path: it parses the payload into an EBRequestEnhance whose header and body supply sequence
 * numbers, stores an EBContext, and uses getRequest to build the typed request each service
 * expects. The global limiter and the per-tenant limiter map are static, so all calls share them.
 * Failures inside the main try block, rejections included, are turned into an encrypted
 * EBServiceResponse like any success. Each response is then signed unless a system property
 * disables it and wrapped in an ApiResult whose success flag follows the response code.
 */
package kd.ebg.aqap.mservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.RateLimiter;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.acct.MappingAcctRequest;
import kd.ebg.aqap.common.entity.biz.apply.ApplyRequest;
import kd.ebg.aqap.common.entity.biz.apply.QueryApplyRequest;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequest;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.BalanceReconciliationRequest;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.BalanceStatementRequest;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.QueryBalanceReconciliationRequest;
import kd.ebg.aqap.common.entity.biz.balancereconciliation.UpdateBalanceReconciliationStatusRequest;
import kd.ebg.aqap.common.entity.biz.bankloginconfig.BankLoginConfigRequest;
import kd.ebg.aqap.common.entity.biz.banklogindetail.BankLoginDetailRequest;
import kd.ebg.aqap.common.entity.biz.cafstatus.CafStatusRequest;
import kd.ebg.aqap.common.entity.biz.cert.CertRequest;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditReceivedRequest;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditRequest;
import kd.ebg.aqap.common.entity.biz.credit.openCredit.OpenCreditRequest;
import kd.ebg.aqap.common.entity.biz.credit.queryOpenCredit.QueryOpenCreditRequest;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedRequest;
import kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw.CurrentAndFixedExRequest;
import kd.ebg.aqap.common.entity.biz.detail.DetailRequest;
import kd.ebg.aqap.common.entity.biz.file.DownLoadFileRequest;
import kd.ebg.aqap.common.entity.biz.financing.buy.BuyFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.buy.QueryBuyFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.query.QueryFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.redeem.QueryRedeemFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.redeem.RedeemFinancingRequest;
import kd.ebg.aqap.common.entity.biz.financing.status.FinancingStatusRequest;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.listbank.ListBankRequest;
import kd.ebg.aqap.common.entity.biz.listbanklogin.ListBankLoginRequest;
import kd.ebg.aqap.common.entity.biz.monitor.MonitorRequest;
import kd.ebg.aqap.common.entity.biz.param.ParamRequest;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.paystatus.PayStatusRequest;
import kd.ebg.aqap.common.entity.biz.querycurandfixed.QueryCurAndFixedRequest;
import kd.ebg.aqap.common.entity.biz.querylinkpay.QueryLinkPayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryOverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayRequest;
import kd.ebg.aqap.common.entity.biz.register.RegisterRequest;
import kd.ebg.aqap.common.entity.biz.syncaccount.SyncAccountRequest;
import kd.ebg.aqap.common.entity.biz.syncbanklogin.SyncBankLoginRequest;
import kd.ebg.aqap.common.entity.biz.tenant.UpdateTenantRequest;
import kd.ebg.aqap.common.framework.exception.EBBaseException;
import kd.ebg.aqap.common.front.api.biz.EBResponseCode;
import kd.ebg.aqap.common.front.api.boot.utils.FrontCheckUtil;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.mservice.facade.config.FacadeProperties;
import kd.ebg.aqap.mservice.facade.utils.CommonUtils;
import kd.ebg.aqap.mservice.facade.utils.LogUtil;
import kd.ebg.aqap.mservice.impl.CustomizeService;
import kd.ebg.aqap.mservice.lang.MultiLang;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBException;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.entity.base.EBRequestEnhance;
import kd.ebg.egf.common.entity.base.EBResponse;
import kd.ebg.egf.common.entity.service.EBServiceRequest;
import kd.ebg.egf.common.entity.service.EBServiceResponse;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBSecurityException;
import kd.ebg.egf.common.exception.message.EBExceptionMsgEnum;
import kd.ebg.egf.common.framework.security.util.EBFrontUtil;
import kd.ebg.egf.common.framework.service.tenant.TenantService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.utils.JsonUtil;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import net.sf.json.JSONObject;

import org.slf4j.MDC;

/**
 * Gateway plugin whose real work is done in the map-taking doCustomService; a single shared object
 * is exposed through getInstance, while the rate limiters below are static and therefore shared by
 * any instance.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class EBGateway implements IBillWebApiPlugin {

    // Eagerly created shared object returned by getInstance.
    private static EBGateway instance = new EBGateway();
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(EBGateway.class);
    // MDC key under which a ping request's header extData is recorded before that extData is
    // replaced with the logger sequence numbers.
    private static final String BANK_VERSION_ID = "bankVersionID";
    // Longest wait for a permit, in seconds, that either rate limiter may block for; both
    // tryAcquire calls pass it with TimeUnit.SECONDS.
    private static final long maxWaitTime = 30;


    public static EBGateway getInstance() {
        return instance;
    }

    /* ------------------------Guava全局限流------------------------*/
    private static final RateLimiter globalRateLimiter = RateLimiter.create(1000.0);
    // Counts requests refused by the global limiter, which issues 1000 permits per second; it is
    // incremented only on that refusal, not when a tenant limiter refuses.
    private static final AtomicInteger rateLimiterRejectCount = new AtomicInteger(0);
    /* ---------------------Guava单个租户限流------------------------*/
    /**
     * 线程安全的表示,ConcurrentHashMap
     * 单个租户限流,key:租户号,value:单个租户限制流
     */
    private static final ConcurrentHashMap<String/*单个租户号*/, RateLimiter> customRateLimiter = new ConcurrentHashMap<>();

    // Creates a tenant's limiter at 100 permits per second on first use. The method is
    // synchronized on this gateway object and looks the key up again inside the lock. When two
    // threads both miss in doCustomService, the second finds and returns the limiter the first
    // stored instead of replacing it, which would start that tenant's permit accounting afresh.
    private synchronized RateLimiter createForCustom(String customId) {
        RateLimiter rateLimiter = customRateLimiter.get(customId);
        if (Objects.isNull(rateLimiter)) {
            rateLimiter = RateLimiter.create(100);
            customRateLimiter.put(customId, rateLimiter);
        }
        return rateLimiter;
    }

    // Looked up from the Spring context on each api-client call in doCustomService and used only
    // for the isJDY check there.
    private TenantService tenantService;

    // Framework entry point that does no processing and returns success with an empty data string;
    // the gateway logic lives in the map-based overload.
    @Override
    public ApiResult doCustomService(WebApiContext ctx) {
        return ApiResult.success("");
    }

    // Handles one request end to end. Failures inside the main try block, such as tenant,
    // throttling, time, signature and parsing failures, become a SECURITY_ERROR response, while
    // failures during business dispatch become BIZ_ERROR. The map conversion and bean lookup just
    // before the try are outside both handlers. The returned ApiResult carries the signed
    // EBServiceResponse as its data.
    public ApiResult doCustomService(Map<String, Object> params) {
        // 清空一次业务MDC
        MDCUtil.clearBussinessMDC();
        long currentMs = System.currentTimeMillis();
        ApiResult result = new ApiResult();
        EBServiceResponse response;
        String responseData = "";
        // The parameter map is round-tripped through JSON to build the EBServiceRequest; the
        // serialized text is kept so the outer catch can log exactly what arrived.
        String jsonMap = JSON.toJSONString(params);
        EBServiceRequest request = JsonUtil.json2Obj(jsonMap, EBServiceRequest.class);
        FacadeProperties properties = SpringContextUtil.getBean(FacadeProperties.class);

        try {
            // The tenant comes from the request context, not the payload; an empty value is
            // rejected before any limiter permit is taken.
            String customID = RequestContext.get().getTenantId();
            if (StringUtils.isEmpty(customID)) {
                throw new EBSecurityException(String.format(ResManager.loadKDString("当前租户[%s]不存在。", "EBGateway_0",
                        "ebg-aqap-mservice", new Object[0]), customID));
            }

            // Only calls whose client is api, ignoring case, compare the body's customer ID with
            // the tenant; any other client has it overwritten by the tenant. For api calls, a
            // tenant for which isJDY is true keeps the body ID unchanged. Otherwise a body ID
            // starting with JDY, YKJ or PRO is kept for bizType register and rejected for any
            // other bizType, and any other body ID must equal the tenant ignoring case. Example:
            // tenant T1 with body t1 passes and is stored as T1; tenant T1 with body YKJ9 and
            // bizType pay is rejected.
            if ("api".equalsIgnoreCase(RequestContext.get().getClient())) {
                tenantService = SpringContextUtil.getBean(TenantService.class);
                // 若当前租户为JDY,则校验为通过,直接使用入参中请求租户id
                if (tenantService.isJDY(customID)) {
                } else if (((request.getCustomerID().startsWith("JDY")
                        || request.getCustomerID().startsWith("YKJ")
                        || request.getCustomerID().startsWith("PRO"))
                        && "register".equals(request.getBizType()))) {
                    // 小微业务请求租户号注册则放行
                } else if ((request.getCustomerID().startsWith("JDY")
                        || request.getCustomerID().startsWith("YKJ")
                        || request.getCustomerID().startsWith("PRO"))
                        && !"register".equals(request.getBizType())) {
                    // The message is formatted with the context tenant, not the rejected body ID.
                    throw new EBSecurityException(
                            String.format(ResManager.loadKDString("小微业务请求租户号[%s]错误", "EBGateway_4",
                                    "ebg-aqap-mservice", new Object[0]), customID));
                } else {
                    if (!StringUtils.equalsIgnoreCase(customID, request.getCustomerID())) {
                        throw new EBSecurityException(EBExceptionMsgEnum.TENANT_MATCH_ERROR.getErrorMsg(customID));
                    }
                    // Normalizes the body ID to the context tenant's exact spelling, so the
                    // per-tenant limiter key below does not depend on the caller's letter case.
                    request.setCustomerID(customID);
                }
            }
            else {
                request.setCustomerID(customID);
            }

            // 全局限流
            boolean tryAcquire = globalRateLimiter.tryAcquire(maxWaitTime, TimeUnit.SECONDS);
            // The global throttle runs first. A request waits up to maxWaitTime for one of the
            // 1000 permits issued per second, and Guava's tryAcquire returns false at once if the
            // permit could not be granted within that time. A request refused here never reaches
            // the tenant limiter.
            if (!tryAcquire) {
                rateLimiterRejectCount.incrementAndGet();
                // The counter is bumped before the exception so every global refusal is counted
                // even though the caller only sees a SECURITY_ERROR response.
                throw new EBSecurityException(MultiLang.getLimitTip());
            }

            // 单个租户限流
            RateLimiter rateLimiter = customRateLimiter.get(request.getCustomerID());
            // Per-tenant throttle keyed by the customer ID settled above. For a tenant for which
            // isJDY is true, or for a prefixed register call, the key is therefore the body's own
            // ID. The unsynchronized get serves the common case; only a miss goes through the
            // synchronized createForCustom.
            if (Objects.isNull(rateLimiter)) {
                rateLimiter = createForCustom(request.getCustomerID());

            }
            // Same bounded wait as the global limiter, but against the tenant's 100 permits per
            // second; a global permit already taken is not given back when this one fails.
            boolean tryAcquireForCustom = rateLimiter.tryAcquire(maxWaitTime, TimeUnit.SECONDS);
            if (!tryAcquireForCustom) {
                // Only tenant-level refusals are logged with the tenant ID; global refusals are
                // counted instead.
                logger.info("租户:{} 触发限流", request.getCustomerID());
                throw new EBSecurityException(MultiLang.getSingleLimitTip());
            }

            FrontCheckUtil.checkRequest(request);

            // The window check is skipped entirely when the facade properties turn it off. On
            // failure the message carries the absolute gap in milliseconds between now and the
            // request timestamp, for example now 10500 and timestamp 10000 give 500.
            if (properties.isTimeLimitCheck())
                if (!FrontCheckUtil.checkTimeLimited(request, properties.getTimeLimit(),
                        properties.getTimeTolerate())) {
                    String time = String.valueOf(Math.abs(System.currentTimeMillis() - request.getTimestamp()));
                    throw new EBSecurityException(MultiLang.getTSOverTimeTip(time));
                }
            // Signature checking can be switched off with the ignoreCheckSign system property.
            // Boolean.parseBoolean yields true only for the text true in any letter case, so an
            // absent property keeps the check on. A register bizType always forces the check back
            // on.
            boolean isIgnoreCheckSign = Boolean.parseBoolean(System.getProperty("ignoreCheckSign"));
            // 注册交易的时候不忽略签名
            if ("register".equalsIgnoreCase(request.getBizType()))
                isIgnoreCheckSign = false;
            if (!isIgnoreCheckSign) {
                LogUtil.infoRequest(request);
                // A false result and any exception thrown by this call both end in the outer catch
                // as SECURITY_ERROR.
                boolean isValid = EBFrontUtil.decryptAndVerifyEBSecurityRequest(request);
                if (!isValid)
                    throw new EBSecurityException(MultiLang.getSignCheckErrorTip());
            }
            EBRequestEnhance ebRequestEnhance;
            String data;
            // Starts null so the business catch can tell whether a response object exists; it
            // stays null whenever the dispatch call itself throws, because the assignment never
            // completes.
            EBResponse bizResponse = null;
            try {
                // The payload is parsed as an EBRequestEnhance only after the decrypt-and-verify
                // call, to read its header and body. A fastjson JSONException is rethrown as an
                // encryption-check error; other parse failures fall to the outer catch.
                ebRequestEnhance = JsonUtil.json2Obj(request.getData().trim(), EBRequestEnhance.class);
            } catch (JSONException e) {
                throw new EBSecurityException(MultiLang.getEncryptCheckErrorTip());
            }
            LogUtil.debugRequest(request);
            data = request.getData().trim();
            // Strips every U+200B zero-width space from the payload before the blank check, so a
            // payload made only of those characters counts as blank. The EBRequestEnhance above
            // was parsed from the trimmed text before this removal.
            data = data.replaceAll("\u200B", "");
            // A blank payload throws IllegalArgumentException with the data-empty tip, which the
            // outer catch reports as SECURITY_ERROR.
            Preconditions.checkArgument(StrUtil.isNotBlank(data), MultiLang.getDataEmptyTip());

            // Stays empty in the context; the ping case records its bank version in the MDC
            // instead.
            String bankVersionID = "";
            String bizType = request.getBizType();
            String customId = request.getCustomerID();
            String requestSeqID = "";
            // A freshly generated sequence serves as the business sequence unless the body carries
            // a non-empty batchSeqId, which then replaces it. For example, a body batchSeqId of
            // B42 becomes logBizSeqID, loggerBatchNo, loggerDetailNo and two of the extData
            // numbers below.
            String bizSeqID = Sequence.gen18Sequence();
            String batchSeqId = ebRequestEnhance.getBody().getBatchSeqId();
            if (!StringUtils.isEmpty(batchSeqId))
                bizSeqID = batchSeqId;

            // Must run before the header extData is overwritten below, because this is the only
            // place the ping header's original extData is captured. The match here uses the
            // header's bizType, not the outer request's.
            if ("ping".equalsIgnoreCase(ebRequestEnhance.getHeader().getBizType()))
                MDC.put(BANK_VERSION_ID, ebRequestEnhance.getHeader().getExtData());
            requestSeqID = String.valueOf(ebRequestEnhance.getHeader().getRequestTime());
            ebRequestEnhance.setLogRequestSeqId(requestSeqID);
            ebRequestEnhance.setCustomId(customId);
            ebRequestEnhance.setLogBizSeqId(bizSeqID);
            String logger_bank_no = Sequence.gen18Sequence();
            // Three further sequences are drawn. The context's bizSeqID is new and distinct from
            // the logging bizSeqID, and its requestSeqID is new and distinct from the
            // header-derived log request sequence. logger_bank_no is the one also copied into
            // extData. bizName and subBizName are both the outer bizType.
            EBContext context = EBContext.builder().createTime(System.currentTimeMillis()).customID(customId)
                    .logRequestSeqID(requestSeqID).bizName(bizType).subBizName(bizType).bankVersionID(bankVersionID)
                    .logBizSeqID(bizSeqID).bizSeqID(Sequence.gen18Sequence()).requestSeqID(Sequence.genSequence())
                    .loggerBatchNo(bizSeqID).loggerDetailNo(bizSeqID).loggerBankNo(logger_bank_no).build();
            // Stored through EBContext.setContext; setContextResponse later reads it back to mark
            // the response phase.
            EBContext.setContext(context);

            // 将交易流水号放入请求头扩展数据
            JSONObject object = new JSONObject();
            // Replaces whatever extData the header carried with these three numbers; getRequest
            // copies this text into every typed request, which is how the dispatched service
            // receives them.
            object.put("loggerBatchNo", bizSeqID);
            object.put("loggerDetailNo", bizSeqID);
            object.put("loggerBankNo", logger_bank_no);
            ebRequestEnhance.getHeader().setExtData(object.toString());

            // Runs once the context and header are filled in, ahead of the first request log line.
            MDCUtil.initMDC();
            logger.infoRequest("请求数据: \n{}", CommonUtils.prettyJson(data));
            try {
                // Dispatches on the outer bizType, matched case-sensitively, so UpdateTenant must
                // arrive capitalized. Most cases call the business service whose two name
                // arguments both equal the bizType; batchBalance instead passes batchBalance and
                // balance. pay, overseaPay and linkpay go through EBAsyncServiceImpl instead.
                // Every case builds its typed request with getRequest from the cleaned payload. A
                // null bizType throws from the switch and is handled by the catch below as a
                // business error.
                switch (bizType) {
                    case "batchBalance"://批量余额查询 批量余额上送,两个业务接口  输入BatchBalanceRequest
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "batchBalance", "balance", new Object[]{getRequest(BatchBalanceRequest.class, data, ebRequestEnhance)});
                        break;
                    case "balance"://余额查询 余额上送,两个业务接口  输入BatchBalanceRequest
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "balance", "balance", new Object[]{getRequest(BatchBalanceRequest.class, data, ebRequestEnhance)});
                        break;
                    case "balanceStatement"://交易明细上送    输入BalanceStatementRequest
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "balanceStatement", "balanceStatement", new Object[]{getRequest(BalanceStatementRequest.class, data, ebRequestEnhance)});
                        break;
                    case "balanceReconciliation"://余额核对上送     输入BalanceReconciliationRequest
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "balanceReconciliation", "balanceReconciliation", new Object[]{getRequest(BalanceReconciliationRequest.class, data, ebRequestEnhance)});
                        break;
                    case "queryBalanceReconciliation"://余额核对状态查询   输入QueryBalanceReconciliationRequest
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "queryBalanceReconciliation", "queryBalanceReconciliation", new Object[]{getRequest(QueryBalanceReconciliationRequest.class, data, ebRequestEnhance)});
                        break;
                    case "updateBalanceReconciliationStatus"://余额核对状态更新服务  输入UpdateBalanceReconciliationStatusRequest
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "updateBalanceReconciliationStatus", "updateBalanceReconciliationStatus", new Object[]{getRequest(UpdateBalanceReconciliationStatusRequest.class, data, ebRequestEnhance)});
                        break;
                    case "detail"://明细上送    输入DetailRequest
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "detail", "detail", new Object[]{getRequest(DetailRequest.class, data, ebRequestEnhance)});
                        break;
                    case "syncAccount"://账户同步    输入SyncAccountRequest
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "syncAccount", "syncAccount", new Object[]{getRequest(SyncAccountRequest.class, data, ebRequestEnhance)});
                        break;
                    case "ebgParam":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "ebgParam", "ebgParam", new Object[]{getRequest(ParamRequest.class, data, ebRequestEnhance)});//银企联参数信息查询    输入ParamRequest
                        break;
                    case "listBankLogin":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "listBankLogin", "listBankLogin", new Object[]{getRequest(ListBankLoginRequest.class, data, ebRequestEnhance)});//列出已配置的银行登录信息 输入ListBankLoginRequest
                        break;
                    case "ping":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "ping", "ping", new Object[]{getRequest(MonitorRequest.class, data, ebRequestEnhance)});//网络连通性测试    输入MonitorRequest
                        break;
                    case "apply":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "apply", "apply", new Object[]{getRequest(ApplyRequest.class, data, ebRequestEnhance)});//申请上送    输入ApplyRequest
                        break;
                    case "queryApply":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "queryApply", "queryApply", new Object[]{getRequest(QueryApplyRequest.class, data, ebRequestEnhance)});//银行申请状态查询    输入QueryApplyRequest
                        break;
                    case "cert":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "cert", "cert", new Object[]{getRequest(CertRequest.class, data, ebRequestEnhance)});//证书申请    输入CertRequest
                        break;
                    case "register":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "register", "register", new Object[]{getRequest(RegisterRequest.class, data, ebRequestEnhance)});//银企联注册冻结、注销接口    输入RegisterRequest
                        break;
                    case "listBank":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "listBank", "listBank", new Object[]{getRequest(ListBankRequest.class, data, ebRequestEnhance)});//列出银企联Adapter支持的银行信息    输入ListBankRequest
                        break;
                    case "bankLoginConfig":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "bankLoginConfig", "bankLoginConfig", new Object[]{getRequest(BankLoginConfigRequest.class, data, ebRequestEnhance)});//银行账户配置服务    输入BankLoginConfigRequest
                        break;
                    case "bankLoginDetail":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "bankLoginDetail", "bankLoginDetail", new Object[]{getRequest(BankLoginDetailRequest.class, data, ebRequestEnhance)});//银行账户Payload的详细信息返回服务   输入BankLoginDetailRequest
                        break;
                    case "syncBankLogin":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "syncBankLogin", "syncBankLogin", new Object[]{getRequest(SyncBankLoginRequest.class, data, ebRequestEnhance)});  //银行账户同步服务   输入SyncBankLoginRequest
                        break;
                    case "pay":
                        bizResponse = EBAsyncServiceImpl.getInstance().pay(getRequest(PayRequest.class, data, ebRequestEnhance));  //普通支付
                        break;
                    case "mockPayTest":
                        // Uses the ordinary PayRequest type but is dispatched directly to its own
                        // service rather than through EBAsyncServiceImpl.
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "mockPayTest", "mockPayTest", new Object[]{getRequest(PayRequest.class, data, ebRequestEnhance)});
                        break;
                    case "overseaPay":
                        bizResponse = EBAsyncServiceImpl.getInstance().overseaPay(getRequest(OverseaPayRequest.class, data, ebRequestEnhance)); //海外付款
                        break;
                    case "queryPay":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "queryPay", "queryPay", new Object[]{getRequest(QueryPayRequest.class, data, ebRequestEnhance)}); //普通支付查询
                        break;
                    case "queryOverseaPay":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "queryOverseaPay", "queryOverseaPay", new Object[]{getRequest(QueryOverseaPayRequest.class, data, ebRequestEnhance)}); //海外付款查询
                        break;
                    case "linkpay":
                        bizResponse = EBAsyncServiceImpl.getInstance().linkpay(getRequest(LinkPayRequest.class, data, ebRequestEnhance)); //境内外联动付款
                        break;
                    case "queryLinkpay":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "queryLinkpay", "queryLinkpay", new Object[]{getRequest(QueryLinkPayRequest.class, data, ebRequestEnhance)});  //境内外联动付款查询
                        break;
                    case "updatePayStatus":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "updatePayStatus", "updatePayStatus", new Object[]{getRequest(PayStatusRequest.class, data, ebRequestEnhance)});  //查询订单后付款状态更新
                        break;
                    case "UpdateTenant":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "UpdateTenant", "UpdateTenant", new Object[]{getRequest(UpdateTenantRequest.class, data, ebRequestEnhance)});  //租户更新
                        break;
                    case "currentAndFixed":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "currentAndFixed", "currentAndFixed", new Object[]{getRequest(CurrentAndFixedRequest.class, data, ebRequestEnhance)});
                        break;
                    case "queryCurrentAndFixed":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "queryCurrentAndFixed", "queryCurrentAndFixed", new Object[]{getRequest(QueryCurAndFixedRequest.class, data, ebRequestEnhance)});
                        break;
                    case "updateCurAndFixedStatus":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "updateCurAndFixedStatus", "updateCurAndFixedStatus", new Object[]{getRequest(CafStatusRequest.class, data, ebRequestEnhance)});
                        break;
                    case "withdrawFromNAcc":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "withdrawFromNAcc", "withdrawFromNAcc", new Object[]{getRequest(CurrentAndFixedExRequest.class, data, ebRequestEnhance)});
                        break;
                    case "cancelNotification":
                        // Fully qualified because this CurrentAndFixedExRequest comes from the
                        // cancel package, while withdrawFromNAcc uses the imported one from the
                        // withdraw package.
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "cancelNotification", "cancelNotification", new Object[]{getRequest(kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.cancel.CurrentAndFixedExRequest.class, data, ebRequestEnhance)});
                        break;
                    case "queryFinancing"://理财产品信息查询
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "queryFinancing", "queryFinancing", new Object[]{getRequest(QueryFinancingRequest.class, data, ebRequestEnhance)});
                        break;
                    case "buyFinancing"://理财购买
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "buyFinancing", "buyFinancing", new Object[]{getRequest(BuyFinancingRequest.class, data, ebRequestEnhance)});
                        break;
                    case "queryBuyFinancing"://理财购买结果查询
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "queryBuyFinancing", "queryBuyFinancing", new Object[]{getRequest(QueryBuyFinancingRequest.class, data, ebRequestEnhance)});
                        break;
                    case "redeemFinancing"://理财赎回
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "redeemFinancing", "redeemFinancing", new Object[]{getRequest(RedeemFinancingRequest.class, data, ebRequestEnhance)});
                        break;
                    case "queryRedeemFinancing"://理财赎回结果查询
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "queryRedeemFinancing", "queryRedeemFinancing", new Object[]{getRequest(QueryRedeemFinancingRequest.class, data, ebRequestEnhance)});
                        break;
                    case "updateFinancingStatus":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "updateFinancingStatus", "updateFinancingStatus", new Object[]{getRequest(FinancingStatusRequest.class, data, ebRequestEnhance)});
                        break;
                    case "syncMappedAcct":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "syncMappedAcct", "syncMappedAcct", new Object[]{getRequest(MappingAcctRequest.class, data, ebRequestEnhance)});
                        break;
                    case "queryCredit":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "queryCredit", "queryCredit", new Object[]{getRequest(QueryCreditRequest.class, data, ebRequestEnhance)});
                        break;
                    case "openCredit":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "openCredit", "openCredit", new Object[]{getRequest(OpenCreditRequest.class, data, ebRequestEnhance)});
                        break;
                    case "openCreditQuery":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "openCreditQuery", "openCreditQuery", new Object[]{getRequest(QueryOpenCreditRequest.class, data, ebRequestEnhance)});
                        break;
                    case "queryCreditReceived":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "queryCreditReceived", "queryCreditReceived", new Object[]{getRequest(QueryCreditReceivedRequest.class, data, ebRequestEnhance)});
                        break;
                    case "downloadBankFile":
                        bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "downloadBankFile", "downloadBankFile", new Object[]{getRequest(DownLoadFileRequest.class, data, ebRequestEnhance)});
                        break;
                    default:
                        boolean customized = false;
                        // Fallback for biz types registered in
                        // CustomizeService.customizeMethodCache. Unlike the switch labels, the key
                        // is matched ignoring case, and the entry's requestClass value picks the
                        // type getRequest builds. Every match is sent to the shared customize
                        // service, and the loop stops at the first match in the map's iteration
                        // order.
                        for (Map.Entry<String, Map<String, Class>> entry : CustomizeService.customizeMethodCache.entrySet()) {
                            if (bizType.equalsIgnoreCase(entry.getKey())) {
                                customized = true;
                                bizResponse = (EBResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "customize", "customize", new Object[]{getRequest(entry.getValue().get("requestClass"), data, ebRequestEnhance)});
                                break;
                            }
                        }
                        // An unmatched biz type throws here and is turned into a BIZ_ERROR
                        // response by the catch below, not a security error.
                        if (!customized) {
                            throw new EBBaseException(ResManager.loadKDString("未知的业务类型。", "EBGateway_1", "ebg-aqap-mservice", new Object[0]));
                        }
                        break;
                }
            } catch (Throwable e) {//业务处理出现异常时在此捕获
                // Catches any failure during dispatch, including unknown biz types and getRequest
                // parse errors. The exception's message and stack trace are wrapped as an
                // EBException marked serviceException on bizResponse, and an empty EBResponse is
                // created when dispatch never produced one.
                response = new EBServiceResponse();
                response.setVersion(request.getVersion());
                response.setResponseCode(EBResponseCode.BIZ_ERROR.getResponseCode());
                response.setResponseMsg(EBResponseCode.BIZ_ERROR.getResponseMessage());
                EBException ebException = new EBException();
                ebException.setMessage(e.getMessage());
                ebException.setInnerException("serviceException");
                if (bizResponse == null)
                    bizResponse = new EBResponse();
                ebException.setParams(EBExceiptionUtil.stackTrace(e.getStackTrace()));
                bizResponse.setException(ebException);

                // This block encrypts a BIZ_ERROR response, but execution then continues to the
                // common code below, which builds a new response from bizResponse; the
                // serviceException marker routes that one to BIZ_ERROR with the message appended.
                responseData = JsonUtil.toJsonLine(bizResponse);
                setContextResponse();
                logger.infoResponse("响应结果：\n{}", CommonUtils.prettyJson(responseData));
                response.setData(responseData);
                EBFrontUtil.encryptResponse(request, response);
            }

            // The response code is derived only from bizResponse's exception. No exception gives
            // BIZ_SUCCESS, while preException gives BASE_ERROR and serviceException gives
            // BIZ_ERROR, each with the exception message after a comma. Any other innerException
            // passes through the exception's own errorCode and message, and a null innerException
            // gives DUBBO_ERROR. Example: a service failure with message timeout yields BIZ_ERROR
            // and the BIZ_ERROR text followed by ,timeout.
            response = new EBServiceResponse();
            response.setVersion(request.getVersion());
            String responseCode = null, responseMsg = null;
            if (Objects.isNull(bizResponse.getException())) {
                //成功
                responseCode = EBResponseCode.BIZ_SUCCESS.getResponseCode();
                responseMsg = EBResponseCode.BIZ_SUCCESS.getResponseMessage();
            } else {
                EBException ebException = bizResponse.getException();
                //处理内层异常,然后返回的失败信息
                if (ebException.getInnerException() != null) {
                    if (ebException.getInnerException().equals("preException")) {
                        responseCode = EBResponseCode.BASE_ERROR.getResponseCode();
                        responseMsg = EBResponseCode.BASE_ERROR.getResponseMessage() + "," + ebException.getMessage();
                    } else if (ebException.getInnerException().equals("serviceException")) {
                        responseCode = EBResponseCode.BIZ_ERROR.getResponseCode();
                        responseMsg = EBResponseCode.BIZ_ERROR.getResponseMessage() + "," + ebException.getMessage();
                    } else {
                        responseCode = bizResponse.getException().getErrorCode();
                        responseMsg = bizResponse.getException().getMessage();
                    }
                } else {
                    responseCode = EBResponseCode.DUBBO_ERROR.getResponseCode();
                    responseMsg = EBResponseCode.DUBBO_ERROR.getResponseMessage();
                }

            }

            response.setResponseCode(responseCode);
            response.setResponseMsg(responseMsg);
            // The whole business response, including any exception, is serialized as the data; the
            // context is marked as a response before logging and encryption.
            responseData = JsonUtil.toJsonLine(bizResponse);
            setContextResponse();
            logger.infoResponse("响应结果：\n{}", CommonUtils.prettyJson(responseData));
            response.setData(responseData);
            EBFrontUtil.encryptResponse(request, response);
        } catch (Throwable e) {//在出现其他异常时返回这里
            // Any failure outside dispatch reaches here: tenant mismatch, throttling, time window,
            // signature, payload parse or blank data, and errors while building the response
            // above. The raw incoming JSON is logged at monitor level for diagnosis.
            logger.monitorInfo(String.format(ResManager.loadKDString("接收到业务请求：%s", "EBGateway_2", "ebg-aqap-mservice", new Object[0]), jsonMap));
            response = new EBServiceResponse();
            response.setVersion(request.getVersion());
            // All such failures share the SECURITY_ERROR code; the exception's own message is the
            // response message and also goes, with its stack trace, into the data.
            response.setResponseCode(EBResponseCode.SECURITY_ERROR.getResponseCode());
            response.setResponseMsg(e.getMessage());
            EBResponse ebResponse = new EBResponse();
            EBException ebException = new EBException();
            ebException.setErrorCode(EBResponseCode.SECURITY_ERROR.getResponseCode());
            ebException.setMessage(e.getMessage());
            ebException.setParams(EBExceiptionUtil.stackTrace(e.getStackTrace()));
            ebResponse.setException(ebException);
            responseData = JsonUtil.toJsonLine(ebResponse);
            // May run before any EBContext was stored, which is why setContextResponse tolerates a
            // missing context.
            setContextResponse();
            logger.monitorInfo(String.format(ResManager.loadKDString("响应业务请求报文：%s", "EBGateway_3", "ebg-aqap-mservice", new Object[0]), CommonUtils.prettyJson(responseData)));
            response.setData(responseData);
            EBFrontUtil.encryptResponse(request, response);
        }
        // Signing is applied to every response built above, success or failure, unless the
        // ignoreSign system property is true; it is independent of the ignoreCheckSign switch used
        // for verification.
        boolean isIgnoreSign = Boolean.parseBoolean(System.getProperty("ignoreSign"));
        if (!isIgnoreSign)
            EBFrontUtil.signResponse(response, request);
        // Only the BIZ_SUCCESS code counts as success. BASE_ERROR, BIZ_ERROR, DUBBO_ERROR,
        // SECURITY_ERROR and any pass-through code all produce errorCode fail, with the full
        // response still attached as data.
        if (response.getResponseCode().equals(EBResponseCode.BIZ_SUCCESS.getResponseCode())) {
            result.setErrorCode("success");
            result.setData(response);
            result.setSuccess(true);
        } else {
            result.setErrorCode("fail");
            result.setData(response);
            result.setSuccess(false);
        }
        // Elapsed time covers the whole call, including limiter waits of up to maxWaitTime seconds
        // each.
        long cost = System.currentTimeMillis() - currentMs;
        MDC.put("bussiness_type", "bussiness_process");

        logger.debug("API请求{},处理耗时：{}ms", request.getBizType(), cost);
        return result;
    }

    // Marks the stored EBContext as being in the response phase before response logging. The
    // NullPointerException catch covers the case where no context is available, so building the
    // response is not interrupted.
    private void setContextResponse() {
        // 获取不到Context时忽略
        try {
            EBContext.getContext().setType("response");
        } catch (NullPointerException e) {

        }
    }

    // Builds the typed request a business service expects. The cleaned payload is parsed into
    // requestClass, then the tenant, the log business and log request sequences, and the header
    // extData carrying the logger numbers are copied from the enhanced request into its header.
    // The parsed request must have a header, or the first setter throws; because this is called
    // inside the dispatch try, that failure becomes a BIZ_ERROR response.
    public static <T extends EBRequest> T getRequest(Class<T> requestClass, String data, EBRequestEnhance ebRequestEnhance) {
        T request = JsonUtil.json2Obj(data, requestClass);
        // 将增强请求中的租户及日志信息设置到请求头
        request.getHeader().setCustomId(ebRequestEnhance.getCustomId());
        request.getHeader().setLogBizSeqID(ebRequestEnhance.getLogBizSeqId());
        request.getHeader().setLogRequestSeqID(ebRequestEnhance.getLogRequestSeqId());
        request.getHeader().setExtData(ebRequestEnhance.getHeader().getExtData());
        return request;
    }

}
