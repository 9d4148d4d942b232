/*
 * Unchecked exception reporting a singular matrix, with an optional message; throws clauses need
 * not list it.
 */
package zalbero.aoi.vecmath;

public class SingularMatrixException extends RuntimeException {

    public static final long serialVersionUID = 1L;

    public SingularMatrixException() {}

    public SingularMatrixException(String message) {
        super(message);
    }

}
