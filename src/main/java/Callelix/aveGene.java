/*
 * Averages the intensities of a loaded dataset around a set of genomic sites and plots the mean
 * profile against position relative to each site, in a Swing window. The draw button copies start,
 * end, window and step from the text fields into outer fields. draw then collects {intensity,
 * relative position} pairs for every site listed by podCore.te.getPoss(). The inner plotAvg bins
 * those pairs in overlapping windows with avgArray2, scales them to pixels and keeps each curve as
 * a PolyLine, so later draws can overlay it. plotAvg reads the outer fields and text fields
 * directly, so they must hold the wanted values before a plot is built or extended.
 */
package Callelix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import jsc.onesample.NormalMeanCI;

import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;

/**
 * new Frame for average intensity plots for genes by chromosome position
 */
public class aveGene extends JFrame {

    static int s, e;
    private String[] geneInt, genePos;
    private JPanel imPanel, pbPanel;
    /**
     * Result of the latest draw call, one row {intensity, position relative to the site} per probe
     * collected.
     */
    private double[][] intPos;
    String idM, idT;
    /**
     * Dataset index of the latest draw call; plotNew uses it for the curve label.
     */
    int dI;
    int minORF = 0;
    int maxORF = 300;
    /**
     * start and end are the profile range in base pairs relative to the site, window is the
     * averaging width and step the spacing of bin centres; the draw and export actions reload all
     * four from the text fields.
     */
    int start = -1000;
    int end = 3000;
    int window = 50;
    int step = 20;
    /**
     * Number of site entries counted by the latest draw, shown as "n=" in the curve label.
     */
    int dim1;
    /**
     * When 1, plotNew and the one-argument plotAvg constructor scale y to the data's own extremes
     * instead of the min and max fields, avgArray2 writes the raw pairs to a file instead of
     * binning, and that constructor adds an export button. It starts at 0.
     */
    int advanced = 0;
    JLabel startL, endL, maxL, minL;
    JTextField startT, endT, windowT, stepT, minT, maxT, cCI;
    JComboBox dataList, errorBars, posList;
    private JCheckBox newP, normP;
    /**
     * Selects the reference coordinate of a site entry: 0 takes its first number (the "start"
     * choice), 1 its second ("end").
     */
    int gp = 0;
    JScrollPane sPane;
    /**
     * Plot that the next draw extends when "new plot" is unchecked and that the EPS export writes;
     * null until the first draw.
     */
    plotAvg plotPane;
    /**
     * Colour handed to plotPane before each new curve; set through the colour button.
     */
    Color colGF = Color.RED;

    public aveGene() {
        super("Gene average plots");
        // Initial y-axis limits -0.5 and 0.5 and confidence level 0.99; the other fields start
        // from the int defaults above.
        minT = new JTextField("-0.5");
        maxT = new JTextField("0.5");
        cCI = new JTextField("0.99");
        setUpMenu();

        imPanel = new JPanel();
        imPanel.setBackground(Color.WHITE);

        imPanel.setSize(500, 500);
        imPanel.setVisible(true);
        setBackground(Color.WHITE);
        setSize(800, 500);
        setVisible(true);
        startT = new JTextField(start + "");
        endT = new JTextField(end + "");
        windowT = new JTextField(window + "");
        stepT = new JTextField(step + "");
        startL = new JLabel("start");
        endL = new JLabel("end");
        maxL = new JLabel("max");
        minL = new JLabel("min");
        JLabel windowL = new JLabel("window");
        JLabel stepL = new JLabel("step");
        errorBars = new JComboBox(new String[]{"-no errorbar-", "CI", "SD", "SDx2", "SEM"});
        newP = new JCheckBox();
        newP.setSelected(true);
        JLabel newL = new JLabel("new plot");
        normP = new JCheckBox();
        normP.setSelected(true);
        JLabel normL = new JLabel("normalize");

        // Without a loaded dataset no controls are built and dataList, posList and the draw button
        // stay unset; only the menu bar is present.
        if (podCore.pData.dC.length > 0) {
            // Entry 0 is a placeholder, so combo index i maps to dataset i - 1; the draw handler
            // rejects index 0 and subtracts 1.
            String[] dataStrings = new String[podCore.pData.dC.length + 1];
            dataStrings[0] = "--data--";
            for (int i = 0; i < podCore.pData.dC.length; i++) {
                dataStrings[i + 1] = podCore.pData.dC[i].mName;
            }
            dataList = new JComboBox(dataStrings);

            // Preselects the first dataset and the "start" reference, so a plain click on draw
            // works at once.
            dataList.setSelectedIndex(1);
            posList = new JComboBox(new String[]{"--pos--", "start", "end"});
            posList.setSelectedIndex(1);
            final JButton changeC = new JButton("color");
            // Only updates colGF and the button's background; the new colour applies to curves
            // drawn afterwards, while existing PolyLines keep theirs.
            changeC.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    colGF = JColorChooser.showDialog(imPanel, "Choose background color", colGF);
                    changeC.setBackground(colGF);
                }
            });
            JButton drawB = new JButton("draw");
            drawB.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {

                    // These outer fields must be set before draw and before a new plotAvg is
                    // created: draw uses start, end and window to pick probes, plotAvg copies
                    // start and end into its axis labels when constructed, and plotNew passes
                    // window and step to avgArray2.
                    start = Integer.parseInt(startT.getText());
                    end = Integer.parseInt(endT.getText());
                    window = Integer.parseInt(windowT.getText());
                    step = Integer.parseInt(stepT.getText());
                    // Both combos must be past their placeholder entries; the values parsed above
                    // are already stored even when this check stops the draw.
                    if (dataList.getSelectedIndex() < 1 || posList.getSelectedIndex() < 1) {
                        podCore.progLabel.setText("Choose data and position");
                        return;
                    }
                    // posList index 1 ("start") gives gp 0 and index 2 ("end") gives gp 1.
                    gp = posList.getSelectedIndex() - 1;

                    try {
                        // On OutOfMemoryError nothing is plotted.
                        intPos = draw(dataList.getSelectedIndex() - 1);
                    } catch (OutOfMemoryError ex) {
                        System.out.println("out of memory");
                        new NotificationFrame("memory");
                        return;
                    }

                    // With "new plot" unchecked the existing plotPane receives another line, so
                    // the curves overlay on one set of axes. The first draw always makes one.
                    if (newP.isSelected() || plotPane == null) {
                        plotPane = new plotAvg();
                    }
                    // setColor must come before plotNew, which copies the current colour into the
                    // new PolyLine.
                    plotPane.setColor(colGF);
                    plotPane.plotNew(intPos);

                    // Each click appends a fresh wrapper panel below the earlier ones. When
                    // plotPane is reused, adding it to the new wrapper takes it out of its
                    // previous one, since a Swing component has one parent at a time.
                    JPanel pbPanel = new JPanel();
                    pbPanel.add(plotPane);
                    pbPanel.setBackground(Color.WHITE);
                    imPanel.add(pbPanel);
                    imPanel.revalidate();
                }
            });
            JPanel lPane = new JPanel();
            JPanel sePane = new JPanel();
            JPanel lPane0 = new JPanel();
            JPanel lPane1 = new JPanel();
            JPanel lPane2 = new JPanel();
            JPanel lPane3 = new JPanel();
            JPanel lPane4 = new JPanel();
            JPanel lPane5 = new JPanel();
            JPanel lPane6 = new JPanel();

            lPane1.add(startL);
            lPane2.add(endL);
            lPane3.add(minL);
            lPane4.add(maxL);
            lPane5.add(windowL);
            lPane6.add(stepL);
            lPane0.add(dataList);
            lPane0.add(posList);
            lPane1.add(startT);
            lPane2.add(endT);
            lPane2.add(errorBars);
            lPane2.add(cCI);
            lPane3.add(minT);
            lPane4.add(maxT);
            lPane5.add(windowT);
            lPane6.add(stepT);

            lPane.add(lPane0);
            lPane.add(lPane1);
            lPane.add(lPane2);
            sePane.add(lPane3);
            sePane.add(lPane4);
            sePane.add(lPane5);
            sePane.add(lPane6);
            sePane.add(normP);
            sePane.add(normL);
            sePane.add(newP);
            sePane.add(newL);
            sePane.add(changeC);
            sePane.add(drawB);

            JPanel instPane = new JPanel();
            instPane.setLayout(new BoxLayout(instPane, BoxLayout.PAGE_AXIS));
            instPane.add(lPane);
            instPane.add(sePane);
            instPane.add(new JSeparator());
            imPanel.add(instPane);
            add(imPanel);
            setVisible(true);
        } else {
            podCore.progLabel.setText("First load dataset");
        }
    }

    /**
     * Collects intensity/position pairs around the selected gene positions.
     *
     * @param dI index of the dataset
     * @return array of {intensity, relative position}
     */
    public double[][] draw(int dI) {
        // Stored for plotNew, which reads the dataset name for the label.
        this.dI = dI;
        dataContainer orgDat = podCore.pData.dC[dI];
        // chrNu entry 0 is skipped: orgDatS[i] holds chromosome chrNu[i + 1], which is why a match
        // at ch below is stored as ch - 1.
        dataContainer[] orgDatS = new dataContainer[podCore.pData.organism.chrNu.length - 1];
        for (int i = 0; i < orgDatS.length; i++) {
            orgDatS[i] = orgDat.getChr(i + 1);
        }

        ArrayList<Double> Inte = new ArrayList<Double>();
        ArrayList<Long> Posi = new ArrayList<Long>();
        dim1 = 0;
        // Each entry is read as "chromosome_first_second"; null entries and entries without "_"
        // are skipped and not counted.
        String[] eID = podCore.te.getPoss();
        int[] startP = new int[eID.length];
        int[] endP = new int[eID.length];
        int[][] tmpI = new int[eID.length][2];
        System.out.println("Average of " + eID.length);
            if (eID.length > 0) {
                for (int j = 0; j < eID.length; j++) {
                if ((eID[j] != null) && eID[j].contains("_")) {
                    // dim1 counts every entry containing "_", including entries whose chromosome
                    // name matches nothing and so add no probes.
                    dim1++;
                    String[] tmp = eID[j].split("_");

                    // The two coordinates; gp picks the reference one, and their order gives the
                    // strand.
                    tmpI[j] = new int[]{Integer.parseInt(tmp[1]), Integer.parseInt(tmp[2])};
                    int chr = -1;
                    // If several chrNu names match, the last one wins.
                    for (int ch = 1; ch < podCore.pData.organism.chrNu.length; ch++) {
                        if (podCore.pData.organism.chrNu[ch].equals(tmp[0])) {
                            chr = ch - 1;
                        }
                    }
                    if (chr >= 0) {
                        int str;
                        // Equal coordinates count as forward strand; coordinates 500 and 200 give
                        // strand -1.
                        if (tmpI[j][0] <= tmpI[j][1]) {
                            str = 1;
                        } else {
                            str = -1;
                        }
                        if (str >= 0) {
                            // The scan takes the probes from the lower bound up to, not including,
                            // the upper one. With start -1000, end 3000 and window 50 the span is
                            // site - 1025 to site + 3025.
                            startP[j] = orgDatS[chr].firstRowFrom(tmpI[j][gp] + start - (window / 2));
                            endP[j] = orgDatS[chr].firstRowFrom((tmpI[j][gp]) + end + (window / 2));
                            for (int k = startP[j]; k < endP[j]; k++) {
                                // The guard keeps k within posID, which matters when the upper
                                // bound lies past the last probe of the chromosome.
                                if (k < orgDatS[chr].posID.length) {
                                    // A probe at 10400 for a site at 10000 gives +400.
                                    Posi.add(orgDatS[chr].posID[k] - (tmpI[j][gp]));
                                    // With "normalize" checked each intensity is shifted by the
                                    // dataset's overall meanIntens, so 0 on the plot means the
                                    // dataset average.
                                    if (normP.isSelected()) {
                                        Inte.add(orgDatS[chr].intensID[k] - orgDat.meanIntens);
                                    } else {
                                        Inte.add(orgDatS[chr].intensID[k]);
                                    }
                                }
                            }
                        }
                        // Reverse-strand entries mirror the span around the site: site - end -
                        // window/2 up to site - start + window/2, e.g. site - 3025 to site + 1025.
                        // The relative position is site - probe, so upstream stays negative on
                        // both strands. endP and startP are the last probes at or below the upper
                        // and the lower bound; the loop walks down from endP and stops before startP.
                        if (str < 0) {
                            startP[j] = orgDatS[chr].firstRowFrom(tmpI[j][gp] - end - (window / 2) + 1) - 1;
                            endP[j] = orgDatS[chr].firstRowFrom(tmpI[j][gp] - start + (window / 2) + 1) - 1;
                            for (int k = endP[j]; k > startP[j]; k--) {
                                if (k < orgDatS[chr].posID.length) {
                                    // Site 10000 and probe 9600 give +400, that is 400 bp
                                    // downstream on the reverse strand.
                                    Posi.add(tmpI[j][gp] - orgDatS[chr].posID[k]);
                                    if (normP.isSelected()) {
                                        Inte.add(orgDatS[chr].intensID[k] - orgDat.meanIntens);
                                    } else {
                                        Inte.add(orgDatS[chr].intensID[k]);
                                    }
                                }
                            }

                        }
                    }
                }
            }
                // Each row is {intensity, position relative to the site}. Inte and Posi are filled
                // in step, so index i pairs them.
                double[][] intPos1 = new double[Inte.size()][2];
                for (int i = 0; i < Inte.size(); i++) {
                    intPos1[i][0] = Inte.get(i);
                    intPos1[i][1] = Posi.get(i);
            }
            return intPos1;
            } else {
                // With no site entries the result is empty, and avgArray2 then finds no values in
                // any bin.
                return new double[0][0];
            }
    }

    /**
     * Builds the Edit menu with the EPS export and the Calculate menu with the ANOVA item.
     */
    private void setUpMenu() {
        JMenuBar jMenuBar = new JMenuBar();
        JMenu editMenu = new JMenu();
        JMenu calcMenu = new JMenu();
        JMenuItem EpsItem = new JMenuItem();

        editMenu.setText("Edit");
        EpsItem.setText("Export as EPS");
        EpsItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Before the first draw, or with a placeholder chosen, there is nothing to export.
                if (plotPane == null || dataList.getSelectedIndex() < 1 || posList.getSelectedIndex() < 1) {
                    podCore.progLabel.setText("Choose data and position and draw a plot first");
                    return;
                }
                // Reloads the fields and reruns draw, updating intPos, dim1 and dI. drawEps itself
                // writes the curves already stored in plotPane with their stored scale and labels,
                // so field edits after the last draw do not change the exported lines.
                start = Integer.parseInt(startT.getText());
                end = Integer.parseInt(endT.getText());
                window = Integer.parseInt(windowT.getText());
                step = Integer.parseInt(stepT.getText());
                gp = posList.getSelectedIndex() - 1;
                intPos = draw(dataList.getSelectedIndex() - 1);

                // Export EPS
                plotPane.drawEps();
            }
        });
        editMenu.add(EpsItem);

        calcMenu.setText("Calculate");
        JMenuItem anovaItem = new JMenuItem("ANOVA tests");
        anovaItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens a separate anovaGene window; nothing from this frame is passed to it.
                new anovaGene();
            }
        });
        calcMenu.add(anovaItem);

        jMenuBar.add(editMenu);
        jMenuBar.add(calcMenu);

        setJMenuBar(jMenuBar);
    }

    /**
     * alternative array plot method. Use setColor to set color and then plot.
     */
    public class plotAvg extends JPanel {

        /**
         * Colour copied into the next PolyLine by plotNew.
         */
        private Color colG;
        /**
         * Pixel arrays of the most recent curve; earlier curves keep their own arrays inside their
         * PolyLine objects.
         */
        private int[] xarray, yarray, llarray, ularray;
        /**
         * Size of the plotting area in pixels; the x axis lies at yCoord - 30, so with the default
         * 200 values map onto rows 0 to 170.
         */
        private int xCoord, yCoord;
        /**
         * Mean, lower and upper rows of the latest avgArray2 call.
         */
        private double[] yTarray, llArray, ulArray;
        /**
         * y-axis limits of the latest curve; paintComponent and drawEps use them for the zero line
         * and the min and max labels.
         */
        double max, min;
        /**
         * s and e copy the outer start and end when the plot is created and label the x axis;
         * later draws overlaid onto this plot with other ranges keep these labels.
         */
        int s = start, e = end, lineW = 2;
        String n;
        /**
         * Curve labels, added in step with nLines, so index j in the paint loops pairs each label
         * with its line.
         */
        ArrayList<String> nDesc = new ArrayList<String>();
        ArrayList<PolyLine> nLines = new ArrayList<PolyLine>();

        /**
         * Sets a 300 by 200 plotting area with 100 and 60 pixels of extra room for labels and
         * legend.
         */
        public plotAvg() {
            xCoord = 300;
            yCoord = 200;
            int xMarg = 100;
            int yMarg = 60;
            setPreferredSize(new Dimension(xCoord + xMarg, yCoord + yMarg));
            setFont(new Font("Sans Serif", Font.PLAIN, 12));
        }

        /**
         * Adds one curve: bins intArr, scales the bin values to pixels and appends a PolyLine and
         * its label; setColor must be called first.
         */
        public void plotNew(double[][] intArr) {


            // The label names the dataset, the column 0 value of the selected row of
            // podCore.setPanel.listTable (row 0 if none is selected) and the site count dim1.
            if (podCore.setPanel.listTable.getSelectedRow() >= 0) {
                n = podCore.pData.dC[dI].mName + " " + podCore.setPanel.listTable.getValueAt(podCore.setPanel.listTable.getSelectedRow(), 0) + ", n=" + dim1;
            } else {
                n = podCore.pData.dC[dI].mName + " " + podCore.setPanel.listTable.getValueAt(0, 0) + ", n=" + dim1;
            }
            nDesc.add(n);

            // analyze
            double allArray[][] = avgArray2(intArr, window, step);
            // Each row has one entry per bin, (end - start) / step of them, e.g. 200 with the
            // defaults.
            yTarray = allArray[0];
            llArray = allArray[1];
            ulArray = allArray[2];
            // create x and y Coords
            xarray = new int[yTarray.length];
            yarray = new int[yTarray.length];
            llarray = new int[yTarray.length];
            ularray = new int[yTarray.length];
            // min and max are overwritten for every curve, so the axis labels show the latest
            // curve's scale while earlier curves keep pixels computed with theirs.
            if (advanced == 1) {
                double[] sYT = yTarray.clone();
                Arrays.sort(sYT);
                min = sYT[0];
                max = sYT[sYT.length - 1];
            } else {
                min = Double.parseDouble(minT.getText());
                max = Double.parseDouble(maxT.getText());
            }
            for (int i = 0; i < yTarray.length; i++) {
                // Bins are spread evenly over xCoord: with 200 bins and xCoord 300, bin 100 sits
                // at x 150.
                xarray[i] = (i * xCoord) / yTarray.length;
                // A NaN value leaves its pixel entries at 0, the top edge.
                if (!Double.isNaN(yTarray[i])) {
                    // Maps max to row 0 and min to row 170 (yCoord - 30), inverted because screen
                    // y grows downward: with min -0.5 and max 0.5 a mean of 0 lands at 85. Values
                    // outside the limits fall outside that band.
                    yarray[i] = (int) ((1.0 - (yTarray[i] - min) / (max - min)) * (yCoord - 30));
                    llarray[i] = (int) ((1.0 - (llArray[i] - min) / (max - min)) * (yCoord - 30));
                    ularray[i] = (int) ((1.0 - (ulArray[i] - min) / (max - min)) * (yCoord - 30));
                }
            }
            // The PolyLine keeps these freshly allocated arrays, so the next plotNew, which
            // allocates new ones, leaves this curve unchanged.
            nLines.add(new PolyLine(xarray, yarray, llarray, ularray, colG));
            }

        /**
         * initial constructor for in place plots
         *
         * @param intArr
         */
        public plotAvg(double[][] intArr) {
    // Builds the curve from the mean row only; it adds nothing to nLines or nDesc, which
    // paintComponent draws from.
    yTarray = avgArray2(intArr, window, step)[0];
    xarray=new int[yTarray.length];
    yarray=new int[yTarray.length];
    if (advanced == 1) {
                double[] sYT = yTarray.clone();
                Arrays.sort(sYT);
                min = sYT[0];
                max = sYT[sYT.length - 1];
            } else {
                min = Double.parseDouble(minT.getText());
                max = Double.parseDouble(maxT.getText());
            }

            for (int i = 0; i < yTarray.length; i++) {
                xarray[i] = (i * xCoord) / yTarray.length;
                if (!Double.isNaN(yTarray[i])) {
                    yarray[i] = (int) ((1.0 - (yTarray[i] - min) / (max - min)) * (yCoord - 30));
                }
            }
            JButton expB=new JButton("export");
            expB.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt){
                    System.out.println("x y");
                    for (int i = 0; i < yTarray.length; i++) {
                        // Prints one line per bin, its centre s + i * step and its mean; bin 3
                        // with s -1000 and step 20 is at -940.
                        System.out.println(s+i*step+" "+yTarray[i]);
                    }
                }
            });
            if(advanced==1){
                add(expB);
            }
        }

        public void setColor(Color col) {
            colG = col;
        }

        /**
         * averages intensities in a moving window
         *
         * @param toBeSummed
         * @return the mean, lower and upper limit arrays with equal sizes
         */
        public double[][] avgArray2(double[][] toBeSummed, int window, int step) {
            // The bin count uses the outer start, end and step fields, not the parameters. With
            // -1000, 3000 and 20 there are 200 bins centred at -1000, -980, ..., 2980. Rows 0, 1
            // and 2 hold mean, lower and upper values; unfilled bins stay 0.0.
            int moveL = (end - start) / step;
            double[][] moveAvg2 = new double[3][moveL];
            // A window of 1 or less would make window / 2 zero and every half-open bin empty, so 2
            // is the minimum.
            if (window < 2) {
                window = 2;
            }
            // In advanced mode the pairs are only written to a file in the workDir preference
            // folder, named after the selected dataset and the row count, and no bin is filled.
            if (advanced == 1) {
                // write all original values to a file
                try {
                    FileWriter fstream = new FileWriter(podCore.prefs.get("workDir", "") + "average" + dataList.getSelectedItem().toString() + toBeSummed.length + ".txt");
                    BufferedWriter out = new BufferedWriter(fstream);
                    for (int k = 0; k < toBeSummed.length; k++) {
                        for (int l = 0; l < toBeSummed[k].length; l++) {
                            out.write(toBeSummed[k][l] + "");
                        }
                    }
                    //Close the output stream
                    out.close();
                } catch (Exception ex) {//Catch exception if any
                    System.err.println("Error: " + ex.getMessage());
                }
            } else {
                // errorBars indices: 0 none, 1 CI, 2 SD, 3 SDx2, 4 SEM.
                if (errorBars.getSelectedIndex() == 0) {
                    // without confidence interval
                    for (int k = 0; k < moveL; k++) {
                        int m = 0;
                        double tmp = 0.0;
                        if (toBeSummed.length > 0) {
                            for (int l = 0; l < toBeSummed.length; l++) {
                                // Bin k covers centre - window/2 inclusive to centre + window/2
                                // exclusive; with window 50 and step 20, bin 0 spans -1025 to -975
                                // and bin 1 spans -1005 to -955, so one probe can count in up to
                                // three bins.
                                if (((toBeSummed[l][1] >= (start + k * step - window / 2)) & (toBeSummed[l][1] < (start + k * step + window / 2)))) {
                                    tmp += toBeSummed[l][0];
                                    m++;
                                }
                            }
                        }
                        // An empty bin stays 0.0. All three rows get the mean, so whiskers have
                        // zero length in this mode.
                        if (m > 0) {
                            moveAvg2[0][k] = tmp / m;
                            moveAvg2[1][k] = tmp / m;
                            moveAvg2[2][k] = tmp / m;
                        }
                    }
                }
                // A bin that NormalMeanCI rejects stays 0.0; the later bins go on.
                    if (errorBars.getSelectedIndex() == 1) {
                        // with confidence interval
                        for (int k = 0; k < moveL; k++) {
                            // Same bin test as above, but the values are kept so NormalMeanCI can
                            // compute mean and interval.
                            ArrayList<Double> movAA = new ArrayList<Double>();
                            if (toBeSummed.length > 0) {
                                for (int l = 0; l < toBeSummed.length; l++) {
                                    if (((toBeSummed[l][1] >= (start + k * step - window / 2)) & (toBeSummed[l][1] < (start + k * step + window / 2)))) {
                                        movAA.add(toBeSummed[l][0]);
                                    }
                                }
                            }
                            double[] movAve = new double[movAA.size()];
                            for (int i = 0; i < movAve.length; i++) {
                                movAve[i] = movAA.get(i);
                            }
                            // cCI is the confidence level, e.g. 0.99. NumberFormatException is a
                            // subclass of IllegalArgumentException, so malformed text here is
                            // caught in binCI and reported with the same message.
                            NormalMeanCI movCI = binCI(movAve);
                            // null means the bin had too few values or the level text was not a
                            // number; the bin stays 0.0.
                            if (movCI == null) continue;
                            moveAvg2[0][k] = movCI.getMean();
                            moveAvg2[1][k] = movCI.getLowerLimit();
                            moveAvg2[2][k] = movCI.getUpperLimit();
                        }
                    }
                    if (((errorBars.getSelectedIndex() == 2) | (errorBars.getSelectedIndex() == 3) | (errorBars.getSelectedIndex() == 4))) {
                        // sd and sem choose the half-width: SD gives 1 x SD, SDx2 gives 2 x SD,
                        // SEM gives SD / sqrt(n).
                        int sd = 1;
                        int sem = 0;
                        if (errorBars.getSelectedIndex() == 3) {
                            sd = 2;
                        }
                        if (errorBars.getSelectedIndex() == 4) {
                            sd = 0;
                            sem = 1;
                        }
                        for (int k = 0; k < moveL; k++) {
                            ArrayList<Double> movAA = new ArrayList<Double>();
                            if (toBeSummed.length > 0) {
                                for (int l = 0; l < toBeSummed.length; l++) {
                                    if (((toBeSummed[l][1] >= (start + k * step - window / 2)) & (toBeSummed[l][1] < (start + k * step + window / 2)))) {
                                        movAA.add(toBeSummed[l][0]);
                                    }
                                }
                            }
                            double[] movAve = new double[movAA.size()];
                            for (int i = 0; i < movAve.length; i++) {
                                movAve[i] = movAA.get(i);
                            }
                            // A NormalMeanCI is still built for its mean and SD, so these modes
                            // also need at least 2 values per bin and a readable confidence level.
                            NormalMeanCI movCI = binCI(movAve);
                            if (movCI == null) continue;
                            moveAvg2[0][k] = movCI.getMean();
                            // Row 1 gets mean + half-width and row 2 mean - half-width, the
                            // reverse of the CI rows; both are drawn as whiskers from the mean, so
                            // the order does not matter. Mean 0.1, SD 0.2, n 16: SEM gives 0.15
                            // and 0.05, SDx2 gives 0.5 and -0.3.
                            moveAvg2[1][k] = movCI.getMean() + (movCI.getSd() * sd + sem * movCI.getSd() / Math.sqrt(movAve.length));
                            moveAvg2[2][k] = movCI.getMean() - (movCI.getSd() * sd + sem * movCI.getSd() / Math.sqrt(movAve.length));
                        }
                    }
            }
            return moveAvg2;
        }

        /** The interval of one bin, or null where it has less than 2 values. */
        private NormalMeanCI binCI(double[] movAve) {
            try {
                return new NormalMeanCI(movAve, Double.parseDouble(cCI.getText()));
            } catch (IllegalArgumentException evt) {
                // Posted once for every rejected bin, so a sparse profile can print it many times.
                podCore.progLabel.setText("Less than 2 data values");
                System.out.println("Less than 2 data values");
                return null;
            }
        }

        /**
         * plot
         */
        @Override
        public void paintComponent(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setFont(new Font("Sans Serif", Font.PLAIN, 12));
            String verbose = "true";
            if (verbose.equals("draw points")) {
                for (int i = 0; i < intPos.length; i++) {
                    g2d.drawOval((int) ((intPos[i][1] - start) * xCoord / (end - start)), (int) ((intPos[i][0] - min) * (yCoord - 30) / (max - min)), 1, 1);
                }
            }
            // Axes: the x axis along row yCoord - 30 (170) and the y axis along column 0 up to the
            // top.
            g2d.drawLine(0, yCoord - 30, xCoord, yCoord - 30);
            g2d.drawLine(0, yCoord - 30, 0, 0);
            g2d.setColor(Color.GRAY);
            // Row of value 0 is 170 * max / (max - min), the same mapping plotNew uses; with -0.5
            // and 0.5 it is 85.
            double zeroL = max / (max - min);
            g2d.drawLine(0, (int) ((yCoord - 30) * zeroL), xCoord, (int) ((yCoord - 30) * zeroL));
            int a = 0;
            // First pass: all curves as 2-pixel polylines plus a short sample line in each legend
            // slot, one slot per curve, fontHeight + 5 pixels apart below yCoord.
            g2d.setStroke(new BasicStroke(lineW));
            for (PolyLine se : nLines) {
                a += g2d.getFontMetrics().getHeight() + 5;
                g2d.setColor(se.col);
                g2d.drawPolyline(se.xarray, se.yarray, se.xarray.length);
                g2d.drawLine(0, yCoord + a - 5, 30, yCoord + a - 5);
            }
            // Second pass with a 1-pixel stroke draws each bin's whiskers from the mean to the
            // lower and upper rows, then the label beside its legend sample; a is reset so the
            // slots match the first pass.
            a = 0;
            g2d.setStroke(new BasicStroke(1.0f));
            int j = 0;
            for (PolyLine se : nLines) {
                a += g2d.getFontMetrics().getHeight() + 5;
                g2d.setColor(se.col);
                for (int i = 0; i < se.xarray.length; i++) {
                    // plotNew supplies ll and ul for every curve it adds, which these lines read.
                    g2d.drawLine(se.xarray[i], se.yarray[i], se.xarray[i], se.ll[i]);
                    g2d.drawLine(se.xarray[i], se.yarray[i], se.xarray[i], se.ul[i]);
                }
                g2d.setColor(Color.BLACK);
                g2d.drawString(nDesc.get(j), 33, yCoord + a);
                j++;
            }
            // x labels at 0, xCoord/4, xCoord/2, 3xCoord/4 and xCoord show s, the quarter points
            // and e in integer arithmetic: with s -1000 and e 3000 they read -1000, 0, 1000, 2000
            // and 3000.
            DecimalFormat df = new DecimalFormat("##.##");
            g2d.drawString("Position relative to genomic site (bp)", xCoord / 4, yCoord - 5);
            g2d.drawString("" + df.format(s), 0, yCoord - 15);
            g2d.drawString("" + df.format(e), xCoord, yCoord - 15);
            g2d.drawString("" + df.format((e + s) / 2), xCoord / 2, yCoord - 15);
            g2d.drawString("" + df.format((e + (3 * s)) / 4), xCoord / 4, yCoord - 15);
            g2d.drawString("" + df.format(((3 * e) + s) / 4), xCoord / 4 * 3, yCoord - 15);
            // min is printed just above the x axis and max at the top.
            g2d.drawString("" + df.format(min), 0, yCoord - 31);
            g2d.drawString("" + df.format(max), 0, 10);
        }

        /**
         * Writes the same picture to a user-chosen EPS file: axes, zero line, curves, whiskers,
         * legend and labels, plus tick marks the screen version lacks.
         */
        public void drawEps() {
            System.out.println("eps draw");
            // Offsets the plot 30 pixels right and 10 down, leaving room left of the y axis for
            // the min and max labels.
            int shift = 30;
            int shiftY = 10;
            JFileChooser fc = new JFileChooser(podCore.prefs.get("workDir", ""));
            int returnVal = fc.showDialog(this, "Save as EPS");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                // A missing ".eps" suffix is appended, so "plot" is saved as "plot.eps".
                if (!file.getPath().endsWith(".eps")) {
                    file = new File(file.getAbsoluteFile() + ".eps");
                }
                try {
                    OutputStream outputStream = new FileOutputStream(file);
                    // The bounding box reaches 100 units beyond the plotting area on each side,
                    // room for labels and the legend under the axis.
                    Graphics2D g2d = new EpsGraphics("Average plot", outputStream, -100, -100, xCoord + 100, yCoord + 100, ColorMode.COLOR_RGB);
                    g2d.setFont(new Font("Sans Serif", Font.PLAIN, 12));
                    g2d.drawLine(shift, yCoord - 30 + shiftY, xCoord + shift, yCoord - 30 + shiftY);
                    g2d.drawLine(shift, yCoord - 30 + shiftY, shift, 0 + shiftY);
                    g2d.setColor(Color.GRAY);
                    double zeroL = max / (max - min);
                    g2d.drawLine(shift, (int) ((yCoord - 30) * zeroL) + shiftY, xCoord + shift, (int) ((yCoord - 30) * zeroL) + shiftY);
                    int a = 0;
                    g2d.setStroke(new BasicStroke(lineW));
                    for (PolyLine se : nLines) {
                        a += g2d.getFontMetrics().getHeight() + 5;
                        g2d.setColor(se.col);
                        // Shifted copies are made so the stored pixel arrays stay unchanged for
                        // the on-screen paint.
                        int[] ses = new int[se.xarray.length];
                        int[] sesY = new int[se.xarray.length];
                        for (int sh = 0; sh < se.xarray.length; sh++) {
                            ses[sh] = se.xarray[sh] + shift;
                            sesY[sh] = se.yarray[sh] + shiftY;
                        }
                        g2d.drawPolyline(ses, sesY, se.xarray.length);
                        // Legend samples start at x 0, left of the shifted y axis.
                        g2d.drawLine(0, yCoord + a - 5 + shiftY, 30, yCoord + a - 5 + shiftY);
                    }
                    a = 0;
                    g2d.setStroke(new BasicStroke(1.0f));
                    int j = 0;
                    for (PolyLine se : nLines) {
                        a += g2d.getFontMetrics().getHeight() + 5;
                        g2d.setColor(se.col);
                        for (int i = 0; i < se.xarray.length; i++) {
                            g2d.drawLine(se.xarray[i] + shift, se.yarray[i] + shiftY, se.xarray[i] + shift, se.ll[i] + shiftY);
                            g2d.drawLine(se.xarray[i] + shift, se.yarray[i] + shiftY, se.xarray[i] + shift, se.ul[i] + shiftY);
                        }
                        g2d.setColor(Color.BLACK);
                        g2d.drawString(nDesc.get(j), 33, yCoord + a + shiftY);
                        j++;
                    }
                    g2d.setColor(Color.BLACK);
                    // Ticks: five 3-pixel marks below the x axis at the label positions and three
                    // left of the y axis at bottom, top and the zero line.
                    g2d.drawLine(shift, yCoord - 30 + shiftY, shift, yCoord - 27 + shiftY);
                    g2d.drawLine(xCoord / 2 + shift, yCoord - 30 + shiftY, xCoord / 2 + shift, yCoord - 27 + shiftY);
                    g2d.drawLine(xCoord / 4 + shift, yCoord - 30 + shiftY, xCoord / 4 + shift, yCoord - 27 + shiftY);
                    g2d.drawLine(xCoord / 4 * 3 + shift, yCoord - 30 + shiftY, xCoord / 4 * 3 + shift, yCoord - 27 + shiftY);
                    g2d.drawLine(xCoord + shift, yCoord - 30 + shiftY, xCoord + shift, yCoord - 27 + shiftY);
                    g2d.drawLine(shift - 3, yCoord - 30 + shiftY, shift, yCoord - 30 + shiftY);
                    g2d.drawLine(shift - 3, 0 + shiftY, shift, 0 + shiftY);
                    g2d.drawLine(shift - 3, (int) ((yCoord - 30) * zeroL) + shiftY, shift, (int) ((yCoord - 30) * zeroL) + shiftY);
                    g2d.setColor(Color.BLACK);
                    DecimalFormat df = new DecimalFormat("##.##");
                    g2d.drawString("" + df.format(min), 0, yCoord - 25 + shiftY);
                    g2d.drawString("" + df.format(max), 0, 5 + shiftY);
                    g2d.drawString("Position relative to genomic site (bp)", xCoord / 4 + shift, yCoord - 2 + shiftY);
                    // The -15 offsets roughly centre each x label under its tick.
                    g2d.drawString("" + df.format(s), shift - 15, yCoord - 15 + shiftY);
                    g2d.drawString("" + df.format(e), xCoord + shift - 15, yCoord - 15 + shiftY);
                    g2d.drawString("" + df.format((e + s) / 2), xCoord / 2 + shift - 15, yCoord - 15 + shiftY);
                    g2d.drawString("" + df.format((e + (3 * s)) / 4), xCoord / 4 + shift - 15, yCoord - 15 + shiftY);
                    g2d.drawString("" + df.format(((3 * e) + s) / 4), xCoord / 4 * 3 + shift - 15, yCoord - 15 + shiftY);
                    g2d.drawLine(shift - 3, (int) ((yCoord - 30) * zeroL) + shiftY, shift, (int) ((yCoord - 30) * zeroL) + shiftY);
                    g2d.drawString("Position relative to genomic site (bp)", xCoord / 4 + shift, yCoord - 2 + shiftY);
                    // EpsGraphics.toString writes the trailer, flushes and closes the file.
                    g2d.toString();
                } catch (IOException ex) {
                    // A write failure is reported in a NotificationFrame with the "ioe_" prefix.
                    new NotificationFrame("ioe_" + ex.getMessage());
                }
            }
        }
    }

    /**
     * use to stack multiple polygons in a frame
     */
    public class PolyLine {

        /**
         * Pixel columns and rows of one curve plus its lower and upper whisker rows, of equal
         * length when built by plotNew.
         */
        int[] xarray, yarray, ll, ul;
        Color col;

        /**
         * Leaves ll and ul null; plotNew uses the five-argument form, whose whisker rows
         * paintComponent and drawEps read.
         */
        public PolyLine(int[] x, int[] y, Color col) {
            xarray = x;
            yarray = y;
            this.col = col;
        }

        public PolyLine(int[] x, int[] y, int[] ll, int[] ul, Color col) {
            xarray = x;
            yarray = y;
            this.ll = ll;
            this.ul = ul;
            this.col = col;
        }
    }
}
