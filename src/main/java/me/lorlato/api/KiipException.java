package me.lorlato.api;

/**
 * An error that Kiip reports for a request, with the service's code.
 */
public class KiipException extends Exception {
    private final int code;

    public KiipException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
