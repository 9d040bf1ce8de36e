/*
 * Test helper that runs one shared AdServer per JVM, routes plain HTTP through it using the proxy
 * system properties, and initialises the SDK. await polls the Robolectric main looper until a
 * condition holds. awaitRequest builds on await to wait for a request URL that contains every
 * given fragment, which needs start to have set the shared server first.
 */
package com.dorrodor;

import com.dorrodor.config.SDKConfig;
import com.dorrodor.init.SdkInit;
import com.dorrodor.stubs.AdServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Starts the stand-in ad server in-process on a free port and points the JVM's HTTP proxy at it. */
public final class TestServer {
    private static AdServer server;

    private TestServer() {
    }

    public static synchronized AdServer start() throws IOException {
        if (server == null) {
            // Port 0 lets the server choose a free port, which is read back through port(); the
            // server is given the stubs directory.
            server = new AdServer(0, new File("stubs")).start();
        }
        // Set on every call, not only when the server is first created.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Starts the server and initialises the SDK once per JVM, as a host app does in Application.onCreate. */
    public static AdServer initSdk() throws IOException {
        AdServer s = start();
        SdkInit.init(RuntimeEnvironment.getApplication(),
                new SDKConfig.Buillder().setAppKey("test-key").setIc_luncher(1).build());
        return s;
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean await(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Idling runs any work posted to the main thread, such as SDK callbacks, before the
            // condition is checked.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits until a request whose URL contains every part has arrived; returns it, or null. */
    public static String awaitRequest(long timeoutMillis, final String... parts) throws Exception {
        final String[] found = new String[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String url : server.received()) {
                    boolean all = true;
                    for (String part : parts) {
                        // Every part must appear somewhere in the URL, in any order: for example,
                        // parts "adsid=555&" and "type=click" match
                        // "/stats.php?adsid=555&...&type=click".
                        all &= url.contains(part);
                    }
                    if (all) {
                        found[0] = url;
                        return true;
                    }
                }
                return false;
            }
        }, timeoutMillis);
        // Stays null if await timed out, and the tests assert against that.
        return found[0];
    }
}
