package standin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Starts the stand-in servers in-process on 127.0.0.1 and points the SDK's address settings at them. */
public final class StandIns {

    public final StandInServer server;
    public final JueFengStandIn jueFeng;

    private StandIns() throws IOException {
        server = new StandInServer();
        jueFeng = new JueFengStandIn(server);
        server.start();
        System.setProperty("jf.base.url", server.url());
    }

    public static StandIns start() throws IOException {
        return new StandIns();
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as answers come back from the network. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }
}
