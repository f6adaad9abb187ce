// Stand-in for the host platform's web-API server: starts the Spring context over kd.ebg and serves
// EBGateway on 127.0.0.1; tenant and client come from the X-Tenant-Id and X-Client headers.
package kd.bos.webapi;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import kd.bos.context.RequestContext;
import kd.ebg.aqap.mservice.EBGateway;

public class WebApiHost {

    public static void main(String[] args) throws IOException {
        new AnnotationConfigApplicationContext("kd.ebg");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("ebg.port", 8080)), 0);
        server.createContext("/", exchange -> {
            RequestContext.get().setTenantId(exchange.getRequestHeaders().getFirst("X-Tenant-Id"));
            RequestContext.get().setClient(exchange.getRequestHeaders().getFirst("X-Client"));
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = JSON.toJSONBytes(EBGateway.getInstance().doCustomService(JSON.parseObject(body)));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }
}
