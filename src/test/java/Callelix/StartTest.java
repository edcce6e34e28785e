/*
 * Checks start-up: the three tabs, the organism's chromosome list with an empty first entry, the
 * twelve annotation rows, and that no notification appears. It also checks that a VM version with
 * a bare major number still starts and filters, and that a bad number in the annotation data is
 * reported with its cause.
 */
package Callelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JTabbedPane;

import org.junit.Test;

public class StartTest extends GuiTest {

    @Test
    public void startsWithTheOrganismOfThePreferences() throws Exception {
        JTabbedPane tabs = onEdt(() -> find(pod, JTabbedPane.class));
        assertEquals("Sets", tabs.getTitleAt(0));
        assertEquals("Filter", tabs.getTitleAt(1));
        assertEquals("Preprocess", tabs.getTitleAt(2));
        // The empty first entry lets chromosome numbers 1 to 3 index the names directly.
        assertArrayEquals(new String[]{"", "I", "II", "III"}, podCore.pData.organism.chrNu);
        assertEquals(12, podCore.te.getAllRowCount());
        assertEquals("I", podCore.chrField.getText());
        assertNull(find(NotificationFrame.class));
    }

    // Issue 19: a VM version of a major number alone, as in a first release build, starts the program and its filter
    @Test
    public void startsOnAVmVersionOfAMajorNumberAlone() throws Exception {
        closeWindows();
        String v = System.getProperty("java.vm.version");
        // 21+35 has no dotted minor part; the finally block puts back the real value for later
        // tests.
        System.setProperty("java.vm.version", "21+35");
        try {
            onEdt(() -> { podCore.main(new String[0]); return null; });
            pod = waitForWindow(podCore.class);
            assertNull(find(NotificationFrame.class));
            onEdt(() -> { find(pod, JTabbedPane.class).setSelectedIndex(1); return null; });
            waitUntil("the columns to filter", () -> podCore.filterPanel.columnList.getItemCount() == 6);
            onEdt(() -> {
                podCore.filterPanel.columnList.setSelectedItem("Chromosome");
                podCore.filterPanel.patternT.setText("II");
                return press(podCore.filterPanel, "Filter");
            });
            assertEquals(4, podCore.te.getAllRowCount());
        } finally {
            System.setProperty("java.vm.version", v);
        }
    }

    // Issue 19: a fault while starting is named in the notification
    @Test
    public void aFaultWhileStartingIsNamed() throws Exception {
        closeWindows();
        // The word sixty stands where the annotation data file needs a number.
        write("data/" + ORGANISM + "_" + ANNOTATION + ".adata", "chr\tI\tsixty\n");
        onEdt(() -> new podCore());
        NotificationFrame n = waitForWindow(NotificationFrame.class);
        // The notification must carry the parse failure's own message.
        assertTrue(n.message, n.message.contains("For input string: \"sixty\""));
    }
}
