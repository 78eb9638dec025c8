package com.hihonor.intellianalytics.unifiedaccess.auth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud gateway's sign-in (a server that can't be had), on the loopback address at an ephemeral
 * port; the unified access SDK is pointed at it by its own setting, the system property intelli_cloud_access_url
 * (AccessUrlManager). It answers the requests AuthByPki sends: /aicloud/auth/v1/challenge/get gives a new challenge;
 * /aicloud/auth/v1/token/get and /aicloud/auth/v2/token/get check the signature (x-trace-id, timestamp, and for v2
 * x-udid and an issued challenge) against the key certificate of the request's chain, and grant the token
 * "token-" + x-app-pkg + "-" + x-trace-id, valid for an hour; a request that fails the check is refused (code
 * 101103100201, no token). The cloud's other services that a test stands in for answer at the same address
 * (serve).
 */
public final class SignInGateway {
    private final HttpServer server;

    private final Set<String> challenges = ConcurrentHashMap.newKeySet();

    private SignInGateway(HttpServer server) {
        this.server = server;
    }

    /** Starts the gateway; its address is url(). */
    public static SignInGateway start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        SignInGateway gateway = new SignInGateway(server);
        server.createContext("/aicloud/auth/", gateway::answer);
        server.start();
        return gateway;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Has the gateway's address answer the requests under path with handler (another cloud service). */
    public void serve(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        try {
            if (path.endsWith("/challenge/get")) {
                String challenge = UUID.randomUUID().toString();
                challenges.add(challenge);
                answer = new JSONObject().put("code", "0").put("data", challenge).toString();
            } else {
                answer = token(exchange, path.contains("/v2/"), new JSONObject(body));
            }
        } catch (JSONException e) {
            answer = "{\"code\":\"400\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String token(HttpExchange exchange, boolean v2, JSONObject request) throws JSONException {
        String traceId = exchange.getRequestHeaders().getFirst("x-trace-id");
        String app = exchange.getRequestHeaders().getFirst("x-app-pkg");
        String challenge = request.optString("challenge", "");
        String plain = traceId + request.optString("timestamp");
        if (v2) {
            plain += exchange.getRequestHeaders().getFirst("x-udid") + challenge;
        }
        boolean signed = (!v2 || challenges.remove(challenge)) && app != null
                && verifies(request.optString("chain"), plain, request.optString("sign"));
        if (!signed) {
            return new JSONObject().put("code", "101103100201").toString();
        }
        JSONObject data = new JSONObject().put("accessToken", "token-" + app + "-" + traceId).put("expiresIn", 3600);
        return new JSONObject().put("code", "0").put("data", data).toString();
    }

    /** Whether sign is the signature of plain by the key of the chain's first certificate. */
    private static boolean verifies(String chain, String plain, String sign) {
        try {
            String first = chain.split(";")[0].replace("-----BEGIN CERTIFICATE-----", "")
                    .replace("-----END CERTIFICATE-----", "");
            Certificate certificate = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(first)));
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(certificate.getPublicKey());
            signature.update(plain.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getMimeDecoder().decode(sign));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
