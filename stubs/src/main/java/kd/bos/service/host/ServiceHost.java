// Stand-in for the platform host: runs hspp.sql and the upgrade step after it, then serves the two
// micro-services (POST /<interface>/<method>, a JSON array of arguments) and the OpenAPI controller
// (GET, query parameters bound by name) over HTTP on 127.0.0.1, port from system property hspp.port.
package kd.bos.service.host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hspp.mservice.HSPPService;
import kd.swc.hspp.mservice.SalarySlipServiceImpl;
import kd.swc.hspp.mservice.api.IHSPPService;
import kd.swc.hspp.mservice.api.ISalarySlipService;
import kd.swc.hspp.mservice.openapi.controller.SalarySlipController;
import kd.swc.hspp.mservice.update.SalarySlipPWUpdateService;

public class ServiceHost {

    /** "POST /IHSPPService/releaseSalary" or "GET /hspp_salaryslip/getSalarySlipDetail" to its method. */
    private static final Map<String, Method> ROUTES = new HashMap<>();

    private static final Map<Class<?>, Class<?>> IMPLEMENTATIONS = new HashMap<>();

    public static void main(String[] args) throws IOException {
        runSchema();
        UpgradeResult upgrade = new SalarySlipPWUpdateService().afterExecuteSqlWithResult("1.0", "1", SWCConstants.HSPP_ROUETE, "hspp.sql");
        if (!upgrade.isSuccess()) {
            System.err.println("upgrade step failed: " + upgrade.getErrorInfo());
        }
        route(IHSPPService.class, HSPPService.class);
        route(ISalarySlipService.class, SalarySlipServiceImpl.class);
        IMPLEMENTATIONS.put(SalarySlipController.class, SalarySlipController.class);
        String base = SalarySlipController.class.getAnnotation(ApiMapping.class).value();
        for (Method method : SalarySlipController.class.getMethods()) {
            ApiGetMapping mapping = method.getAnnotation(ApiGetMapping.class);
            if (mapping != null) {
                ROUTES.put("GET " + base + "/" + mapping.value(), method);
            }
        }
        int port = Integer.getInteger("hspp.port", 8080);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ServiceHost::handle);
        server.start();
        System.out.println("hspp serving on http://127.0.0.1:" + port);
    }

    public static void runSchema() {
        for (String sql : read(ServiceHost.class.getResourceAsStream("/hspp.sql")).split(";")) {
            if (!sql.trim().isEmpty()) {
                SWCDbUtil.execute(SWCConstants.HSPP_ROUETE, sql, new Object[0]);
            }
        }
    }

    private static void route(Class<?> service, Class<?> implementation) {
        IMPLEMENTATIONS.put(service, implementation);
        for (Method method : service.getMethods()) {
            ROUTES.put("POST /" + service.getSimpleName() + "/" + method.getName(), method);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object result;
        Method method = ROUTES.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        try {
            if (method == null) {
                status = 404;
                result = Collections.singletonMap("error", "no such route");
            } else {
                Object target = IMPLEMENTATIONS.get(method.getDeclaringClass()).getDeclaredConstructor().newInstance();
                result = method.invoke(target, arguments(exchange, method));
            }
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            status = 500;
            result = Collections.singletonMap("error", String.valueOf(cause));
        }
        byte[] body = JSON.toJSONString(result, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Object[] arguments(HttpExchange exchange, Method method) throws IOException {
        Object[] arguments = new Object[method.getParameterCount()];
        if ("GET".equals(exchange.getRequestMethod())) {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = query.get(method.getParameters()[i].getName());
            }
        } else if (arguments.length > 0) {
            JSONArray values = JSON.parseArray(read(exchange.getRequestBody()));
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = JSON.parseObject(JSON.toJSONString(values.get(i)), method.getGenericParameterTypes()[i], Feature.SupportNonPublicField);
            }
        }
        return arguments;
    }

    private static String read(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
