// Replacement for the framework's business response.
package kd.ebg.egf.common.entity.base;

import lombok.Data;

@Data
public class EBResponse {

    private EBHeader header;
    private EBException exception;
}
