/* Stand-in for the ftp4j library (not served by any registry): hands on to commons-net's FTPClient
 * (passive mode, binary transfers). An upload can be aborted from another thread. */
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FTPClient {
    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
    private volatile OutputStream transfer;
    private volatile boolean aborted;

    public String[] connect(String host, int port) throws IOException {
        ftp.connect(host, port);
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            IOException refused = refused();
            ftp.disconnect();
            throw refused;
        }
        ftp.enterLocalPassiveMode();
        return ftp.getReplyStrings();
    }

    public void login(String username, String password) throws IOException {
        // In this stub every transfer is binary, while ftp4j by default chooses text or binary for
        // each file from its extension.
        if (!ftp.login(username, password) || !ftp.setFileType(FTP.BINARY_FILE_TYPE)) throw refused();
    }

    public boolean isConnected() {
        return ftp.isConnected();
    }

    public void changeDirectory(String path) throws IOException {
        if (!ftp.changeWorkingDirectory(path)) throw refused();
    }

    public String[] listNames() throws IOException {
        String[] names = ftp.listNames();
        if (names == null) throw refused();
        return names;
    }

    /** Stores the file under its own name in the current directory. */
    public void upload(File file, FTPDataTransferListener listener) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            aborted = false;
            transfer = ftp.storeFileStream(file.getName());
            if (transfer == null) throw refused();
            if (listener != null) listener.started();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (aborted) throw new IOException("aborted");
                    transfer.write(buffer, 0, n);
                    if (listener != null) listener.transferred(n);
                }
                transfer.close();
            } catch (IOException e) {
                if (aborted) {
                    if (listener != null) listener.aborted();
                    throw new IOException("upload aborted");
                }
                if (listener != null) listener.failed();
                throw e;
            }
            if (!ftp.completePendingCommand()) {
                if (listener != null) listener.failed();
                throw refused();
            }
            if (listener != null) listener.completed();
        } finally {
            transfer = null;
            in.close();
        }
    }

    /** Closes the data connection of the running upload, which then ends with aborted(). */
    public void abortCurrentDataTransfer(boolean sendAbortCommand) throws IOException {
        // sendAbortCommand is ignored and no ABOR is sent; only the data stream is closed, while
        // ftp4j sends ABOR when the flag is true.
        aborted = true;
        OutputStream running = transfer;
        if (running != null) running.close();
    }

    public void disconnect(boolean sendQuitCommand) throws IOException {
        try {
            // After an abort QUIT is skipped even when sendQuitCommand is true, and aborted stays
            // set until the next upload; ftp4j sends QUIT whenever the flag is true.
            if (sendQuitCommand && !aborted) ftp.logout();
        } finally {
            ftp.disconnect();
        }
    }

    /** The server refused a command. */
    private IOException refused() {
        return new IOException(ftp.getReplyString());
    }
}
