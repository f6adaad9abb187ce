/*
 * Unchecked exception carrying only a message; callers need not declare it.
 */
package kd.ebg.aqap.common.framework.exception;

public class EBBaseException extends RuntimeException {

    public EBBaseException(String message) {
        super(message);
    }
}
