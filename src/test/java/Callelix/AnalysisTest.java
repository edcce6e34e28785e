/*
 * Exercises the Preprocess tab and the average gene plot window through the running interface.
 * Helpers build synthetic data sets, a set of four genes and the plot window. Each test clicks
 * buttons and compares the program's arrays with values recomputed by hand. handBin rebuilds a
 * plot bin straight from the raw values, so means and each error bar kind can be checked at chosen
 * bins. binRules feeds small hand-made arrays to the averaging methods.
 */
package Callelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.Random;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.math3.distribution.TDistribution;
import org.junit.Test;

public class AnalysisTest extends GuiTest {
    static final String[] FOUR = {"FP1.01w", "FP1.02c", "FP1.03w", "FP1.04c"};
    static final int[] SITE = {1200, 6900, 18000, 33800}, STRAND = {1, -1, 1, -1};

    static dataContainer data(String name, double[] v, int spacing) {
        dataContainer d = new dataContainer();
        long[] pos = new long[v.length];
        int[] str = new int[v.length];
        for (int i = 0; i < v.length; i++) {
            // Probes are spacing bases apart from 0, and every third one (index 0, 3, 6 and so on)
            // is on the minus strand. With spacing 10, index 3 lies at 30 on the minus strand.
            pos[i] = (long) spacing * i;
            str[i] = i % 3 == 0 ? -1 : 1;
        }
        d.setMName(name);
        d.setPosID(pos);
        d.setStrandID(str);
        // All values are counted to the second chromosome and none to the other three.
        d.setChrID(new int[]{0, v.length, 0, 0});
        d.setIntensID(v);
        return d;
    }

    static void menu(JFrame f, String menu, String name) throws Exception {
        JMenuItem item = onEdt(() -> {
            for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++)
                for (Component c : f.getJMenuBar().getMenu(i).getMenuComponents())
                    if (f.getJMenuBar().getMenu(i).getText().equals(menu) && ((JMenuItem) c).getText().equals(name))
                        return (JMenuItem) c;
            return null;
        });
        // Queued with invokeLater so the caller is not held up if the item opens a modal dialog
        // such as a file chooser.
        SwingUtilities.invokeLater(item::doClick);
    }

    aveGene openPlot(double[] v, String... names) throws Exception {
        onEdt(() -> {
            for (String n : names)
                podCore.pData.addDataContainer(data(n, v, 10));
            podCore.setPanel.addSet(FOUR, "four");
            podCore.te.setGenes(FOUR);
            return null;
        });
        click("Edit", "Average gene plot");
        return waitForWindow(aveGene.class);
    }

    /** The 20 values of the bin centred c bases from the four genes' starts, less shift. */
    static double[] handBin(double[] v, int c, double shift) {
        double[] x = new double[20];
        int n = 0;
        // Five probes 10 bases apart around the centre, for each of four genes, give the 20
        // values. A minus-strand gene counts rel backwards. With c = 0, the gene at 6900 reads
        // positions 6920 down to 6880, which are indices 692 to 688 at spacing 10.
        for (int g = 0; g < 4; g++)
            for (int rel = c - 20; rel <= c + 20; rel += 10)
                x[n++] = v[(SITE[g] + STRAND[g] * rel) / 10] - shift;
        return x;
    }

    // Preprocess tab: Detect regions marks the high third; Estimate (B-W) fills the fields, also for a short track;
    // Save keeps the window on a bad field, else closes it for good
    @Test
    public void preprocessDetectsRegionsAndEstimates() throws Exception {
        Random r = new Random(1);
        double[] v = new double[9000], want = new double[9000];
        for (int i = 0; i < v.length; i++) {
            // The middle third is the high state, at 3 plus noise of deviation 0.3, so detection
            // is expected to return want exactly.
            want[i] = i >= 3000 && i < 6000 ? 2 : 0;
            v[i] = want[i] * 1.5 + 0.3 * r.nextGaussian();
        }
        dataContainer d = data("hmm", v, 5);
        onEdt(() -> {
            podCore.pData.addDataContainer(d);
            find(pod, JTabbedPane.class).setSelectedComponent(podCore.prePanel);
            return null;
        });
        waitUntil("the data list", () -> podCore.prePanel.dataList.getItemCount() == 1);
        onEdt(() -> {
            button(podCore.prePanel, "Detect regions").doClick();
            button(podCore.prePanel, "HMM parameters").doClick();
            return null;
        });
        dataContainer g = podCore.pData.dC[1];
        assertArrayEquals(want, g.intensID, 0);
        assertArrayEquals(d.posID, g.posID);
        assertArrayEquals(d.strandID, g.strandID);
        assertArrayEquals(d.chrID, g.chrID);
        DetRegionsHMM h = podCore.prePanel.hmm;
        JTextField[] t = {h.a00, h.a01, h.a10, h.a11};
        String[] before = onEdt(() -> {
            String[] s = new String[4];
            for (int i = 0; i < 4; i++)
                s[i] = t[i].getText();
            button(h.hmmF, "Estimate (B-W)").doClick();
            return s;
        });
        // Estimation must move every transition field away from its starting value.
        for (int i = 0; i < 4; i++)
            assertNotEquals(Double.parseDouble(before[i]), Double.parseDouble(t[i].getText()), 1e-6);
        onEdt(() -> {
            h.a01.setText("x");
            // Queued with invokeLater so the test goes on even if Save opens a modal dialog for
            // the bad field.
            SwingUtilities.invokeLater(button(h.hmmF, "Save")::doClick);
            return null;
        });
        assertTrue(onEdt(() -> h.hmmF.isShowing()));
        onEdt(() -> {
            h.a01.setText("0.2");
            button(h.hmmF, "Save").doClick();
            return null;
        });
        assertFalse(h.hmmF.isShowing());
        // Not displayable shows the window was disposed, not only hidden.
        assertFalse(h.hmmF.isDisplayable());
        assertEquals(0.2, h.hmmD.getAij(0, 1), 0);
    }

    // Edit > Average gene plot: status without data; each error bar kind and normalize match hand averages in the first,
    // a middle and the last bin (genes on both strands, span bounds between probes); an overlaid curve
    @Test
    public void averagePlotMatchesHandAverages() throws Exception {
        click("Edit", "Average gene plot");
        waitUntil("the status line", () -> podCore.progLabel.getText().equals("First load dataset"));
        menu(find(aveGene.class), "Edit", "Export as EPS");
        waitUntil("the status line", () -> podCore.progLabel.getText().equals("Choose data and position and draw a plot first"));
        onEdt(() -> {
            find(aveGene.class).dispose();
            return null;
        });
        Random r = new Random(2);
        double[] v = new double[6000];
        for (int i = 0; i < v.length; i++)
            v[i] = 0.2 + 0.3 * r.nextGaussian();
        aveGene ag = openPlot(v, "A", "B");
        // t is the 0.995 quantile with 19 degrees of freedom, the half-width factor of a two-sided
        // 99% interval over 20 values. mean is the shift the hand bins subtract to match
        // normalising.
        double mean = podCore.pData.dC[0].meanIntens, t = new TDistribution(19).inverseCumulativeProbability(0.995);
        for (int kind = 0; kind < 5; kind++) {
            int k = kind;
            double[][] got = onEdt(() -> {
                ag.errorBars.setSelectedIndex(k);
                button(ag, "draw").doClick();
                return ag.plotPane.avgArray2(field(ag, "intPos"), 50, 10);
            });
            // Bin b is centred at -1000 + 10 b, so bins 0, 50 and 399 sit at -1000, -500 and 2990
            // bases from the gene starts.
            for (int bin : new int[]{0, 50, 399}) {
                double[] x = handBin(v, -1000 + 10 * bin, mean);
                double m = Arrays.stream(x).average().getAsDouble();
                double sd = Math.sqrt(Arrays.stream(x).map(y -> (y - m) * (y - m)).sum() / 19);
                // Index k picks the expected half-width: none, 99% interval, one SD, two SD, then
                // the standard error.
                double half = new double[]{0, t * sd / Math.sqrt(20), sd, 2 * sd, sd / Math.sqrt(20)}[k];
                assertEquals(m, got[0][bin], 1e-9);
                assertEquals(half, Math.abs(got[1][bin] - m), 1e-9);
                assertEquals(half, Math.abs(got[2][bin] - m), 1e-9);
            }
        }
        // The chooser is modal, so the click is queued. The test then waits for the chooser and
        // confirms blue with OK.
        SwingUtilities.invokeLater(button(ag, "color")::doClick);
        waitUntil("a colour chooser", () -> find(JColorChooser.class) != null);
        onEdt(() -> {
            JColorChooser cc = find(JColorChooser.class);
            cc.setColor(Color.BLUE);
            button(SwingUtilities.getWindowAncestor(cc), "OK").doClick();
            return null;
        });
        double[][] got = onEdt(() -> {
            ((JCheckBox) field(ag, "newP")).setSelected(false);
            ((JCheckBox) field(ag, "normP")).setSelected(false);
            ag.errorBars.setSelectedIndex(0);
            ag.dataList.setSelectedIndex(2);
            button(ag, "draw").doClick();
            return ag.plotPane.avgArray2(field(ag, "intPos"), 50, 10);
        });
        // Bin 120 is centred at -1000 + 1200 = 200. This overlay is drawn without normalising, so
        // the shift is 0.
        assertEquals(Arrays.stream(handBin(v, 200, 0)).average().getAsDouble(), got[0][120], 1e-9);
        assertEquals(Arrays.asList("A four, n=4", "B four, n=4"), ag.plotPane.nDesc);
        // The first curve keeps red, and the overlay takes the blue just chosen.
        assertEquals(Color.RED, ag.plotPane.nLines.get(0).col);
        assertEquals(Color.BLUE, ag.plotPane.nLines.get(1).col);
    }

    // Plot window Edit > Export as EPS: ".eps" is added only where missing; Ghostscript renders the file
    @Test
    public void exportsPlotAsEps() throws Exception {
        // Leftover files are removed first so the existence checks below reflect this export only.
        for (String f : new String[]{"a.eps", "a.eps.eps", "b", "b.eps", "a.png"})
            new File(f).delete();
        double[] v = new double[6000];
        for (int i = 0; i < v.length; i++)
            v[i] = 0.3 * Math.sin(i / 40.0);
        aveGene ag = openPlot(v, "A");
        onEdt(() -> {
            button(ag, "draw").doClick();
            return null;
        });
        // One name already ends in .eps and one does not; each must end up as exactly one .eps
        // file.
        for (String name : new String[]{"a.eps", "b"}) {
            menu(ag, "Edit", "Export as EPS");
            chooseFile(new File(name).getAbsoluteFile());
        }
        onEdt(() -> null);
        assertTrue(new File("a.eps").isFile());
        assertTrue(new File("b.eps").isFile());
        assertFalse(new File("a.eps.eps").exists() || new File("b").exists());
        // gs must be on the path. Exit code 0 and a non-empty PNG show that Ghostscript parsed and
        // rendered the EPS.
        Process gs = new ProcessBuilder("gs", "-q", "-dNOPAUSE", "-dBATCH", "-dEPSCrop", "-sDEVICE=png16m", "-r100",
            "-sOutputFile=a.png", "a.eps").inheritIO().start();
        assertEquals(0, gs.waitFor());
        assertTrue(new File("a.png").length() > 0);
    }

    // draw with the position placeholder asks for a choice; with "new plot" unchecked the first draw makes the plot
    @Test
    public void drawNeedsChoicesAndMakesTheFirstPlot() throws Exception {
        aveGene ag = openPlot(new double[6000], "A");
        onEdt(() -> {
            ((JCheckBox) field(ag, "newP")).setSelected(false);
            // Index 0 of posList is the placeholder, which must stop the draw with a status
            // message.
            ag.posList.setSelectedIndex(0);
            button(ag, "draw").doClick();
            assertEquals("Choose data and position", podCore.progLabel.getText());
            ag.posList.setSelectedIndex(1);
            button(ag, "draw").doClick();
            assertEquals(1, ag.plotPane.nLines.size());
            return null;
        });
    }

    // Plot window Calculate > ANOVA tests opens the ANOVA tests window
    @Test
    public void plotMenuOpensAnova() throws Exception {
        click("Edit", "Average gene plot");
        menu(waitForWindow(aveGene.class), "Calculate", "ANOVA tests");
        waitUntil("the ANOVA window", () -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isShowing() && f.getTitle().equals("ANOVA tests")));
    }

    // avgArray2: a bin of < 2 values leaves later CI/SD bins filled, overlapping half-open windows; anovaGene.avgArray pooling,
    // up to the last window that fits, also of one row
    @Test
    public void binRules() throws Exception {
        aveGene ag = openPlot(new double[6000], "A");
        double[][] r = onEdt(() -> {
            aveGene.plotAvg p = ag.new plotAvg();
            ag.start = 0;
            ag.end = 100;
            // In these rows the window around 0 holds the single value 5, which yields 0 in CI and
            // SD modes. The window around 40 still averages 1 and 3 to 2, and position 45 falls
            // outside it because windows are half-open.
            double[][] gap = {{5, 0}, {1, 36}, {3, 44}, {9, 45}};
            // Rows read value then position. The five expected means fit windows 50 wide, stepped
            // by 20 and centred on 0, 20, 40, 60 and 80. The first, from -25 to 25, holds only
            // position 10 and so gives 3; the last holds nothing and gives 0.
            double[][] out = {p.avgArray2(new double[][]{{1, 30}, {3, 10}, {5, 50}}, 50, 20)[0], null, null};
            for (int k = 1; k < 3; k++) {
                ag.errorBars.setSelectedIndex(k);
                out[k] = p.avgArray2(gap, 10, 20)[0];
            }
            return out;
        });
        assertArrayEquals(new double[]{3, 2, 3, 5, 0}, r[0], 1e-12);
        assertArrayEquals(new double[]{0, 0, 2, 0, 0}, r[1], 1e-12);
        assertArrayEquals(new double[]{0, 0, 2, 0, 0}, r[2], 1e-12);
        anovaGene a = onEdt(() -> new anovaGene());
        Double[][] rows = {{1.0, 2.0, null, null, 5.0, 6.0}, {3.0, null, null, null, 7.0, 8.0}};
        // Columns are pooled in pairs over both rows, skipping nulls. 1, 2 and 3 give 2.0, an
        // all-null pair gives null, and 5, 6, 7, 8 give 6.5. With one row and width 6 only one
        // window fits, averaging 1, 2, 5, 6 to 3.5.
        assertArrayEquals(new Double[]{2.0, null, 6.5}, a.avgArray(rows, 2, 2));
        assertArrayEquals(new Double[]{3.5}, a.avgArray(new Double[][]{rows[0]}, 6, 2));
    }
}
