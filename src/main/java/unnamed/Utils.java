/*
 * Small static helpers for reporting free memory, making ids, hashing strings and reading a stream
 * fully.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class Utils {
    private static int idCounter = 0;

    public static int getFreeMemoryKb() {
        return (int) (Runtime.getRuntime().freeMemory() / 1024);
    }

    /**
     * Mixes the seed's hash with a random long seeded from the clock plus a counter, so calls in
     * the same millisecond differ, and returns the sum in base 16.
     */
    public static String uniqueId(String seed) {
        long k = Math.abs(seed.hashCode());
        Random rng = new Random();
        rng.setSeed(System.currentTimeMillis() + idCounter);
        idCounter++;
        long r = Math.abs(rng.nextLong());
        return Long.toString(k + r, 16);
    }

    public static String hashString(String s) {
        return String.valueOf(s.hashCode());
    }

    /**
     * Returns null for a null stream; the stream is closed on success and on failure, and any
     * error is rethrown unchanged.
     */
    public static byte[] readAll(InputStream in) {
        try {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Throwable t) {
            try {
                in.close();
            } catch (IOException e) {
            }
            // The throw keyword only lets the method end without a return; sneakyThrow itself
            // raises t.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
