// Replacement for the framework's string helper: commons-lang3's.
package kd.ebg.egf.common.utils.string;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
