/*
 * Exercises saving and reopening a session through the File menu of the podCore window that the
 * tests drive. saveAs builds a known state and writes it to s1: two data sets with the second
 * drawn as "p", two loaded gene sets, and a window on chromosome II at 5-20 kb. restart then
 * replaces the window with a fresh one, and open loads a file back, so the tests call them in that
 * order and read the restored state from podCore's static fields. The last test checks that Save
 * asks for a file only while no session name is set, and that a cancelled dialog writes nothing.
 */
package Callelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.swing.JFileChooser;

import org.junit.Test;

/** File > Save session as, Open session and Save session. */
public class SessionTest extends GuiTest {
    final File s1 = new File("s1").getAbsoluteFile();

    /**
     * With chrID {0, 1, 2, 0}, the tests expect chromosome 2 to hold the second and third probes:
     * for v 5, positions 7000 and 9000 with intensities 6 and 7.
     */
    static dataContainer set(String name, double v) {
        dataContainer d = new dataContainer();
        d.setMName(name);
        d.setChrID(new int[]{0, 1, 2, 0});
        d.setPosID(new long[]{500, 7000, 9000});
        d.setStrandID(new int[]{1, -1, 1});
        d.setIntensID(new double[]{v, v + 1, v + 2});
        return d;
    }

    /** Two data sets, two gene sets, a window on II 5-20 kb; then Save session as "s1". */
    void saveAs() throws Exception {
        onEdt(() -> {
            podCore.pData.addDataContainer(set("a", 1));
            podCore.pData.addDataContainer(set("b", 5));
            // The "p" type on the second track is one of the values checked after reopening.
            podCore.pData.dPaneA.get(1).type = "p";
            return null;
        });
        click("Edit", "Load gene set");
        chooseFile(write("pos.txt", "II_6000_8000\nIII_9500_9000\n"));
        click("Edit", "Load gene set");
        chooseFile(write("names.txt", "FP2.02w\nFP2.03c\n"));
        waitUntil("two sets", () -> podCore.setPanel.sets.size() == 2);
        onEdt(() -> {
            podCore.chrField.setText("II");
            podCore.startField.setText("5");
            podCore.endField.setText("20");
            podCore.chrField.postActionEvent();
            return null;
        });
        // Deleting first makes the exists wait below pass only once this save has written the
        // file.
        s1.delete();
        click("File", "Save session as...");
        chooseFile(s1);
        waitUntil("the session file", s1::exists);
    }

    /** Starts the program afresh, as a new run would. */
    void restart() throws Exception {
        closeWindows();
        // Clearing the session name makes the new window start unsaved, so the title and Save
        // behaviour afterwards come from the opened file alone.
        podCore.sessionN = "";
        pod = onEdt(() -> {
            podCore p = new podCore();
            p.setSize(1400, 900);
            p.setVisible(true);
            return p;
        });
    }

    void open(File f) throws Exception {
        click("File", "Open session");
        chooseFile(f);
    }

    @Test
    public void openingASessionBringsItAllBack() throws Exception {
        saveAs();
        restart();
        // The fresh window starts without data sets, so everything counted after open comes from
        // s1.
        assertEquals(0, podCore.pData.dC.length);
        open(s1);
        waitUntil("the session", () -> pod.getTitle().equals("Callelix (s1)"));
        assertEquals(2, podCore.pData.dPaneA.size());
        assertEquals(2, podCore.dPane.getComponentCount());
        assertEquals("b", podCore.pData.dC[1].mName);
        assertArrayEquals(new double[]{6, 7}, podCore.pData.dC[1].getChr(2).intensID, 0);
        assertEquals("p", podCore.pData.dPaneA.get(1).type);
        assertArrayEquals(new long[]{7000, 9000}, podCore.pData.dPaneA.get(0).subMArr.posID);
        assertEquals("pos.txt", podCore.setPanel.listTable.getValueAt(0, 0));
        assertEquals("names.txt", podCore.setPanel.listTable.getValueAt(1, 0));
        assertArrayEquals(new String[]{"FP2.02w", "FP2.03c"}, podCore.setPanel.sets.get(1));
        // The element table shows names.txt, the last set loaded, in its file order.
        assertEquals("FP2.02w", podCore.te.tm1.getValueAt(0, 0));
        assertEquals(2, podCore.te.tm1.getRowCount());
        assertEquals("II", podCore.chrField.getText());
        assertEquals(2, podCore.gPane.chr);
        assertEquals(5, podCore.gPane.start);
        assertEquals(20, podCore.gPane.end);
        assertEquals(12, podCore.pData.dataAv.length);
    }

    @Test
    public void saveAfterOpenWritesTheSameFileWithoutAsking() throws Exception {
        saveAs();
        restart();
        open(s1);
        waitUntil("the session", () -> pod.getTitle().equals("Callelix (s1)"));
        onEdt(() -> {
            podCore.setPanel.addSet(new String[]{"FP1.01w"}, "third");
            return null;
        });
        click("File", "Save session");
        waitUntil("the session saved", () -> podCore.progLabel.getText().equals("Session saved"));
        // No file chooser is open, so Save went straight to s1.
        assertNull(find(JFileChooser.class));
        // Reading the serialized sessionSave back shows the set added after opening, which proves
        // that s1 itself was rewritten.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(s1))) {
            sessionSave s = (sessionSave) in.readObject();
            assertArrayEquals(new String[]{"pos.txt", "names.txt", "third"}, s.setNames);
        }
    }

    @Test
    public void openingAFileThatIsNoSessionChangesNothing() throws Exception {
        saveAs();
        // A tab-separated text file is not a Java serialization stream, so ObjectInputStream
        // rejects its header.
        open(write("not-a-session.txt", "probe\tS1\n"));
        NotificationFrame n = waitForWindow(NotificationFrame.class);
        String message = field(n, "message");
        assertTrue(message, message.startsWith("Could not read") && message.contains("invalid stream header"));
        assertEquals(2, podCore.pData.dC.length);
        assertEquals(2, podCore.dPane.getComponentCount());
        assertEquals(2, podCore.setPanel.sets.size());
        assertEquals("FP2.02w", podCore.te.tm1.getValueAt(0, 0));
        assertEquals(2, podCore.gPane.chr);
        assertEquals(5, podCore.gPane.start);
        // No handle on the rejected file may stay open after the failed read.
        assertEquals(0, openFiles(new File("not-a-session.txt").getCanonicalPath()));
    }

    static void cancel() throws Exception {
        waitUntil("a file dialog", () -> find(JFileChooser.class) != null);
        onEdt(() -> {
            find(JFileChooser.class).cancelSelection();
            return null;
        });
    }

    // Issue 19: Save writes the file chosen, in its folder, and then that file again; a cancelled dialog writes nothing
    @Test
    public void saveWritesTheChosenFileAndCancelWritesNothing() throws Exception {
        File s2 = new File("sub/s2").getAbsoluteFile();
        s2.getParentFile().mkdirs();
        s2.delete();
        // With no session name, Save behaves like Save as and opens a file chooser.
        podCore.sessionN = "";
        click("File", "Save session");
        cancel();
        click("File", "Save session");
        chooseFile(s2);
        waitUntil("the session in sub", s2::exists);
        click("File", "Save session as...");
        cancel();
        // Save as was cancelled, so the session keeps the s2 name; after s2 is deleted, a plain
        // Save must write it again with no dialog.
        s2.delete();
        click("File", "Save session");
        waitUntil("the session saved again", s2::exists);
        assertNull(find(NotificationFrame.class));
    }
}
