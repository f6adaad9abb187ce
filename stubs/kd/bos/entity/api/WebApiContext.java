// Stand-in for the host platform's web-API call context.
package kd.bos.entity.api;

public class WebApiContext {
}
