/*
 * Checks that Stat reads /proc stat data correctly. One test reads the name of the running JVM
 * process, and the other reads the real-time priority from a made-up stat line.
 */
package pl.zenteno.android.processes.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatTest {

    @Test
    public void readsTheNameOfTheTestProcess() throws Exception {
        // On Linux, /proc/self links to the directory of the current process, so its canonical
        // name is the pid.
        int pid = Integer.parseInt(new File("/proc/self").getCanonicalFile().getName());
        // The comm file ends with a newline, so it is trimmed before the names are compared.
        String comm = new String(Files.readAllBytes(new File("/proc/self/comm").toPath())).trim();
        assertEquals(comm, Stat.forPid(pid).getName());
    }

    @Test
    public void rtPriorityIsTheFortiethField() throws Exception {
        // Builds "1 (sh) 3 4 … 52", where each field after the name holds its own 1-based
        // position. A result of 40 therefore proves that the 40th field was read.
        StringBuilder line = new StringBuilder("1 (sh)");
        for (int field = 3; field <= 52; field++) line.append(' ').append(field);
        File file = File.createTempFile("stat", null);
        Files.write(file.toPath(), line.toString().getBytes());
        assertEquals(40, new Stat(file.getPath()).getRtPriority());
        file.delete();
    }
}
