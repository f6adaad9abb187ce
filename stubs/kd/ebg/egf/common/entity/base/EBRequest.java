// Replacement for the framework's business request.
package kd.ebg.egf.common.entity.base;

import lombok.Data;

@Data
public class EBRequest {

    private EBHeader header;
}
