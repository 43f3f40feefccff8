/*
 * Plain JUnit checks of three small utilities. Md5Utils returns lowercase hex MD5 digests of
 * strings, whole files and byte ranges of files, and returns null for a directory. PrioritizedTask
 * orders a PriorityQueue so that higher priorities come out first. DownloadInfo.equals matches by
 * URL, against either a String or another DownloadInfo.
 */
package app.util.digest;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.PriorityQueue;

import app.task.PrioritizedTask;
import download.task.model.DownloadInfo;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Md5UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void stringFileAndPartMd5OfKnownInput() throws Exception {
        // 70000 bytes of "a" is used as a multi-kilobyte input, with its known digest.
        String as = "a".repeat(70000), md5As = "0b21388e04a856f824a29c58d71c8d40";
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.string2MD5("abc"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Utils.string2MD5("a"));
        File whole = tmp.newFile(), framed = tmp.newFile();
        Files.write(whole.toPath(), as.getBytes());
        Files.write(framed.toPath(), ("x" + as + "yz").getBytes());
        assertEquals(md5As, Md5Utils.getFileMD5(whole));
        // A directory cannot be read as a file, and the digest comes back null.
        assertNull(Md5Utils.getFileMD5(tmp.getRoot()));
        // The framed file is "x", then the 70000 "a"s, then "yz". Offset 1 with length 70000
        // covers exactly the "a"s and gives the same digest as the whole file.
        assertEquals(md5As, Md5Utils.getPartFileMd5(framed, 1, 70000));
        // Offset 70001 leaves only the two bytes "yz", so the requested length of 10 runs past the
        // end of the file.
        assertEquals("2151a2bc77807b81113febbf50c4bc95", Md5Utils.getPartFileMd5(framed, 70001, 10));
    }

    /**
     * Only getPriority is supplied here. The queue has no comparator, so the ordering comes from
     * PrioritizedTask itself.
     */
    private static PrioritizedTask task(int priority) {
        return new PrioritizedTask() {
            public void execute() {
            }

            public int getPriority() {
                return priority;
            }
        };
    }

    @Test
    public void higherPriorityTaskComesFirst() {
        PriorityQueue<PrioritizedTask> queue = new PriorityQueue<>();
        // Inserted as 2, 0, 5, 2, the tasks are polled as 5, 2, 2, 0.
        for (int p : new int[] {2, 0, 5, 2}) queue.add(task(p));
        for (int p : new int[] {5, 2, 2, 0}) assertEquals(p, queue.poll().getPriority());
    }

    @Test
    public void downloadInfoEqualsItsUrlAsStringOrInfo() {
        DownloadInfo a = new DownloadInfo(), b = new DownloadInfo();
        a.url = "http://h/a.apk";
        b.url = "http://h/a.apk";
        assertTrue(a.equals("http://h/a.apk"));
        assertTrue(a.equals(b));
        assertFalse(a.equals("http://h/b.apk"));
        b.url = "http://h/b.apk";
        assertFalse(a.equals(b));
    }
}
