/*
 * Keeps one ftp4j FTPClient in mClient across calls. initFtp must succeed before checkFileExist or
 * upload, and both of those first change the server's working directory. abort stops a transfer
 * that upload is running, and disConnect ends the session. Every failure is logged and reported as
 * false rather than thrown.
 */
package com.fenberen.phone.utils;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.util.Arrays;

/**
 * FTP session with the TV box (ftp4j): log in, check whether a file is already there, upload with
 * progress, abort and close. All calls block, so they run off the main thread.
 */
public class FtpUtil {
    private FTPClient mClient;

    /** Connects and logs in; false when either fails. A previous session is closed first. */
    public boolean initFtp(String host, int port, String user, String pass) {
        // Closing first means a repeated call never leaves an earlier session open; a new client
        // is created even if connecting then fails, so mClient is non-null after the first call.
        disConnect();
        mClient = new FTPClient();
        try {
            mClient.connect(host, port);
            mClient.login(user, pass);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** True when dir holds a file called name. */
    public boolean checkFileExist(String dir, String name) {
        try {
            mClient.changeDirectory(dir);
            // Only the names directly in dir are compared, with an exact, case-sensitive match.
            return Arrays.asList(mClient.listNames()).contains(name);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Uploads the local file into remoteDir; the listener gets the transfer events. */
    public boolean upload(String localPath, String remoteDir, FTPDataTransferListener listener) {
        try {
            mClient.changeDirectory(remoteDir);
            // The file keeps its local name on the server; ftp4j reports started, transferred,
            // completed, aborted or failed to the listener.
            mClient.upload(new File(localPath), listener);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Stops a running transfer. */
    public void abort() {
        if (mClient == null) {
            return;
        }
        try {
            // true sends the ABOR command to the server rather than only closing the data
            // connection.
            mClient.abortCurrentDataTransfer(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disConnect() {
        if (mClient == null || !mClient.isConnected()) {
            return;
        }
        try {
            // true sends QUIT first, so the server sees a normal logout.
            mClient.disconnect(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
