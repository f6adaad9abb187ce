/*
 * Produces sequence strings: an 18-digit increasing number and a dash-free random UUID.
 */
package kd.ebg.aqap.common.core.utils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class Sequence {

    private static final AtomicLong last = new AtomicLong();

    // 毫秒时间戳后补5位, 进程内严格递增
    public static String gen18Sequence() {
        // Calls within one millisecond add 1 to the last value, so values stay unique across
        // threads.
        return String.valueOf(last.updateAndGet(prev -> Math.max(prev + 1, System.currentTimeMillis() * 100000)));
    }

    public static String genSequence() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
