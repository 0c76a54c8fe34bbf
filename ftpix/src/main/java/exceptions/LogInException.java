/*
 * Checked exception with no message or cause, declared by Model.setFtp.
 */
package exceptions;

public class LogInException extends Exception{

    public LogInException(){

    }

}
