// Replacement for the framework's MDC helper: the current EBContext's ids in the log context.
package kd.ebg.egf.common.log;

import java.util.List;

import org.slf4j.MDC;

import kd.ebg.egf.common.context.EBContext;

public class MDCUtil {

    private static final List<String> keys = List.of("customID", "bizName", "logBizSeqID", "logRequestSeqID",
            "bankVersionID", "bussiness_type");

    public static void initMDC() {
        EBContext context = EBContext.getContext();
        MDC.put("customID", context.getCustomID());
        MDC.put("bizName", context.getBizName());
        MDC.put("logBizSeqID", context.getLogBizSeqID());
        MDC.put("logRequestSeqID", context.getLogRequestSeqID());
    }

    public static void clearBussinessMDC() {
        keys.forEach(MDC::remove);
    }
}
