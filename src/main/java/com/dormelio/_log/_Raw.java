package com.dormelio._log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Writes comma-separated time, state and value lines to a file, through a static writer shared
 * across instances.
 */
public class _Raw {
    private static final boolean DEBUG = false;
    private static final String TAG = "_Raw";

    public _Raw(String path) {
        try {
            // Truncates any existing file; if opening fails, only the stack trace is printed and
            // later writes are skipped.
            // The earlier instance's writer is closed first, so its lines reach its file, and a
            // failed open below leaves no writer rather than writing into that file.
            if (null != streamWriter) {
                streamWriter.close();
            }
            streamWriter = null;
            outStream=new FileOutputStream(path);
            streamWriter = new OutputStreamWriter(outStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void update(int time, int state, int x) {
        // Example: time 12, state 3, value 40 writes "12, 3, 40".
        writeString(time + ", " + state + ", " + x  + "\n");
    }

    public void stop() {

        // The lock is per instance although the writer is shared by all instances.
        synchronized (this) {
            if (null != streamWriter) {
                try {
                    streamWriter.flush();
                    streamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    public static OutputStreamWriter streamWriter = null;
    public static FileOutputStream outStream = null;

    void writeString(String string) {
        synchronized (this) {
            try {
                // A null writer means the file never opened, so the line is dropped.
                if (null != streamWriter) {
                    streamWriter.write(string);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
