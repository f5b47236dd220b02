/*
 * Base for tests that talk to the stub PlayerServer: the server starts before each test on the
 * port of the configured apiUrl, serves from stubs/data, and stops after the test.
 */
package com.melrizo.player;

import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

import stub.PlayerServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected PlayerServer server;

    @Before
    public void startServer() throws IOException {
        server = PlayerServer.start(Uri.parse(App.getInstance().config.apiUrl).getPort(), new File("stubs/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls condition until it returns non-null, idling the main looper and sleeping 10 ms per
     * try; after 1000 tries, about 10 seconds, the assertion fails.
     */
    protected static <T> T await(Supplier<T> condition) throws InterruptedException {
        T value;
        for (int i = 0; (value = condition.get()) == null && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(value);
        return value;
    }
}
