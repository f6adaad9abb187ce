/*
 * The three public methods share one dispatch path through a single shared instance and its thread
 * pool. The caller's EBContext is handed to a pool thread, which invokes the business service
 * named by the given string as both service and method, while the caller at once gets a new
 * EBResponse holding just the request's header.
 */
package kd.ebg.aqap.mservice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.entity.base.EBResponse;
import kd.ebg.egf.common.log.EBGLogger;

// 付款类业务异步受理: 立即应答, 在后台线程中调用业务服务
public class EBAsyncServiceImpl {

    private static final EBAsyncServiceImpl instance = new EBAsyncServiceImpl();
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(EBAsyncServiceImpl.class);

    /**
     * Daemon threads do not keep the JVM running, and the ebg-async name marks their log lines.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ebg-async");
        thread.setDaemon(true);
        return thread;
    });

    public static EBAsyncServiceImpl getInstance() {
        return instance;
    }

    public EBResponse pay(PayRequest request) {
        return dispatch("pay", request);
    }

    public EBResponse overseaPay(OverseaPayRequest request) {
        return dispatch("overseaPay", request);
    }

    public EBResponse linkpay(LinkPayRequest request) {
        return dispatch("linkpay", request);
    }

    private EBResponse dispatch(String service, EBRequest request) {
        EBContext context = EBContext.getContext();
        executor.execute(() -> {
            // The context read on the caller's thread is installed here so the service call sees
            // it.
            EBContext.setContext(context);
            try {
                DispatchServiceHelper.invokeBizService("ebg", "aqap", service, service, new Object[]{request});
            } catch (Throwable e) {
                // Failures are only logged with their message; the caller already has its answer
                // and is not told.
                logger.info("异步业务{}处理失败: {}", service, e.getMessage());
            } finally {
                // Reset because the cached pool reuses threads for later tasks.
                EBContext.setContext(null);
            }
        });
        EBResponse response = new EBResponse();
        response.setHeader(request.getHeader());
        return response;
    }
}
