/*
 * Paints the element track for the genome view's chromosome and window. Each annotation row whose
 * positions overlap the window becomes a box above or below the axis according to its strand cell;
 * then the ids given to visualize are drawn over them in the marking colour. covPanel.toView makes
 * x run from 0 to podCore.dimX, as in the data tracks.
 */
package Callelix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * The gene track of the window: the annotated elements of pData.dataAv, plus strand above the
 * line and minus strand below, and the selected elements marked.
 */
public class chromosomePanel extends JPanel {
    String[] eID = new String[0];

    public chromosomePanel() {
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(1000, 65));
        setMinimumSize(new Dimension(100, 65));
        setMaximumSize(new Dimension(Integer.MAX_VALUE, 65));
    }

    public void visualize(String[] ids) {
        eID = nonNull(ids);
        repaint();
    }

    /**
     * Copies the ids without null entries; genomePanel.visualize uses it too.
     */
    static String[] nonNull(String[] ids) {
        ArrayList<String> tmp = new ArrayList<String>();
        for (String id : ids) {
            if (id != null)
                tmp.add(id);
        }
        return tmp.toArray(new String[0]);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        covPanel.toView(g2d);
        Organism organism = podCore.pData.organism;
        int chr = podCore.gPane.chr;
        // An index outside the chromosome table, as when only the placeholder at index 0 exists,
        // leaves just the background.
        if (chr < 1 || chr >= organism.chrNu.length)
            return;
        int dimX = podCore.dimX;
        int scaleF = podCore.scaleF;
        // The window is kept in scaleF units; the cast makes the multiplication happen in double,
        // so start 10 with scaleF 1000 gives 10000 bases without int overflow.
        double startG = (double) podCore.gPane.start * scaleF;
        double endG = (double) podCore.gPane.end * scaleF;
        g2d.setColor(Color.BLACK);
        g2d.drawString(podCore.gPane.start + "kb", 0, 60);
        g2d.drawString(podCore.gPane.end + "kb", dimX - 50, 60);
        g2d.drawLine(0, 30, dimX, 30);
        g2d.drawLine(0, 31, dimX, 31);
        for (Object[] row : podCore.pData.getDataAv()) {
            try {
                double s = Double.parseDouble(row[2].toString());
                double e = Double.parseDouble(row[3].toString());
                if (organism.chrNu[chr].equals(row[1].toString()) && s < endG && e > startG) {
                    // Cells 1 to 4 are chromosome, start, end and strand. Strand 1 gives y 10, a
                    // box from 10 to 30 above the axis at 30; strand -1 gives y 30, a box below
                    // it.
                    int y = (int) (20 - Double.parseDouble(row[4].toString()) * 10);
                    drawBox(g2d, s, e, y, 20, startG, endG, dimX);
                }
            } catch (RuntimeException ex) {
                // a row without positions is not drawn
            }
        }
        g2d.setColor(Color.getHSBColor(191, 169, 125));
        for (String id : eID) {
            String[] tmp = id.split("_");
            if (tmp[0].equals(organism.chrNu[chr])) {
                int[] pos = {Integer.parseInt(tmp[1]), Integer.parseInt(tmp[2])};
                // Marked ids read "chr_start_end", with start above end on the minus strand. After
                // sorting, pos[0] is the lower bound; minus-strand marks go to y 31, plus-strand
                // marks to y 11.
                int str = pos[0] > pos[1] ? -1 : 1;
                Arrays.sort(pos);
                if (pos[0] < endG && pos[1] > startG)
                    drawBox(g2d, pos[0], pos[1], 11 + (1 - str) * 10, 18, startG, endG, dimX);
            }
        }
    }

    private static void drawBox(Graphics2D g2d, double s, double e, int y, int h, double startG, double endG, int dimX) {
        // Clips the element to the window and maps it linearly. With a window of 0 to 100000 bases
        // and dimX 1000, an element at 25000 to 26000 spans x 250 to 260; each box is at least one
        // pixel wide.
        int x1 = (int) ((Math.max(s, startG) - startG) / (endG - startG) * dimX);
        int x2 = (int) ((Math.min(e, endG) - startG) / (endG - startG) * dimX);
        g2d.drawRect(x1, y, Math.max(1, x2 - x1), h);
    }
}
