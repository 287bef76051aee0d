package com.dormelio._log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Writes whole lines to a file; the writer is static, so every instance shares whichever one the
 * last constructor opened.
 */
public class _DB {
    private static final boolean DEBUG = false;
    private static final String TAG = "_DB";

    public _DB(String path) {
        try {
            // Opening truncates any existing file at this path; on failure the error is printed
            // and the writer stays null.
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

    public void update(String str) {
        writeString(str + "\n");
    }

    public void stop() {

        // Locks this instance only, while the writer is static, so two instances do not exclude
        // each other.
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
                // Writes are skipped quietly when no file could be opened.
                if (null != streamWriter) {
                    streamWriter.write(string);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
