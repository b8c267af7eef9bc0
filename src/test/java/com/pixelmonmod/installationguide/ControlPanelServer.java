/*
 * JUnit rule used around each test. It makes AsyncTask work run inline and starts a local
 * HttpServer that answers every request with the current page, then stops the server afterwards.
 * Tests must set page before launching an activity, because the handler reads it afresh on each
 * request.
 */
package com.pixelmonmod.installationguide;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Serves {@link #page} on the port of R.string.pageControlPanel while a test runs, and runs each
 * AsyncTask at once on the thread that executes it, so its result waits on the main looper.
 */
public class ControlPanelServer extends ExternalResource {

    public String page;
    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.pageControlPanel));
        // Only the port of the configured URL is used; the server binds localhost, and the "/"
        // context catches every path.
        server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        server.createContext("/", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
