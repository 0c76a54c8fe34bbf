/*
 * Checked exception with no message or cause, declared by Model.setFtp.
 */
package exceptions;

public class WrongUrlException extends Exception {

    public WrongUrlException() {
    }
}
