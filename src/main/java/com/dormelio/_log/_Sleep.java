package com.dormelio._log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Writes one line per sample to a file, keeping earlier content when the file already exists.
 */
public class _Sleep {
    private static final boolean DEBUG = false;
    private static final String TAG = "_Sleep";

    public _Sleep(String path) {

        try {
            // The earlier instance's writer is closed first, so its lines reach its file, and a
            // failed open below leaves no writer rather than writing into that file.
            if (null != streamWriter) {
                streamWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        streamWriter = null;
        File file = new File(path);
        // Append to an existing log, otherwise create a new one
        if (file.exists()) {
            try {

                // The append flag keeps lines written by earlier runs rather than truncating the
                // file.
                outStream = new FileOutputStream(file,true);
                streamWriter = new OutputStreamWriter(outStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A new file is created here; any failure leaves the shared static writer null.
                outStream=new FileOutputStream(path);
                streamWriter = new OutputStreamWriter(outStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void update(String date, int x, int y, int z, int state) {
        // The last three values are right-aligned to five characters, e.g. 42 becomes three spaces
        // then 42, so the columns line up.
        writeString(date + ", " + x + ", " + String.format("%5s", y)+ ", " + String.format("%5s", z)+ ", " + String.format("%5s", state)  + "\n");
    }

    public void stop() {

        // Synchronizes on this instance even though the streams are static and shared.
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
     * Static, so a newer instance replaces the writer used by older ones.
     */
    public static OutputStreamWriter streamWriter = null;
    public static FileOutputStream outStream = null;

    void writeString(String string) {
        synchronized (this) {
            try {
                if (null != streamWriter) {
                    streamWriter.write(string);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
