/*
 * Drives the element table and the gene sets through menus, buttons and direct calls on the EDT,
 * then reads the table, the set panel and any notifications back. names and headers join the shown
 * rows or column headers with spaces, and ctrl fires a table's Ctrl-key action without real
 * keyboard input. The tests cover importing annotations with six or seven columns, loading and
 * creating sets, comparing two sets and filtering by a column. They also cover pasting copied rows
 * and exporting element sequences from a generated genome file, including a failed write and an
 * unreadable sequence file.
 */
package Callelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The element table and the gene sets: import, sets, compare, filter, copy and paste, sequences. */
public class SetsTest extends GuiTest {

    /** The names in the element table, top to bottom as shown. */
    static String names() throws Exception {
        // getValueAt works on view indices, so the order is the one shown after sorting or
        // filtering; a null cell appears as the word null.
        return onEdt(() -> {
            String s = "";
            for (int i = 0; i < podCore.te.table.getRowCount(); i++)
                s += (i > 0 ? " " : "") + podCore.te.table.getValueAt(i, 0);
            return s;
        });
    }

    /** The element table's header, as shown. */
    static String headers() throws Exception {
        return onEdt(() -> {
            String s = "";
            for (int i = 0; i < podCore.te.table.getColumnCount(); i++)
                s += (i > 0 ? " " : "") + podCore.te.table.getColumnModel().getColumn(i).getHeaderValue();
            return s;
        });
    }

    /** Presses Ctrl+key in the table, through the action bound to it. */
    static void ctrl(JTable t, int key) {
        // The key goes through the table's input map to its action map, and notifyAction runs that
        // action with a synthetic key event, so the table needs no focus.
        KeyStroke ks = KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK);
        SwingUtilities.notifyAction(t.getActionMap().get(t.getInputMap().get(ks)), ks,
                new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED), t, InputEvent.CTRL_DOWN_MASK);
    }

    @Test
    public void importedAnnotationAndGeneSets() throws Exception {
        // Each gene row gets AN in place of FP and a Score of 7, so the import is recognised by
        // its first name AN1.01w.
        String text = "Name\tChromosome\tStart\tEnd\tStrand\tDescription\tScore\n";
        for (String g : GENES)
            text += g.replace("FP", "AN") + "\t7\n";
        click("File", "Import", "Annotation (TXT)");
        chooseFile(write("annot.txt", text));
        waitUntil("the imported table", () -> podCore.te.table.getRowCount() == 12 && podCore.te.table.getValueAt(0, 0).equals("AN1.01w"));
        assertEquals("Name Chromosome Start End Strand Description Score", headers());
        // The strand cell of the second row holds the Integer -1, not text.
        assertEquals(-1, onEdt(() -> podCore.pData.dataAv[1][4]));

        click("Edit", "Load gene set");
        chooseFile(write("four.txt", "AN2.01c\nAN1.03w\nAN3.04c\nAN3.01w\n"));
        waitUntil("the set shown", () -> podCore.te.table.getRowCount() == 4);
        // New set copies the four names now shown into a second set, whose length is checked
        // below.
        click("File", "New set");
        onEdt(() -> {
            // Showing the full annotation and then selecting the first list row must bring back
            // four.txt in its file order.
            podCore.te.setTable(podCore.pData.dataAv, podCore.pData.columnNamesAv);
            podCore.setPanel.listTable.setRowSelectionInterval(0, 0);
            return null;
        });
        assertEquals("four.txt", onEdt(() -> podCore.setPanel.listTable.getValueAt(0, 0)));
        assertEquals("AN2.01c AN1.03w AN3.04c AN3.01w", names());

        onEdt(() -> {
            podCore.te.table.setRowSelectionInterval(1, 2);
            return null;
        });
        click("File", "New set from selection");
        waitUntil("a third set", () -> podCore.setPanel.listTable.getRowCount() == 3);
        assertArrayEquals(new String[]{"AN1.03w", "AN3.04c"}, onEdt(() -> podCore.setPanel.sets.get(2)));
        assertEquals(4, (int) onEdt(() -> podCore.setPanel.sets.get(1).length));

        // a set of positions shows under the seven columns; a later six-column annotation shows six
        onEdt(() -> {
            // The positions set shows under the current seven columns, and its Score cell stays
            // null.
            podCore.setPanel.addSet(new String[]{"II_2900_800", "I_1200_3400"}, "positions");
            podCore.setPanel.listTable.setRowSelectionInterval(3, 3);
            assertEquals("II_2900_800 null", podCore.te.table.getValueAt(0, 0) + " " + podCore.te.table.getValueAt(0, 6));
            return null;
        });
        click("File", "Import", "Annotation (TXT)");
        // The regex turns each tab followed by Score or 7 at a line end into a plain line end, and
        // the header says Chr, which gives a six-column file.
        chooseFile(write("annot6.txt", text.replaceAll("\t(Score|7)\n", "\n").replace("Chromosome", "Chr")));
        waitUntil("six columns", () -> podCore.te.table.getColumnCount() == 6 && podCore.te.table.getValueAt(0, 5).equals("membrane transporter"));
        assertEquals("Name Chr Start End Strand Description", headers());
    }

    @Test
    public void compareTwoSets() throws Exception {
        onEdt(() -> {
            // The sets share FP2.02w and FP3.03w; each result lists its names in set order, one
            // per line.
            podCore.setPanel.addSet(new String[]{"FP1.01w", "FP2.02w", "FP3.03w"}, "first");
            podCore.setPanel.addSet(new String[]{"FP3.03w", "FP1.04c", "FP2.02w", "FP3.01w"}, "second");
            return null;
        });
        click("Edit", "Compare gene sets");
        compGene c = waitForWindow(compGene.class);
        onEdt(() -> {
            c.setA.setSelectedItem("first");
            c.setB.setSelectedItem("second");
            button(c, "Compare").doClick();
            assertEquals("FP1.01w\n|FP2.02w\nFP3.03w\n|FP1.04c\nFP3.01w\n", c.onlyA.getText() + "|" + c.both.getText() + "|" + c.onlyB.getText());
            return null;
        });
    }

    @Test
    public void filterByChromosome() throws Exception {
        onEdt(() -> {
            find(pod, JTabbedPane.class).setSelectedIndex(1);
            return null;
        });
        waitUntil("the columns to filter", () -> podCore.filterPanel.columnList.getItemCount() == 6);
        onEdt(() -> {
            podCore.filterPanel.columnList.setSelectedItem("Chromosome");
            // The test expects only the four chromosome II rows, so III, which contains II, must
            // not match.
            podCore.filterPanel.patternT.setText("II");
            button(podCore.filterPanel, "Filter").doClick();
            return null;
        });
        assertEquals("FP2.01c FP2.02w FP2.03c FP2.04w", names());
        onEdt(() -> {
            // An empty pattern applied with Enter brings back all twelve rows.
            podCore.filterPanel.patternT.setText("");
            podCore.filterPanel.patternT.postActionEvent();
            return null;
        });
        assertEquals(12, (int) onEdt(() -> podCore.te.table.getRowCount()));
    }

    @Test
    public void copyAndPasteRows() throws Exception {
        onEdt(() -> {
            JTable t = podCore.te.table;
            t.setRowSelectionInterval(0, 1);
            ctrl(t, KeyEvent.VK_C);
            // Pasting the two copied rows at row 8 fills rows 8 and 9.
            t.changeSelection(8, 0, false, false);
            ctrl(t, KeyEvent.VK_V);
            // name and chromosome are read-only; the other cells take the copied text
            assertEquals("[FP3.01w, III, 1200, 3400, 1, membrane transporter]", Arrays.toString(podCore.te.tm1.data[8]));
            assertEquals("[FP3.02c, III, 5100, 6900, -1, cell division kinase]", Arrays.toString(podCore.te.tm1.data[9]));
            // The pasted strand is stored as the Integer 1, not as the copied text.
            assertEquals(1, podCore.te.tm1.data[8][4]);
            return null;
        });
    }

    @Test
    public void exportElementSequences() throws Exception {
        String[] chr = new String[4];
        StringBuilder file = new StringBuilder("> placeholder\n");
        // A fixed seed and a linear congruential step masked to 31 bits give the same bases on
        // each run; bits 16 and 17 of each state pick one of ACGT. Chromosome lengths are 60, 45
        // and 30 kb, and index 0 is unused.
        long r = 7;
        for (int c = 1; c < 4; c++) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < new int[]{0, 60000, 45000, 30000}[c]; i++, r = (r * 1103515245 + 12345) & 0x7fffffff)
                s.append("ACGT".charAt((int) (r >> 16) & 3));
            chr[c] = s.toString();
            file.append(c).append(" ").append(chr[c]).append("\n");
        }
        // The export reads its genome from the file that this preference names.
        podCore.prefs.put("seqFile", write("genome.seq", file.toString()).getPath());
        // a name the annotation lacks leaves an empty row, which the export and a new set leave out
        onEdt(() -> {
            podCore.te.setGenes(new String[]{"FP1.01w", "FP9.99x", "FP1.02c", "FP3.04c"});
            podCore.te.table.selectAll();
            return null;
        });
        click("File", "New set from selection");
        waitUntil("the new set", () -> podCore.setPanel.sets.size() == 1);
        assertArrayEquals(new String[]{"FP1.01w", "FP1.02c", "FP3.04c"}, onEdt(() -> podCore.setPanel.sets.get(0)));
        File out = new File("elements.fa").getAbsoluteFile();
        out.delete();
        click("File", "Export", "Element sequences");
        chooseFile(out);
        waitUntil("the sequences", () -> out.length() > 0);
        // Three elements give six lines, a header and a sequence for each.
        String[] lines = Files.readAllLines(out.toPath()).toArray(new String[0]);
        assertEquals(6, lines.length);
        assertEquals(">I_1200_3400 FP1.01w", lines[0]);
        // The plus-strand sequence is the 0-based substring from start to end, 2200 bases here.
        assertEquals(chr[1].substring(1200, 3400), lines[1]);
        assertEquals(">I_6900_5100 FP1.02c", lines[2]);
        // For a minus-strand element the 5100-6900 stretch is reversed and each base swapped
        // through lowercase so no base is swapped twice: ACG reverses to GCA, becomes cgt, then
        // CGT.
        String minus = new StringBuilder(chr[1].substring(5100, 6900)).reverse().toString();
        assertEquals(minus.replace('A', 't').replace('T', 'a').replace('C', 'g').replace('G', 'c').toUpperCase(), lines[3]);
        assertEquals(">III_29000_25000 FP3.04c", lines[4]);
        // a failed write is told and its file closed; an unreadable sequence file stops the export
        click("File", "Export", "Element sequences");
        // On Linux every write to /dev/full fails with No space left on device.
        chooseFile(new File("/dev/full"));
        NotificationFrame n = waitForWindow(NotificationFrame.class);
        assertTrue(n.message, n.message.contains("No space left"));
        assertEquals(0, openFiles("/dev/full"));
        // Disposing the first notification lets find below return the one raised for the
        // unreadable file.
        onEdt(() -> { n.dispose(); return null; });
        podCore.prefs.put("seqFile", "no/such.seq");
        // Calling exportSequences directly skips the file dialog; the missing sequence file must
        // raise Could not read.
        onEdt(() -> { new QuerySequence().exportSequences(); return null; });
        assertTrue(find(NotificationFrame.class).message.startsWith("Could not read"));
    }

    // Issue 19: a name with three rows in the annotation shows them all, with the names after it; a name it lacks is told; an empty file gives an empty set
    @Test
    public void loadedGeneSetsShowEveryRowOfTheirNames() throws Exception {
        click("File", "Import", "Annotation (TXT)");
        // Three copies of the first gene row differ only in chromosome (I, II and III), and the
        // fifth gene row follows, four rows in all.
        chooseFile(write("dup.txt", "Name\tChromosome\tStart\tEnd\tStrand\tDescription\n" + GENES[0] + "\n" + GENES[0].replace("\tI\t", "\tII\t") + "\n" + GENES[0].replace("\tI\t", "\tIII\t") + "\n" + GENES[4] + "\n"));
        waitUntil("the imported table", () -> podCore.te.table.getRowCount() == 4);
        click("Edit", "Load gene set");
        chooseFile(write("dup-set.txt", "FP1.01w\nFP2.01c\nFP9.99x\n"));
        waitUntil("the set shown", () -> podCore.te.table.getRowCount() == 5);
        // FP1.01w fills three rows in annotation order, FP2.01c fills one, and FP9.99x leaves an
        // empty row whose name is null.
        assertEquals("FP1.01w FP1.01w FP1.01w FP2.01c null", names());
        assertEquals("III", onEdt(() -> podCore.te.table.getValueAt(2, 1)));
        // The message ends with a space after the last missing name.
        assertEquals("Missing mapping information for 1 element(s): FP9.99x ", onEdt(() -> podCore.progLabel.getText()));
        click("Edit", "Load gene set");
        // A file of one blank line yields a set with no names.
        chooseFile(write("empty-set.txt", "\n"));
        waitUntil("the empty set shown", () -> podCore.te.table.getRowCount() == 0);
    }
}
