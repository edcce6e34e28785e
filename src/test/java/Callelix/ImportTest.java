/*
 * Drives File > Import > Data from TAS/TXT by setting the private fields of the import window
 * through reflection and pressing its Load button, then checks the loaded data containers. The
 * checks cover probes sorted per chromosome by position with the minus strand first at equal
 * positions, chromosomes the organism lacks being dropped, comment lines being skipped, one set
 * per TXT sample column and the files being closed afterwards. The tests also load gene sets by
 * name and by position through Edit > Load gene set, check the report of a missing file, and check
 * that the position comparator stays consistent under Arrays.sort.
 */
package Callelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/** File > Import > Data from TAS/TXT and Edit > Load gene set, and the rules they rest on. */
public class ImportTest extends GuiTest {

    /**
     * Each block is a chromosome name followed by position:signal rows. For example, "II 100:1
     * 200:2" becomes the lines "# Name\tchrII", "# Number of probes\t2" and "# position\tsignal",
     * then "100\t1" and "200\t2".
     */
    static String tas(String... blocks) {
        StringBuilder s = new StringBuilder();
        for (String b : blocks) {
            String[] rows = b.split(" ");
            s.append("# Name\tchr").append(rows[0]).append("\n# Number of probes\t").append(rows.length - 1)
                    .append("\n# position\tsignal\n");
            for (int i = 1; i < rows.length; i++)
                s.append(rows[i].replace(':', '\t')).append('\n');
        }
        return s.toString();
    }

    /** Opens File > Import > Data from TAS/TXT, fills the named fields and presses Load. */
    importData load(String format, boolean strand, String... fieldsAndTexts) throws Exception {
        click("File", "Import", "Data from TAS/TXT");
        importData frame = waitForWindow(importData.class);
        onEdt(() -> {
            ((JComboBox<?>) field(frame, "formatList")).setSelectedItem(format);
            ((JCheckBox) field(frame, "strandS")).setSelected(strand);
            for (int i = 0; i < fieldsAndTexts.length; i += 2)
                ((JTextComponent) field(frame, fieldsAndTexts[i])).setText(fieldsAndTexts[i + 1]);
            return null;
        });
        JButton load = field(frame, "doneB");
        SwingUtilities.invokeLater(load::doClick);
        onEdt(() -> null);
        return frame;
    }

    @Test
    public void tasForwardAndReverseMakeOneStrandedDataSet() throws Exception {
        File fwd = write("fwd.tas", tas("II 100:1 200:2", "1 100:3 300:4 500:5", "M 7:9", "III 50:6"));
        File rev = write("rev.tas", tas("I 100:-1 400:-2", "II 200:-3"));
        load("TAS", true, "n1T", "chip", "f1T", fwd.getPath(), "f2T", rev.getPath());
        // Neither input file may still be open after loading.
        assertEquals(0, openFiles(fwd.getPath()) + openFiles(rev.getPath()));
        assertEquals(1, podCore.pData.dC.length);
        dataContainer d = podCore.pData.dC[0];
        assertEquals("chip", d.mName);
        assertArrayEquals(new int[]{0, 5, 3, 1}, d.chrID);
        dataContainer i = d.getChr(1), ii = d.getChr(2), iii = d.getChr(3);
        // At position 100 the reverse probe (-1) comes before the forward one, and its signal
        // keeps the sign it had in the file.
        assertArrayEquals(new long[]{100, 100, 300, 400, 500}, i.posID);
        assertArrayEquals(new int[]{-1, 1, 1, -1, 1}, i.strandID);
        assertArrayEquals(new double[]{-1, 3, 4, -2, 5}, i.intensID, 0);
        assertArrayEquals(new long[]{100, 200, 200}, ii.posID);
        assertArrayEquals(new int[]{1, -1, 1}, ii.strandID);
        assertArrayEquals(new double[]{6}, iii.intensID, 0);
        assertEquals(1, podCore.pData.dPaneA.size());
        assertEquals(1, podCore.dPane.getComponentCount());
    }

    @Test
    public void txtMakesOneDataSetPerSample() throws Exception {
        // Five probes in three samples, with S2 and S3 equal to S1 times 10 and times 100.
        File data = write("data.txt", "probe\tS1\tS2\tS3\np1\t1\t10\t100\np2\t2\t20\t200\np3\t3\t30\t300\n"
                + "p4\t4\t40\t400\np5\t5\t50\t500\n");
        File desc = write("desc.txt", "probe\tchr\tstrand\tposition\np1\tchrI\t+\t100\np2\tII\t-\t50\n"
                + "p3\t1\t-1\t100\np4\tIII\t1\t10\np5\tI\t+\t20\n");
        load("TXT", false, "f1T", data.getPath(), "descF", desc.getPath());
        assertEquals(3, podCore.pData.dC.length);
        double[] scale = {1, 10, 100};
        for (int s = 0; s < 3; s++) {
            dataContainer d = podCore.pData.dC[s];
            assertEquals("S" + (s + 1), d.mName);
            // p5, p3 and p1 fall on I, p2 on II and p4 on III.
            assertArrayEquals(new int[]{0, 3, 1, 1}, d.chrID);
            assertArrayEquals(new long[]{20, 100, 100, 50, 10}, d.posID);
            assertArrayEquals(new int[]{1, -1, 1, -1, 1}, d.strandID);
            double[] want = {5, 3, 1, 2, 4};
            for (int k = 0; k < 5; k++)
                want[k] *= scale[s];
            assertArrayEquals(want, d.intensID, 0);
            // The mean of 1 to 5 is 3, scaled by each sample's factor.
            assertEquals(3 * scale[s], d.meanIntens, 1e-9);
        }
        assertEquals(3, podCore.pData.dPaneA.size());
    }

    /** One sample column: the debug print read a second sample. */
    @Test
    public void txtOfOneSampleLoads() throws Exception {
        File data = write("one.txt", "probe\tS1\np1\t7\np3\t8\n");
        File desc = write("desc1.txt", "probe\tchr\tstrand\tposition\np1\tII\t+\t9\np3\tI\t+\t3\n");
        load("TXT", false, "f1T", data.getPath(), "descF", desc.getPath());
        assertEquals(1, podCore.pData.dC.length);
        assertArrayEquals(new int[]{0, 1, 1, 0}, podCore.pData.dC[0].chrID);
        assertArrayEquals(new double[]{8, 7}, podCore.pData.dC[0].intensID, 0);
    }

    /** "!" lines are comments in both files; a chromosome the organism lacks keeps its row's place. */
    @Test
    public void txtSkipsCommentsAndUnknownChromosomes() throws Exception {
        // Comment lines starting with "!" come before the header and between data rows; p2 is
        // placed on M, which the organism lacks.
        File data = write("c.txt", "!Series_title\tx\nprobe\tS1\np1\t7\np2\t5\n!end\np3\t8\n");
        File desc = write("descc.txt", "!platform\nprobe\tchr\tstrand\tposition\n!rows\np1\tII\t+\t9\np2\tM\t+\t4\np3\tI\t+\t3\n");
        load("TXT", false, "f1T", data.getPath(), "descF", desc.getPath());
        assertEquals(0, openFiles(data.getPath()) + openFiles(desc.getPath()));
        assertEquals(1, podCore.pData.dC.length);
        assertEquals("S1", podCore.pData.dC[0].mName);
        assertArrayEquals(new double[]{8}, podCore.pData.dC[0].getChr(1).intensID, 0);
        assertArrayEquals(new double[]{7}, podCore.pData.dC[0].getChr(2).intensID, 0);
    }

    @Test
    public void aMissingFileIsReportedAndLoadsNothing() throws Exception {
        // The absolute path is what the message must quote.
        String path = new File("no/such.tas").getAbsolutePath();
        importData frame = load("TAS", false, "n1T", "x", "f1T", path);
        NotificationFrame n = waitForWindow(NotificationFrame.class);
        String message = field(n, "message");
        // The message must name the path and carry the system's reason text.
        assertTrue(message, message.startsWith("Could not read") && message.contains(path) && message.contains("No such file"));
        // after the report nothing is thrown, in either format
        onEdt(() -> press(frame, "Load"));
        onEdt(() -> { frame.dispose(); return null; });
        // Both the TXT data path and its description path are missing.
        importData txt = load("TXT", false, "f1T", path, "descF", path);
        onEdt(() -> press(txt, "Load"));
        assertEquals(0, podCore.pData.dC.length);
    }

    @Test
    public void geneSetOfNamesNamesTheMissingOne() throws Exception {
        click("Edit", "Load gene set");
        // Names one per line, with an unknown name and a blank line at the end.
        chooseFile(write("names.txt", "FP2.02w\nFP3.01w\nFP9.99x\n\n"));
        waitUntil("the set", () -> podCore.setPanel.sets.size() == 1);
        assertEquals("names.txt", podCore.setPanel.listTable.getValueAt(0, 0));
        assertEquals("FP2.02w", podCore.te.tm1.getValueAt(0, 0));
        assertEquals("FP3.01w", podCore.te.tm1.getValueAt(1, 0));
        // Column 2 holds the start of FP2.02w from GENES, 12000, and the rows keep the order of
        // the file.
        assertEquals(12000, podCore.te.tm1.getValueAt(0, 2));
        // Only the unknown name may be listed as missing; the blank line must not count.
        assertTrue(podCore.progLabel.getText(), podCore.progLabel.getText().matches("Missing .* 1 element.*: FP9.99x\\s*"));
    }

    @Test
    public void geneSetOfPositionsShowsThemWithStrands() throws Exception {
        click("Edit", "Load gene set");
        // Lines give chromosome_start_end; the second line's end comes before its start, so it is
        // expected to show strand -1 with the two bounds swapped.
        chooseFile(write("pos.txt", "I_1200_3400\nII_14400_12000\n"));
        waitUntil("the set", () -> podCore.setPanel.sets.size() == 1);
        assertEquals(2, podCore.te.tm1.getRowCount());
        assertArrayEquals(new Object[]{"I_1200_3400", "I", 1200, 3400, 1, ""}, podCore.te.tm1.data[0]);
        assertArrayEquals(new Object[]{"II_14400_12000", "II", 12000, 14400, -1, ""}, podCore.te.tm1.data[1]);
    }

    /** Equal rows compare as 0: a large file of repeated positions sorts instead of throwing. */
    @Test
    public void posComparatorIsAnOrder() throws Exception {
        // Signals and PosComparator are inner classes, so they are made through an importData
        // instance built on the event thread.
        importData frame = onEdt(importData::new);
        importData.PosComparator cmp = frame.new PosComparator();
        // A fixed seed keeps the run repeatable. With 3 chromosomes, 100 positions and 3 strands
        // there are at most 900 distinct keys for 5000 entries, so many entries compare equal.
        Random r = new Random(1);
        importData.Signals[] s = new importData.Signals[5000];
        for (int k = 0; k < s.length; k++) {
            s[k] = frame.new Signals();
            s[k].setSignals(1 + r.nextInt(3), r.nextInt(100), r.nextInt(3) - 1, k);
        }
        assertEquals(0, cmp.compare(s[0], s[0]));
        // Arrays.sort on objects may throw IllegalArgumentException when a comparator breaks its
        // contract, so finishing at all is part of the check.
        Arrays.sort(s, cmp);
        for (int k = 1; k < s.length; k++)
            assertTrue(cmp.compare(s[k - 1], s[k]) <= 0);
    }
}
