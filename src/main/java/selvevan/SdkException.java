/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package selvevan;

/**
 * 异常
 */
public final class SdkException extends Exception {
    public SdkException(String msg) {
        super(msg);
    }
}
