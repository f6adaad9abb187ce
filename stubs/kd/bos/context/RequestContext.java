// Stand-in for the host platform's request context: the tenant and client of the current thread's call, set by the host.
package kd.bos.context;

import lombok.Data;

@Data
public class RequestContext {

    private static final ThreadLocal<RequestContext> current = ThreadLocal.withInitial(RequestContext::new);

    private String tenantId;
    private String client;

    public static RequestContext get() {
        return current.get();
    }
}
