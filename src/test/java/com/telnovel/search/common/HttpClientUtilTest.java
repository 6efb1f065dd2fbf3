/*
 * Tests the HTTP helper against an in-process JDK HttpServer on a loopback port. The server echoes
 * the method, raw query, Content-Type and body, separated by "|". The tests cover GET with and
 * without parameters, POST of a raw string, with headers and as a form, file download, a null body
 * and no file on a non-200 reply, and the connect timeout. The server starts once before all tests
 * and stops after them.
 */
package com.telnovel.search.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plain HTTP calls against a loopback server that answers with what it was sent.
 */
public class HttpClientUtilTest {

    private static HttpServer server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/missing")) {
                // Length -1 sends no body; /missing is the only path answered with a non-200
                // status.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // The body is read to end of stream and decoded as UTF-8 so that the echo matches
            // exactly what was sent.
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            // A missing query or header prints as "null", which is what the expected strings
            // contain.
            byte[] answer = (exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "|"
                    + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            // The length comes from the encoded bytes, so multi-byte characters are counted
            // correctly.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void getsAndPosts() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("q", "a b");
        params.put("n", "1");
        // Parameters are form-encoded in map order with the space as "+"; a GET sends no
        // Content-Type.
        assertEquals("GET|q=a+b&n=1|null|", HttpClientUtil.doGet(url + "/get", params).getContent());
        assertEquals("GET|null|null|", HttpClientUtil.doGet(url + "/get").getContent());

        // A raw string POST defaults to the form content type even for JSON, and the non-ASCII
        // character must round-trip unchanged.
        assertEquals("POST|null|application/x-www-form-urlencoded|{\"k\":\"值\"}",
                HttpClientUtil.doPost(url + "/post", "{\"k\":\"值\"}").getContent());
        assertEquals("POST|null|application/json|{}", HttpClientUtil.doPost(url + "/post", "{}",
                Collections.singletonMap("Content-Type", "application/json")).getContent());
        // A header map without Content-Type still gets the form type.
        assertEquals("POST|null|application/x-www-form-urlencoded|{}", HttpClientUtil.doPost(url + "/post", "{}",
                Collections.singletonMap("X-Trace", "1")).getContent());

        // A posted map becomes an encoded form body carried in the request body, not in the query.
        assertEquals("POST|null|application/x-www-form-urlencoded|q=a+b&n=1",
                HttpClientUtil.doPost(url + "/form", params).getContent());
    }

    @Test
    public void downloadsToAFile() throws Exception {
        File file = new File(Files.createTempDirectory("download").toFile(), "saved.txt");
        HttpClientUtil.download(url + "/file", file.getPath());
        // The file must hold exactly the response body.
        assertEquals("GET|null|null|", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void non200GivesNoContentAndNoFile() throws Exception {
        assertNull(HttpClientUtil.doGet(url + "/missing").getContent());
        assertNull(HttpClientUtil.doPost(url + "/missing", "{}").getContent());
        File file = new File(Files.createTempDirectory("download").toFile(), "none.txt");
        HttpClientUtil.download(url + "/missing", file.getPath());
        // On a non-200 reply, download creates no file at all.
        assertFalse(file.exists());
    }

    @Test(expected = ConnectTimeoutException.class, timeout = 20000)
    public void connectGivesUpAfterTheConnectTimeout() throws Exception {
        // A loopback server whose backlog is full takes no more connections; the test's
        // httpConfig.properties sets a connect timeout of 1 s.
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // The first socket fills the backlog of 1, so the helper's connect cannot complete; the 20
        // s test timeout bounds the wait if no exception comes.
        try (ServerSocket full = new ServerSocket(0, 1, loopback); Socket first = new Socket(loopback, full.getLocalPort());
                Socket second = new Socket(loopback, full.getLocalPort())) {
            HttpClientUtil.doGet("http://127.0.0.1:" + full.getLocalPort() + "/");
        }
    }
}
