// Replacement for the framework's exception helper.
package kd.ebg.egf.common.exception;

import java.util.Arrays;
import java.util.stream.Collectors;

public class EBExceiptionUtil {

    public static String stackTrace(StackTraceElement[] elements) {
        return Arrays.stream(elements).map(String::valueOf).collect(Collectors.joining("\n"));
    }
}
