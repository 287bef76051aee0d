package com.dormelio._log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Writes one line per update to a file, through a static writer shared by every instance.
 */
public class _Sync {
    private static final boolean DEBUG = false;
    private static final String TAG = "_Sync";

    public _Sync(String path) {
        try {
            // Opening truncates any existing file; an opening failure only prints the error.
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



    /**
     * Shared by all instances; each constructor replaces it.
     */
    public static OutputStreamWriter streamWriter = null;
    public static FileOutputStream outStream = null;

    void writeString(String string) {
        // The lock covers one instance, not the shared writer.
        synchronized (this) {
            try {
                // Writes are dropped when the file could not be opened.
                if (null != streamWriter) {
                    streamWriter.write(string);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
