// Stand-in for the host platform's language resources: answers the text itself.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resId, String system, Object... args) {
        return text;
    }
}
