package standin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnotra.sysdk.main.BelnoTraGame;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in servers in-process on 127.0.0.1 and points the SDK's address settings at them. The SDK keeps
 * the first address it reads, so there is one server for the whole run: start() gives it fresh stand-ins (fresh
 * state) and puts it online, stop() puts it offline (every request then fails at the network level).
 */
public final class StandIns {

    private static StandInServer shared;

    public final StandInServer server;
    public final JueFengStandIn jueFeng;
    public final BelnotraStandIn belnotra;

    private StandIns() throws IOException {
        // shared is static, so locking on the class keeps two constructions from each starting a
        // server.
        synchronized (StandIns.class) {
            if (shared == null) {
                shared = new StandInServer().start();
            }
        }
        server = shared;
        jueFeng = new JueFengStandIn(server);
        belnotra = new BelnotraStandIn(server);
        // Undoes a previous stop(), which left the shared server offline.
        server.setOffline(false);
        // As on a device: Retrofit (and OkHttp) then take the Android platform and answer on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        // The URL is the same on every start, since the server is shared.
        System.setProperty("jf.base.url", server.url());
        System.setProperty("belnotra.base.url", server.url());
        System.setProperty("belnotra.app.base.url", server.url());
    }

    public static StandIns start() throws IOException {
        // a fresh start of the game: the floating ball an earlier game of this JVM left goes, as a game's onDestroy does
        BelnoTraGame.onDestroyed(RuntimeEnvironment.getApplication());
        return new StandIns();
    }

    public void stop() {
        try {
            server.setOffline(true);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, as answers come back from the network; the clock moves on
     * 50 ms a round, so that delayed steps (a screen that closes after a moment) come in their turn.
     */
    public static void await(BooleanSupplier condition) {
        // This is a wall-clock limit. With the 10 ms sleep, fewer than 3,000 rounds fit, so the
        // looper clock moves at most about 150 s.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // idleFor only moves the looper clock; the sleep lets real time pass for work
                // outside the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }
}
