/*
 * Drives each log writer through its constructor with a path, one or more update calls and stop,
 * then reads the file back as UTF-8 and compares the whole text. The first test seeds every file
 * with an earlier run's line, so the expected text shows that line replaced. The second uses two
 * separate writers on one path to show lines pile up across runs.
 */
package com.dormelio._log;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogWritersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachWriterWritesItsLinesToTheGivenPath() throws Exception {
        File db = old("db.txt"), raw = old("raw.txt"), sync = old("sync.txt");
        _DB dbLog = new _DB(db.getPath());
        dbLog.update("INSERT 1");
        dbLog.update("INSERT 2");
        dbLog.stop();
        _Raw rawLog = new _Raw(raw.getPath());
        rawLog.update(12, 3, 40);
        rawLog.stop();
        _Sync syncLog = new _Sync(sync.getPath());
        syncLog.update("sync end");
        syncLog.stop();
        assertEquals("INSERT 1\nINSERT 2\n", text(db));
        // Three ints come back joined by ", " on a single line ending in a newline.
        assertEquals("12, 3, 40\n", text(raw));
        assertEquals("sync end\n", text(sync));
    }

    @Test
    public void sleepLogAppendsToAnExistingFile() throws Exception {
        // No seed here: sleep.txt starts absent, so the first writer creates it.
        File sleep = new File(folder.getRoot(), "sleep.txt");
        _Sleep first = new _Sleep(sleep.getPath());
        first.update("2018-03-12 10:07:42", 1, 42, 7, 3);
        first.stop();
        // A new writer on the same path must keep the line already there.
        _Sleep second = new _Sleep(sleep.getPath());
        second.update("2018-03-12 10:08:42", 2, 12345, 0, 5);
        second.stop();
        // Expected columns follow ", %5d" after the second field, for example 42 becomes "   42"
        // and 12345 fills all five places; the second field is not padded.
        assertEquals("2018-03-12 10:07:42, 1,    42,     7,     3\n"
                + "2018-03-12 10:08:42, 2, 12345,     0,     5\n", text(sleep));
    }

    /** A file with an earlier run's line, which these writers replace. */
    private File old(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        // An appending writer would leave this line in front of the expected text and fail the
        // assertions.
        Files.write(file.toPath(), "earlier run\n".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String text(File file) throws Exception {
        // Decodes as UTF-8, the same charset old() used for the seed.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
