/*
 * Checked exception with no message or cause, declared by Model.setFtp.
 */
package exceptions;

public class LogOutException extends Exception{

    public LogOutException(){

    }

}
