// Replacement for the framework's security refusal.
package kd.ebg.egf.common.exception;

public class EBSecurityException extends RuntimeException {

    public EBSecurityException(String message) {
        super(message);
    }
}
