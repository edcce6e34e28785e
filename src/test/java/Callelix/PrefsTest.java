/*
 * Tests the Preferences window. The cases cover listing and loading the organisms and annotations
 * found in data/, and fetching a new organism from the query servers set to the local MySQL
 * server, then saving it in data/. They also cover saving and restoring the text settings, the
 * Default button, database errors when the servers cannot be reached, and the address, colour and
 * Change directory controls. Text fields are addressed by their order in the component tree, so
 * the indices used here follow the layout of PrefFrame.
 */
package Callelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PrefsTest extends GuiTest {

    /**
     * Collects depth first every component of the type, c included, into found and returns that
     * list so calls can be chained.
     */
    static <T> List<T> all(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c))
            found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                all(child, type, found);
        return found;
    }

    static List<Object> items(JComboBox box) {
        List<Object> l = new ArrayList<Object>();
        for (int i = 0; i < box.getItemCount(); i++)
            l.add(box.getItemAt(i));
        return l;
    }

    /**
     * Waits for a showing JFrame with exactly this title, then fetches it on the event thread.
     */
    static JFrame window(String title) throws Exception {
        waitUntil(title, () -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JFrame && title.equals(((JFrame) w).getTitle())));
        return onEdt(() -> (JFrame) Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JFrame && title.equals(((JFrame) w).getTitle())).findFirst().get());
    }

    PrefFrame openPrefs() throws Exception {
        click("File", "Preferences...");
        return waitForWindow(PrefFrame.class);
    }

    /**
     * Builds annotation text with the same three chromosomes as GuiTest's file, followed by the
     * given gene rows.
     */
    static String adata(String genes) {
        return "chr\tI\t60000\nchr\tII\t45000\nchr\tIII\t30000\n#Name\tChromosome\tStart\tEnd\tStrand\tDescription\n" + genes;
    }

    // Issue 6: Add new lists the stand-in's organisms and annotations, loads one and keeps it in data/ for the next start
    @Test
    public void addNewFetchesWritesAndLoadsTheOrganism() throws Exception {
        // Both static server settings point at the local database, so the Add new window queries
        // it.
        querySQL.ensemblServer = querySQL.ebiServer = "127.0.0.1:3306";
        File file = new File("data/fictus_secundus_5_1.adata");
        // Deleted first, so that the exists check later shows that Load wrote the file.
        file.delete();
        PrefFrame pf = openPrefs();
        // Choosing the last entry of the organism list opens the Add new organism window.
        onEdt(() -> { pf.orgList.setSelectedItem("Add new"); return null; });
        JFrame add = window("Add new organism");
        List<JComboBox> boxes = onEdt(() -> all(add, JComboBox.class, new ArrayList<JComboBox>()));
        assertEquals(Arrays.asList("fictus_primus", "fictus_secundus"), items(boxes.get(0)));
        // The annotation list follows the chosen organism: both annotations of the first, then
        // only 5_1 once the second is chosen.
        assertEquals(Arrays.asList("10_1", "11_1"), onEdt(() -> items(boxes.get(1))));
        onEdt(() -> { boxes.get(0).setSelectedItem("fictus_secundus"); return null; });
        assertEquals(Arrays.asList("5_1"), onEdt(() -> items(boxes.get(1))));
        onEdt(() -> { press(add, "Load"); return null; });
        assertTrue(file.exists());
        // Slot 0 of chrNu is empty to match the unused slot 0 of chrID, so chrL[1] is the length
        // of I, 60000.
        assertArrayEquals(new String[]{"", "I", "II", "III"}, podCore.pData.organism.chrNu);
        assertEquals(60000, podCore.pData.organism.chrL[1]);
        assertEquals(12, podCore.te.getAllRowCount());
        assertEquals("FS1.01c", podCore.te.getGenes()[0]);
        assertNull(find(NotificationFrame.class));
        onEdt(() -> press(pf, "Save"));
        assertEquals("fictus_secundus", podCore.prefs.get("organism", ""));
        // With port 1 nothing answers, so the new start must take the organism from the file
        // written by Load and show no notification.
        querySQL.ensemblServer = querySQL.ebiServer = "127.0.0.1:1";
        onEdt(() -> new podCore());
        assertEquals("fictus_secundus", podCore.pData.organism.name);
        assertEquals(45000, podCore.pData.organism.chrL[2]);
        assertEquals("FS3.04c", podCore.te.getGenes()[11]);
        assertNull(find(NotificationFrame.class));
    }

    // Issue 6: Preferences lists what data/ holds; choosing an annotation or organism loads it at once
    @Test
    public void listsAndLoadsTheAnnotationsInData() throws Exception {
        // With these two files, data/ holds 10_1 and 11_1 for the first organism and 5_1 for the
        // second.
        write("data/fictus_primus_11_1.adata", adata("FP9.01w\tII\t100\t900\t1\tnew gene\n"));
        write("data/fictus_secundus_5_1.adata", adata("FS1.01c\tI\t3000\t4700\t-1\tactin\nFS2.01w\tII\t1500\t5200\t1\tcyclin B\n"));
        PrefFrame pf = openPrefs();
        List<Object> orgs = items(pf.orgList);
        assertTrue(orgs.containsAll(Arrays.asList("fictus_primus", "fictus_secundus")));
        // The Add new entry must stay last, after the organisms found.
        assertEquals("Add new", orgs.get(orgs.size() - 1));
        assertTrue(items(pf.annotList).containsAll(Arrays.asList("10_1", "11_1")));
        // Choosing an annotation stores it in the preferences and loads its genes at once.
        onEdt(() -> { pf.annotList.setSelectedItem("11_1"); return null; });
        assertEquals("11_1", podCore.prefs.get("annotation", ""));
        assertArrayEquals(new String[]{"FP9.01w"}, podCore.te.getGenes());
        onEdt(() -> { pf.orgList.setSelectedItem("fictus_secundus"); return null; });
        // Switching organism refills the annotation list with only that organism's files.
        assertEquals(Arrays.asList("5_1"), items(pf.annotList));
        onEdt(() -> { pf.annotList.setSelectedItem("5_1"); return null; });
        assertEquals("fictus_secundus", podCore.pData.organism.name);
        assertArrayEquals(new String[]{"FS1.01c", "FS2.01w"}, podCore.te.getGenes());
    }

    List<JTextField> fields(PrefFrame pf) throws Exception {
        return onEdt(() -> all(pf, JTextField.class, new ArrayList<JTextField>()));
    }

    // Issue 6: Save keeps work dir, web address, server, database, user and password
    @Test
    public void saveKeepsTheSettings() throws Exception {
        PrefFrame pf = openPrefs();
        // Values go by text-field index; a null leaves that field as it was, which is why the port
        // still reads 3306 after saving.
        String[] v = {"/tmp/w/", null, "http://x.org/?q=", "10.0.0.5", null, "db2", "u2", "p2"};
        List<JTextField> f = fields(pf);
        onEdt(() -> {
            for (int i = 0; i < v.length; i++)
                if (v[i] != null)
                    f.get(i).setText(v[i]);
            return press(pf, "Save");
        });
        // Save also closes the window.
        assertFalse(pf.isShowing());
        assertEquals("10.0.0.5", podCore.prefs.get("server", ""));
        assertEquals("3306", podCore.prefs.get("port", ""));
        // A newly opened window must read the saved values back.
        List<JTextField> g = fields(openPrefs());
        for (int i = 0; i < v.length; i++)
            if (v[i] != null)
                assertEquals(v[i], g.get(i).getText());
    }

    // Issue 6: Default fills the default values, annotation included, and loads that organism
    @Test
    public void defaultFillsTheDefaults() throws Exception {
        // The default annotation's file is written first, so Default can load it from data/.
        write("data/schizosaccharomyces_pombe_8_61_1a.adata", "chr\tI\t5000\n#Name\tChromosome\tStart\tEnd\tStrand\tDescription\nSPAC1.01\tI\t100\t900\t1\tp\n");
        PrefFrame pf = openPrefs();
        onEdt(() -> press(pf, "Default"));
        assertEquals("schizosaccharomyces_pombe", pf.orgList.getSelectedItem());
        assertEquals("8_61_1a", pf.annotList.getSelectedItem());
        assertEquals("8_61_1a", podCore.prefs.get("annotation", ""));
        assertEquals("schizosaccharomyces_pombe", podCore.pData.organism.name);
        // Expected defaults by field index; the work dir is user.dir with a trailing separator.
        String[] d = {System.getProperty("user.dir") + File.separator, null, "http://www.ncbi.nlm.nih.gov/gene?term=", "203.0.113.15", null, "s_pombe", "guest", "password"};
        List<JTextField> f = fields(pf);
        for (int i = 0; i < d.length; i++)
            if (d[i] != null)
                assertEquals(d[i], f.get(i).getText());
    }

    // Issue 6: with the server stopped, Add new and a start without the file tell the database error
    @Test
    public void addNewWithTheServerStoppedTellsTheError() throws Exception {
        // Nothing listens on port 1, so each query fails with a communications link failure.
        querySQL.ensemblServer = querySQL.ebiServer = "127.0.0.1:1";
        PrefFrame pf = openPrefs();
        onEdt(() -> { pf.orgList.setSelectedItem("Add new"); return null; });
        NotificationFrame n = waitForWindow(NotificationFrame.class);
        assertTrue(n.message, n.message.startsWith("Database error") && n.message.contains("Communications link failure"));
        onEdt(() -> { n.dispose(); return null; });
        // No file exists for annotation 9_9, so the new start must query the servers and report
        // the failure.
        podCore.prefs.put("annotation", "9_9");
        onEdt(() -> new podCore());
        assertTrue(waitForWindow(NotificationFrame.class).message.contains("Communications link failure"));
        // Every notification still showing must be a database error, so the failed load raises no
        // other error.
        for (Window w : Window.getWindows())
            assertFalse(w instanceof NotificationFrame && w.isShowing() && !((NotificationFrame) w).message.startsWith("Database error"));
    }

    // Issue 19: an address entered stays, under "Other"; a cancelled colour chooser keeps the colour; Change opens in the work dir
    @Test
    public void enteredAddressCancelledColourAndChangeInTheWorkDir() throws Exception {
        File wd = new File("wd").getAbsoluteFile();
        wd.mkdirs();
        // The work dir is changed before the window opens, so each Change button must start its
        // chooser there.
        podCore.prefs.put("workDir", wd + File.separator);
        PrefFrame pf = openPrefs();
        JTextField address = fields(pf).get(2);
        // postActionEvent acts like pressing Enter: the address must be stored under webinfo and
        // stay in the field.
        onEdt(() -> { address.setText("http://my.org/?id="); address.postActionEvent(); return null; });
        assertEquals("http://my.org/?id=", podCore.prefs.get("webinfo", ""));
        assertEquals("http://my.org/?id=", address.getText());
        // samplePalette[0] is the colour that cancelling the Background chooser must leave
        // unchanged.
        java.awt.Color bg = podCore.samplePalette[0];
        // Queued, because the colour chooser dialog may be modal and would block until closed.
        SwingUtilities.invokeLater(() -> press(pf, "Background"));
        waitUntil("the colour chooser", () -> find(JColorChooser.class) != null);
        // Cancel is pressed in the window that holds the chooser.
        onEdt(() -> press(SwingUtilities.getWindowAncestor(find(JColorChooser.class)), "Cancel"));
        waitUntil("the colour chooser to close", () -> find(JColorChooser.class) == null);
        assertEquals(bg, podCore.samplePalette[0]);
        // Every Change button is tried in turn; each chooser must open in the work dir and is then
        // cancelled.
        for (AbstractButton change : onEdt(() -> all(pf, AbstractButton.class, new ArrayList<AbstractButton>()))) {
            if (!change.getText().equals("Change"))
                continue;
            SwingUtilities.invokeLater(change::doClick);
            waitUntil("a file dialog", () -> find(JFileChooser.class) != null);
            onEdt(() -> {
                JFileChooser fc = find(JFileChooser.class);
                assertEquals(wd, fc.getCurrentDirectory());
                fc.cancelSelection();
                return null;
            });
        }
    }
}
