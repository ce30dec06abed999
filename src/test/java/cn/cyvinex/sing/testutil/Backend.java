package cn.cyvinex.sing.testutil;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Comparator;

/**
 * Starts the backend replacement (stubs/backend/server.py) for the tests, on the port that surefire's
 * -Dsing.server names, with a fresh data folder under target/. It is left running until the JVM
 * exits. Robolectric loads each test class in its own class loader, so whether it runs is decided
 * by probing the port. Verification codes the server makes are appended to {@link #CODES}.
 */
public final class Backend {
    public static final int PORT = 18080;
    public static final File DATA = new File("target/backend-data");
    public static final File CODES = new File(DATA, "codes.log");

    private Backend() {
    }

    public static synchronized void ensureRunning() {
        clicksOn();
        // Robolectric's media player plays only media it was told about: the works this server
        // serves (the home feed plays them) are a minute long to it, unless a test says otherwise.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        if (answers()) {
            return;
        }
        try {
            if (DATA.exists()) {
                Files.walk(DATA.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
            DATA.mkdirs();
            final Process server = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", String.valueOf(PORT), "--data", DATA.getPath())
                    .redirectErrorStream(true).redirectOutput(new File(DATA.getParentFile(), "backend.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 200 && !answers(); i++) {
                if (!server.isAlive()) {
                    break;
                }
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend replacement did not start", e);
        }
        if (!answers()) {
            throw new IllegalStateException("backend replacement did not start, see target/backend.log");
        }
    }

    /** The last verification code the server made for this phone (it logs them, as it can't send an SMS). */
    public static String lastCode(String phone) throws IOException {
        String code = null;
        for (String line : Files.readAllLines(CODES.toPath())) {
            String[] parts = line.split(" ");
            if (parts[0].equals(phone)) {
                code = parts[1];
            }
        }
        return code;
    }

    /**
     * ButterKnife's click guard is one static flag that a click turns off and a post turns on again;
     * Robolectric drops that post when a test ends, so every test (each starts here) turns it on.
     */
    private static void clicksOn() {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
