/*
 * Unchecked exception reporting a size mismatch, with an optional message; as a RuntimeException,
 * callers need not declare or catch it.
 */
package zalbero.aoi.vecmath;

public class MismatchedSizeException extends RuntimeException {

    public static final long serialVersionUID = 1L;

    public MismatchedSizeException() {}

    public MismatchedSizeException(String message) {
        super(message);
    }

}
