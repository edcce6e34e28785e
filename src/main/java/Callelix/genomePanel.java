package Callelix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * The genome overview: every chromosome sized by its length, the window of the view, and the
 * selected elements. chr is the window's chromosome (index into organism.chrNu), start and end
 * are in podCore.scaleF units (kb).
 */
public class genomePanel extends JPanel {
    int chr = 1, start = 0, end = 0;
    String[] eID = new String[0];

    public genomePanel() {
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(1000, 35));
        setMinimumSize(new Dimension(100, 35));
        setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
    }

    /**
     * Moves the view to chromosome chr, start to end kb. A chromosome that does not exist changes
     * nothing. A start far before the chromosome (below -100) moves to the end of the previous
     * one, an end far past it to the start of the next; then the window is kept within the
     * chromosome, with its width where the chromosome is long enough.
     */
    public void setCoord(String chr, int start, int end) {
        Organism organism = podCore.pData.organism;
        int scaleF = podCore.scaleF;
        int ch = 0;
        for (int i = 1; i < organism.chrNu.length; i++) {
            if (organism.chrNu[i].equals(chr))
                ch = i;
        }
        if (ch < 1)
            return;
        if (start < -100 & ch > 1) {
            ch--;
            int tmp = end - start;
            start = organism.chrL[ch] / scaleF;
            end = start + tmp;
        } else if (end > organism.chrL[ch] / scaleF + 100 & ch < organism.chrL.length - 1) {
            ch++;
            int tmp = end - start;
            end = 0;
            start = end - tmp;
        }
        if (start < 0) {
            int tmp = end - start;
            start = 0;
            end = Math.min(tmp, organism.chrL[ch] / scaleF + 1);
        }
        if (end > organism.chrL[ch] / scaleF + 1) {
            int tmp = end - start;
            end = organism.chrL[ch] / scaleF + 1;
            start = Math.max(0, end - tmp);
        }
        this.chr = ch;
        this.start = start;
        this.end = end;
        podCore.chrField.setText(organism.chrNu[ch]);
        podCore.startField.setText(start + "");
        podCore.endField.setText(end + "");
        for (covPanel p : podCore.pData.dPaneA)
            p.setWindow();
        podCore.cPane.repaint();
        repaint();
    }

    /**
     * Marks the elements given as "chr_start_end" (start above end on the minus strand).
     */
    public void visualize(String[] ids) {
        eID = chromosomePanel.nonNull(ids);
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        covPanel.toView(g2d);
        Organism organism = podCore.pData.organism;
        if (organism.sumChrL == 0)
            return;
        int dimN = (int) (podCore.dimX / 1.1);
        double f = dimN / (organism.sumChrL * 1.0);
        g2d.setColor(Color.GRAY);
        for (int i = 1; i < organism.chrL.length; i++) {
            g2d.drawRect((int) (organism.chrC[i - 1] * f + (i - 1) * 10), 10, (int) (organism.chrL[i] * f), 5);
            g2d.drawString(organism.chrNu[i], (int) (organism.chrC[i - 1] * f + (i - 1) * 10), 25);
        }
        g2d.setColor(Color.getHSBColor(191, 169, 125));
        g2d.fillRect((int) ((organism.chrC[chr - 1] + (double) start * podCore.scaleF) * f + (chr - 1) * 10), 10,
                Math.max(1, (int) ((double) (end - start) * podCore.scaleF * f)), 6);
        for (String id : eID) {
            String[] tmp = id.split("_");
            int ch = java.util.Arrays.asList(organism.chrNu).indexOf(tmp[0]);
            if (ch > 0) {
                int s = Integer.parseInt(tmp[1]);
                int str = s > Integer.parseInt(tmp[2]) ? -1 : 1;
                g2d.fillRect((int) ((s + organism.chrC[ch - 1]) * f + (ch - 1) * 10), (1 - str) * 5, 1, 15);
            }
        }
    }
}
