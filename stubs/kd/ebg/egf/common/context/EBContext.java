// Replacement for the framework's business context: the ids of the current call, bound to its thread.
package kd.ebg.egf.common.context;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class EBContext {

    private static final ThreadLocal<EBContext> current = new ThreadLocal<>();

    private long createTime;
    private String customID;
    private String logRequestSeqID;
    private String bizName;
    private String subBizName;
    private String bankVersionID;
    private String logBizSeqID;
    private String bizSeqID;
    private String requestSeqID;
    private String loggerBatchNo;
    private String loggerDetailNo;
    private String loggerBankNo;
    private String type;

    public static void setContext(EBContext context) {
        current.set(context);
    }

    public static EBContext getContext() {
        return current.get();
    }
}
