/* Stand-in for the ftp4j library (not served by any registry): see FTPClient. */
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {
    public FTPAbortedException(String message) {
        super(message);
    }
}
