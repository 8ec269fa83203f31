/* Stand-in for the ftp4j library (not served by any registry): see FTPClient. */
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {
    public FTPIllegalReplyException(String message) {
        super(message);
    }
}
