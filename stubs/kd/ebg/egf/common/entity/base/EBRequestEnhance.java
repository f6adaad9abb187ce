// Replacement for the framework's request as the gateway reads it: its body and the tenant and log ids it adds.
package kd.ebg.egf.common.entity.base;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class EBRequestEnhance extends EBRequest {

    private Body body;
    private String customId;
    private String logBizSeqId;
    private String logRequestSeqId;

    @Data
    public static class Body {
        private String batchSeqId;
    }
}
