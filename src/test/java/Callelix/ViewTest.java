package Callelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The genome view: overview, gene track and data tracks, moved, marked, coloured and exported. */
public class ViewTest extends GuiTest {

    /** A data set with a probe every 500 bases of each chromosome, from shift on, strands alternating. */
    static dataContainer track(String name, int shift) {
        int[] lengths = {0, 60000, 45000, 30000};
        int n = 0;
        int[] chrID = new int[4];
        for (int c = 1; c < 4; c++)
            n += chrID[c] = lengths[c] / 500 + 1;
        long[] pos = new long[n];
        int[] strand = new int[n];
        double[] intens = new double[n];
        for (int c = 1, k = 0; c < 4; c++) {
            for (int p = 0; p <= lengths[c]; p += 500, k++) {
                pos[k] = p + shift;
                strand[k] = k % 2 == 0 ? 1 : -1;
                intens[k] = 1 + (p / 500) % 4;
            }
        }
        dataContainer d = new dataContainer();
        d.setMName(name);
        d.setPosID(pos);
        d.setStrandID(strand);
        d.setChrID(chrID);
        d.setIntensID(intens);
        return d;
    }

    void addTracks() throws Exception {
        onEdt(() -> {
            podCore.pData.addDataContainer(track("chip A", 0));
            podCore.pData.addDataContainer(track("chip B", 0));
            return null;
        });
    }

    /** Types chr, start and end in the fields and presses Enter in the end field. */
    void type(String chr, String start, String end) throws Exception {
        onEdt(() -> {
            podCore.chrField.setText(chr);
            podCore.startField.setText(start);
            podCore.endField.setText(end);
            podCore.endField.postActionEvent();
            return null;
        });
    }

    void assertWindow(String chr, int b, int c) throws Exception {
        onEdt(() -> {
            assertEquals(chr, podCore.pData.organism.chrNu[podCore.gPane.chr]);
            assertEquals(b + "-" + c, podCore.gPane.start + "-" + podCore.gPane.end);
            assertEquals(chr + " " + b + "-" + c, podCore.chrField.getText() + " " + podCore.startField.getText() + "-" + podCore.endField.getText());
            return null;
        });
    }

    /** The colour that panel p shows at position pos (bases, in the window) and height y. */
    static int rgbAt(JPanel p, double pos, int y) {
        BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
        p.paint(img.getGraphics());
        double x = (pos - podCore.gPane.start * 1000.0) / ((podCore.gPane.end - podCore.gPane.start) * 1000.0) * podCore.dimX;
        return img.getRGB((int) (covPanel.MARGIN + x * covPanel.xScale()), y) & 0xffffff;
    }

    @Test
    public void typingAWindowMovesOverviewGenesAndTracks() throws Exception {
        addTracks();
        type("II", "5", "20");
        assertWindow("II", 5, 20);
        onEdt(() -> {
            for (covPanel p : podCore.pData.dPaneA) {
                assertEquals(5000.0, p.startW, 0);
                assertEquals(20000.0, p.endW, 0);
                assertArrayEquals(p.mArr.getChr(2).posID, p.subMArr.posID);
                assertEquals(45000, p.subMArr.posID[p.subMArr.posID.length - 1]);
            }
            // FP2.02w (12-14.4 kb, plus strand) is drawn above the line, nothing below it there
            assertEquals(0, rgbAt(podCore.cPane, 13000, 10));
            assertEquals(0xffffff, rgbAt(podCore.cPane, 13000, 50));
            return null;
        });
        type("II", "50", "60");
        assertWindow("II", 36, 46);
        type("IV", "1", "2");
        onEdt(() -> {
            assertEquals("2 36-46", podCore.gPane.chr + " " + podCore.gPane.start + "-" + podCore.gPane.end);
            assertEquals(36000.0, podCore.pData.dPaneA.get(1).startW, 0);
            return null;
        });
    }

    @Test
    public void setCoordKeepsTheWindowInsideAChromosome() throws Exception {
        String[][] cases = { // chr, start, end -> window (I 60 kb, II 45 kb, III 30 kb)
            {"II", "-120", "-110", "I 51-61"}, {"I", "170", "180", "II 0-10"}, {"II", "-20", "10", "II 0-30"},
            {"III", "20", "40", "III 11-31"}, {"III", "200", "300", "III 0-31"}, {"I", "-150", "-100", "I 0-50"},
            {"II", "3", "9", "II 3-9"}, {"IV", "1", "2", "II 3-9"}, {"", "1", "2", "II 3-9"}};
        for (String[] k : cases) {
            String got = onEdt(() -> {
                podCore.gPane.setCoord(k[0], Integer.parseInt(k[1]), Integer.parseInt(k[2]));
                return podCore.chrField.getText() + " " + podCore.startField.getText() + "-" + podCore.endField.getText();
            });
            assertEquals(String.join(" ", k), k[3], got);
            assertWindow(k[3].split(" ")[0], Integer.parseInt(k[3].split("[ -]")[1]), Integer.parseInt(k[3].split("[ -]")[2]));
        }
    }

    @Test
    public void selectedRowsAreMarked() throws Exception {
        onEdt(() -> {
            podCore.te.table.setRowSelectionInterval(0, 1);
            String[] marked = {"I_1200_3400", "I_6900_5100"};
            assertArrayEquals(marked, podCore.gPane.eID);
            assertArrayEquals(marked, podCore.cPane.eID);
            return null;
        });
    }

    @Test
    public void colourSchemeAppliesToEveryTrack() throws Exception {
        addTracks();
        onEdt(() -> podCore.pData.dPaneA.get(0).type = "p");
        click("Edit", "Select color scheme");
        showSettings s = waitForWindow(showSettings.class);
        SwingUtilities.invokeLater(onEdt(() -> button(s, "Plus strand"))::doClick);
        waitUntil("a colour chooser", () -> find(JColorChooser.class) != null);
        onEdt(() -> {
            JColorChooser cc = find(JColorChooser.class);
            cc.setColor(new Color(200, 30, 60));
            button(SwingUtilities.getWindowAncestor(cc), "OK").doClick();
            return null;
        });
        waitUntil("the chooser closed", () -> find(JColorChooser.class) == null);
        onEdt(() -> {
            s.typeList.setSelectedItem("l");
            s.scaleList.setSelectedItem("lin2log");
            s.factorT.setText("ten");
            button(s, "Apply").doClick();
            // no track changes while a field is no number
            assertEquals("p lin2lin " + Color.BLACK, podCore.pData.dPaneA.get(0).type + " " + podCore.pData.dPaneA.get(0).scaleT + " " + podCore.pData.dPaneA.get(0).pstrand);
            s.factorT.setText("10");
            button(s, "Apply").doClick();
            for (covPanel p : podCore.pData.dPaneA)
                assertEquals("l lin2log " + new Color(200, 30, 60), p.type + " " + p.scaleT + " " + p.pstrand);
            return null;
        });
    }

    @Test
    public void exportsTheViewAsEps() throws Exception {
        addTracks();
        type("II", "5", "20");
        int xline = onEdt(() -> {
            podCore.te.table.setRowSelectionInterval(5, 5);
            covPanel p = podCore.pData.dPaneA.get(1);
            p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, 0, 0,
                    covPanel.MARGIN + (int) (400 * covPanel.xScale()) + 1, 40, 1, false));
            return p.xline;
        });
        assertEquals(400, xline);
        BufferedImage img = exportView();
        // the marker: x 400 of the EPS, drawn from the top down through the tracks, here at y 60,
        // between the overview and the gene track
        int marker = Color.getHSBColor(191, 169, 125).getRGB() & 0xffffff, found = 0;
        for (int x = 499; x <= 501; x++)
            found += (img.getRGB(x, 60) & 0xffffff) == marker ? 1 : 0;
        assertTrue("no marker line", found > 0);
        // chip A's points run up to the window's end, 20000 (x dimX), which falls on one of them
        int dimX = podCore.dimX;
        assertTrue(ink(img, dimX * 14500 / 15000, 175) && ink(img, dimX, 175));

        // III 20-30 kb: chip C's first point, 20250, lies after the window's start; FP3.04c, the last
        // annotation row (minus strand, 25000-29000), spans x 0.5 to 0.9 of dimX at y 110 to 130
        onEdt(() -> {
            podCore.pData.addDataContainer(track("chip C", 250));
            return null;
        });
        type("III", "20", "30");
        img = exportView();
        assertTrue(ink(img, dimX * 250 / 10000, 375));
        assertTrue(ink(img, dimX * 9 / 10 - 3, 130) && !ink(img, dimX * 9 / 10 + 4, 130));
    }

    // A log2lin track draws base^value on screen and in the EPS file: chip A's 3 at 1 kb, base 2 and y factor 5 reach
    // 40 px above its line (screen y 10, EPS y 140), not 45
    @Test
    public void log2linTrackRaisesTheBase() throws Exception {
        addTracks();
        type("I", "0", "10");
        String screen = onEdt(() -> {
            covPanel p = podCore.pData.dPaneA.get(0);
            p.scaleT = "log2lin";
            p.sFactor = 5;
            String s = "";
            for (int y : new int[]{7, 12}) {
                boolean ink = false;
                for (int pos = 980; pos <= 1020; pos += 5)
                    ink |= rgbAt(p, pos, y) == 0;
                s += ink ? "x" : ".";
            }
            return s;
        });
        assertEquals(".x", screen);
        BufferedImage img = exportView();
        int x = podCore.dimX / 10;
        assertTrue(ink(img, x, 143) && !ink(img, x, 137));
    }

    // Without an organism the EPS export says so and finishes the file
    @Test
    public void epsWithoutOrganismSaysSo() throws Exception {
        onEdt(() -> podCore.pData.organism = new Organism());
        File eps = new File("none.eps").getAbsoluteFile();
        click("File", "Export", "Graphics as EPS");
        chooseFile(eps);
        waitUntil("the notification", () -> find(NotificationFrame.class) != null);
        assertTrue(new String(Files.readAllBytes(eps.toPath())).trim().endsWith("%%EOF"));
    }

    /** File > Export > Graphics as EPS, rendered by Ghostscript: x, y of the EPS is pixel x + 100, y. */
    BufferedImage exportView() throws Exception {
        File eps = new File("view.eps").getAbsoluteFile(), png = new File("view.png").getAbsoluteFile();
        eps.delete();
        click("File", "Export", "Graphics as EPS");
        chooseFile(eps);
        waitUntil("the EPS file", () -> eps.length() > 0);
        Process gs = new ProcessBuilder("gs", "-q", "-dSAFER", "-dBATCH", "-dNOPAUSE", "-dEPSCrop", "-sDEVICE=png16m",
                "-r72", "-sOutputFile=" + png, eps.toString()).inheritIO().start();
        assertEquals(0, gs.waitFor());
        return ImageIO.read(png);
    }

    /** Whether anything but the white page and the grey baselines is drawn within a pixel of EPS x, y. */
    static boolean ink(BufferedImage img, int x, int y) {
        for (int i = x + 99; i <= x + 101; i++) {
            int rgb = img.getRGB(i, y) & 0xffffff;
            if (rgb != 0xffffff && rgb != (Color.LIGHT_GRAY.getRGB() & 0xffffff))
                return true;
        }
        return false;
    }
}
