/* Stand-in for the ftp4j library (not served by any registry): upload progress, called on the uploading
 * thread: started, transferred(bytes)*, then one of completed / failed / aborted. */
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
    void started();

    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
