package Callelix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.JPanel;

/**
 * The track of one data set: its values in the window of the genome view, plus strand and minus
 * strand in their own colours. EpsGenome draws the same into a file, from the same fields.
 */
public class covPanel extends JPanel {
    /** Room on the left for the tick labels (x -40) and the name (x -80), as in the EPS file. */
    static final int MARGIN = 80;
    dataContainer mArr;
    dataContainer subMArr;
    double startW, endW;
    double offset = 0, sFactor = 10, baseT = 2;
    String type = "l";
    String scaleT = "lin2lin";
    Color pstrand = podCore.samplePalette[1];
    Color mstrand = podCore.samplePalette[2];
    Color clabel = podCore.samplePalette[3];
    int dimX = podCore.dimX;
    int xline = 0;
    double oldXM = 0, oldXP = 0, oldYM = 50, oldYP = 50;

    public covPanel(dataContainer mArr) {
        this.mArr = mArr;
        setWindow();
        setPreferredSize(new Dimension(podCore.dimX + MARGIN, 100));
        setMaximumSize(new Dimension(Integer.MAX_VALUE, 100));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                xline = (int) ((e.getX() - MARGIN) / xScale());
                repaint();
            }
        });
    }

    /**
     * Takes the window of the genome view: its chromosome and start and end in bases.
     */
    public void setWindow() {
        subMArr = mArr.getChr(podCore.gPane.chr);
        startW = (double) podCore.gPane.start * podCore.scaleF;
        endW = (double) podCore.gPane.end * podCore.scaleF;
        repaint();
    }

    /** Screen pixels per unit of the EPS file's x, which spans 0 to podCore.dimX. */
    static double xScale() {
        return Math.max(podCore.dimX - MARGIN, 10) / (double) Math.max(podCore.dimX, 1);
    }

    /** Draws in the coordinates of the EPS file from here on. */
    static void toView(Graphics2D g2d) {
        g2d.translate(MARGIN, 0);
        g2d.scale(xScale(), 1);
    }

    /** The y of a value, by the scale set: "l" tracks may raise baseT to it or take its log. */
    int yOf(double v, int yD) {
        if (type.equals("l") && scaleT.equals("log2lin"))
            v = Math.pow(baseT, v);
        else if (type.equals("l") && scaleT.equals("lin2log"))
            v = Math.log(v) / Math.log(baseT);
        return (int) ((int) (yD + offset) - v * sFactor);
    }

    @Override
    public void paintComponent(Graphics g) {
        setBackground(podCore.samplePalette[0]);
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        toView(g2d);
        dimX = podCore.dimX;
        int yD = 50;
        g2d.setColor(Color.LIGHT_GRAY);
        g2d.drawLine(0, (int) (yD + offset), dimX + 20, (int) (yD + offset));
        g2d.setColor(clabel);
        DecimalFormat df = new DecimalFormat("##.#");
        for (int j = -2; j < 2; j++) {
            g2d.drawLine(0, yD + j * 20, -5, yD + j * 20);
            g2d.drawString(df.format((-j * 20 + offset) / sFactor), -40, yD + j * 20 + 5);
        }
        g2d.drawString(mArr.mName, -80, yD - 15);
        int[] prevX = {-1, -1};
        int[] prevY = {0, 0};
        int first = subMArr.firstRowFrom(startW);
        for (int j = first; j < subMArr.posID.length && subMArr.posID[j] <= endW; j++) {
            int x = (int) ((subMArr.posID[j] - startW) / (endW - startW) * dimX);
            int y = yOf(subMArr.intensID[j], yD);
            int s = subMArr.strandID[j] == -1 ? 1 : 0;
            if (subMArr.strandID[j] < -1)
                continue;
            g2d.setColor(s == 1 ? mstrand : pstrand);
            if (type.equals("p")) {
                if (prevX[s] >= 0)
                    g2d.drawLine(prevX[s], prevY[s], x, y);
                prevX[s] = x;
                prevY[s] = y;
            } else
                g2d.drawLine(x, y, x, (int) (yD + offset));
        }
        if (xline > 0) {
            g2d.setColor(Color.getHSBColor(191, 169, 125));
            g2d.drawLine(xline, getHeight(), xline, 0);
        }
    }
}
