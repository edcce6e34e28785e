/*
 * Shows a Swing window that imports probe signal files into podCore.pData as dataContainer
 * objects. The format combo box switches the inputs between TAS, with a forward file, a reverse
 * file and a strand-specific flag, and TXT, with one data file and a description file. Load reads
 * the chosen files through InputArray into Signals rows and drops rows whose chromosome index
 * falls outside organism.chrNu via known(). It then sorts the rows with PosComparator and splits
 * them into parallel position, strand and signal arrays plus per-chromosome counts. TAS yields one
 * container, and TXT yields one container per sample column.
 */
package Callelix;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The frame builds and shows itself in its constructor, and the Load listener hides it once a data
 * set has been added to podCore.pData.
 */
public class importData extends JFrame {
    /**
     * The pane holds the rows stacked top to bottom by the BoxLayout set below.
     */
    private Container c = getContentPane();
    private JCheckBox strandS, regionS;
    private JButton changeF1, changeF2, addDescF, doneB;
    private JTextArea n1T, f1T, f2T;
    private JTextArea p1T;
    private JTextField descF;
    private JLabel d1L, regionL;
    /**
     * Holds the merged rows of both TAS files between merging and copying them into the parallel
     * arrays.
     */
    private Signals[] signalsID;
    private JComboBox formatList;

    /**
     * Rows are added in the order format and name, strand and platform, separator, file 1, file 2,
     * description file, then the status area and the Load button.
     */
    public importData() {
        super("Import data");
        JPanel c1 = new JPanel();
        JPanel c2 = new JPanel();
        JPanel c3 = new JPanel();
        JPanel c4 = new JPanel();
        JPanel c5 = new JPanel();
        JPanel c6 = new JPanel();
        JPanel c7 = new JPanel();
        c.setLayout(new BoxLayout(c, BoxLayout.PAGE_AXIS));

        JLabel n1L = new JLabel("name ");
        n1T = new JTextArea(1, 10);
        n1T.setAutoscrolls(true);
        n1T.setPreferredSize(new Dimension(100, 15));
        JLabel f1L = new JLabel("data file 1 ");
        JLabel f1L2 = new JLabel("(fwd): ");
        f1T = new JTextArea(3, 20);
        f1T.setAutoscrolls(true);
        f1T.setPreferredSize(new Dimension(200, 50));
        f1T.setLineWrap(true);
        JLabel f2L = new JLabel("data file 2 (rev): ");
        f2T = new JTextArea(3, 20);
        f2T.setAutoscrolls(true);
        f2T.setLineWrap(true);
        f2T.setPreferredSize(new Dimension(200, 50));
        d1L = new JLabel("description file: ");
        descF = new JTextField(10);
        descF.setAutoscrolls(true);
        changeF1 = new JButton("Find");
        changeF2 = new JButton("Find");
        addDescF = new JButton("Find");
        JLabel strandL = new JLabel("strand specific");
        strandS = new JCheckBox();
        regionL = new JLabel("entire region occupied");
        regionS = new JCheckBox();

        JLabel p1L = new JLabel("platform (optional) ");
        p1T = new JTextArea(1, 10);
        p1T.setAutoscrolls(true);
        p1T.setPreferredSize(new Dimension(100, 15));

        // Prefills the platform with that of the most recently added data container, if there is
        // one.
        if (podCore.pData.dC.length > 0)
            p1T.setText(podCore.pData.dC[podCore.pData.dC.length - 1].platform);

        formatList = new JComboBox(new String[]{"TAS", "TXT"});
        // Switching to TXT enables the description-file controls and disables the reverse file and
        // the strand box, and switching back restores the TAS state.
        formatList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (formatList.getSelectedItem() == "TXT") {
                    d1L.setForeground(Color.BLACK);
                    descF.setEnabled(true);
                    addDescF.setEnabled(true);
                    n1L.setForeground(Color.GRAY);
                    f1L2.setForeground(Color.GRAY);
                    f2L.setForeground(Color.GRAY);
                    strandL.setForeground(Color.GRAY);
                    strandS.setEnabled(false);
                    changeF2.setEnabled(false);
                } else {
                    d1L.setForeground(Color.GRAY);
                    descF.setEnabled(false);
                    addDescF.setEnabled(false);
                    n1L.setForeground(Color.BLACK);
                    f1L2.setForeground(Color.BLACK);
                    f2L.setForeground(Color.BLACK);
                    strandL.setForeground(Color.BLACK);
                    strandS.setEnabled(true);
                    changeF2.setEnabled(true);
                }

                if (formatList.getSelectedItem() == "GFF") {
                    regionS.setEnabled(true);
                    regionL.setForeground(Color.BLACK);
                } else {
                    regionS.setEnabled(false);
                    regionL.setForeground(Color.GRAY);
                }
            }
        });

        c1.add(new JLabel("format:"));
        c1.add(formatList);
        c1.add(n1L);
        c1.add(n1T);
        c2.add(f1L);
        c2.add(f1L2);
        c2.add(f1T);
        c2.add(changeF1);
        c3.add(f2L);
        c3.add(f2T);
        c3.add(changeF2);
        c4.add(strandL);
        c4.add(strandS);
        c4.add(p1L);
        c4.add(p1T);
        // The combo box starts on TAS without firing an event, so the TAS-state enablement is set
        // here by hand.
        regionL.setForeground(Color.GRAY);
        regionS.setEnabled(false);
        c7.add(regionS);
        c7.add(regionL);
        d1L.setForeground(Color.GRAY);
        c6.add(d1L);
        descF.setEnabled(false);
        c6.add(descF);
        addDescF.setEnabled(false);
        c6.add(addDescF);

        c.add(c1);
        c.add(c4);
        c.add(c5);
        c.add(new JSeparator());
        c.add(c2);
        c.add(c3);
        c.add(c6);

        changeF1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser opens in the directory stored under workDir in podCore.prefs, and
                // only an approved choice overwrites the path field.
                JFileChooser fc = new JFileChooser(podCore.prefs.get("workDir", ""));
                int returnVal = fc.showOpenDialog(importData.this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    f1T.setText(fc.getSelectedFile().getPath());
                }
            }
        });

        changeF2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser(podCore.prefs.get("workDir", ""));
                int returnVal = fc.showOpenDialog(importData.this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    f2T.setText(fc.getSelectedFile().getPath());
                }
            }
        });

        addDescF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser(podCore.prefs.get("workDir", ""));
                int returnVal = fc.showOpenDialog(importData.this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    descF.setText(fc.getSelectedFile().getPath());
                }
            }
        });

        doneB = new JButton("Load");
        JTextArea tDone = new JTextArea(2, 40);
        tDone.setBackground(new Color(238, 238, 238));
        doneB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With strand-specific ticked, file 1 rows get strand 1 and file 2 rows get -1;
                // otherwise both files give 0.
                int[] strandSp = {0, 0};
                if (strandS.isSelected())
                    strandSp = new int[]{1, -1};

                // Every format other than TXT takes this two-file path, and the combo box text is
                // passed to InputArray as the format.
                if (formatList.getSelectedItem() != "TXT") {

                    int n1 = 0, n2 = 0;
                    Signals[] signalsID1 = new Signals[0];
                    Signals[] signalsID2 = new Signals[0];

                    // An empty path skips that file. An OutOfMemoryError keeps that side's count
                    // at 0 and its array empty, so the merge below still runs.
                    // An unreadable file has been reported by the reader and loads nothing.
                    if (!f1T.getText().equals("")) {
                        try {
                            InputArray in1 = new InputArray(f1T.getText(), formatList.getSelectedItem().toString(), strandSp[0]);
                            signalsID1 = in1.getSigV();
                            // A null array means the reader failed, so Load returns with the
                            // window still shown and nothing added.
                            if (signalsID1 == null)
                                return;
                            n1 = signalsID1.length;
                            System.out.println("sigV1 " + n1);

                        } catch (OutOfMemoryError ex) {
                            System.out.println("out of memory");
                            new NotificationFrame("memory");
                        }
                    }
                    if (!f2T.getText().equals("")) {
                        try {
                            InputArray in2 = new InputArray(f2T.getText(), formatList.getSelectedItem().toString(), strandSp[1]);
                            signalsID2 = in2.getSigV();
                            if (signalsID2 == null)
                                return;
                            n2 = signalsID2.length;
                            System.out.println("sigV2 " + n2);
                        } catch (OutOfMemoryError ex) {
                            System.out.println("out of memory");
                            new NotificationFrame("memory");
                        }
                    }
                    podCore.progLabel.setText("Processing " + n1T.getText());
                    // File 1 rows come first and file 2 rows after, so with n1 = 3 and n2 = 2
                    // indices 0 to 2 are forward and 3 to 4 are reverse.
                    signalsID = new Signals[n1 + n2];
                    for (int i = 0; i < n1; i++)
                        signalsID[i] = signalsID1[i];
                    for (int i = 0; i < n2; i++)
                        signalsID[n1 + i] = signalsID2[i];
                    signalsID = known(signalsID);

                    // After this sort the rows are grouped by ascending chromosome, so the counts
                    // in chrID2 describe consecutive blocks of the position arrays.
                    Arrays.sort(signalsID, new PosComparator());

                    int[] chrID1 = new int[signalsID.length];
                    long[] posID1 = new long[signalsID.length];
                    int[] strandID1 = new int[signalsID.length];
                    double[] dataID1 = new double[signalsID.length];

                    // Counts signals per chromosome, indexed like organism.chrNu. A chromosome
                    // outside that range (such as -1 from an unmatched TAS header) is left out of
                    // the counts, and known() has left its rows out above.
                    int[] chrID2 = new int[podCore.pData.organism.chrNu.length];
                    // Example: chrNu has 3 entries and the sorted rows have chromosomes 0, 0, 1,
                    // 2, 2, 2, giving chrID2 = {2, 1, 3}.
                    for (int i = 0; i < signalsID.length; i++) {
                        if (signalsID[i].getChr() >= 0 & signalsID[i].getChr() < chrID2.length)
                            chrID2[signalsID[i].getChr()]++;

                        posID1[i] = signalsID[i].getPosition();
                        strandID1[i] = signalsID[i].getStrand();
                        dataID1[i] = signalsID[i].getSignal();
                    }

                    // Drops the field's reference to the merged rows once their values sit in the
                    // parallel arrays.
                    signalsID = null;
                    Arrays.sort(chrID1);
                    dataContainer mArr = new dataContainer();
                    mArr.setIntensID(dataID1);
                    mArr.setMName(n1T.getText());
                    mArr.setPlatform(p1T.getText());
                    mArr.setChrID(chrID2);
                    mArr.setPosID(posID1);
                    mArr.setStrandID(strandID1);

                    // The new container is added before the window is hidden and the progress
                    // label cleared.
                    podCore.pData.addDataContainer(mArr);
                    setVisible(false);
                    podCore.progLabel.setText("");
                } else {
                    try {
                        // TXT reads only the first path field as its data file; the description
                        // file path is read from descF inside InputArray.
                        InputArray in3 = new InputArray(f1T.getText(), formatList.getSelectedItem().toString(), strandSp[1]);
                        // This local array hides the signalsID field for the rest of this branch.
                        Signals[] signalsID = in3.getSigV();
                        // An unreadable file has been reported by the reader; no probe, no data set.
                        if (signalsID == null || (signalsID = known(signalsID)).length == 0)
                            return;
                        podCore.progLabel.setText("Processing " + n1T.getText());

                        // Debug output of the first rows, at most ten, first sample.
                        for (int i = 0; i < Math.min(10, signalsID.length); i++)
                            System.out.println(i + " " + signalsID[i].getPosition() + " " + signalsID[i].getSignal(0));

                        // Sorting reorders whole Signals rows, so each row's sample values stay
                        // aligned with its position and strand.
                        Arrays.sort(signalsID, new PosComparator());
                        System.out.println("signals sorted" + signalsID.length);


                        int[] chrID1 = new int[signalsID.length];
                        long[] posID1 = new long[signalsID.length];
                        int[] strandID1 = new int[signalsID.length];
                        double[] dataID1 = new double[signalsID.length];

                        int[] chrID2 = new int[podCore.pData.organism.chrNu.length];
                        // Unlike the TAS path, chromosome, position, strand and per-chromosome
                        // counts are filled once here and shared by every sample's container.
                        for (int i = 0; i < signalsID.length; i++) {
                            chrID1[i] = signalsID[i].getChr();
                            posID1[i] = signalsID[i].getPosition();
                            strandID1[i] = signalsID[i].getStrand();
                            if (signalsID[i].getChr() >= 0 & signalsID[i].getChr() < chrID2.length)
                                chrID2[signalsID[i].getChr()]++;
                        }

                        // one data container per sample column
                        for (int sI = 0; sI < signalsID[0].getSignalCount(); sI++) {
                            dataContainer mArr = new dataContainer();
                            for (int i = 0; i < signalsID.length; i++) {
                                if (i < 10)
                                    System.out.println(i + " " + sI + " " + signalsID[i].getSignal(sI));
                                // Only the signal values change from one sample column to the
                                // next.
                                dataID1[i] = signalsID[i].getSignal(sI);
                            }
                            mArr.setIntensID(dataID1);
                            mArr.setMName(n1T.getText());
                            mArr.setPlatform(p1T.getText());
                            mArr.setPosID(posID1);
                            mArr.setChrID(chrID2);
                            mArr.setStrandID(strandID1);

                            // Sets the container's mName to the sample's header name, after
                            // setMName was given the text of the name field.
                            mArr.mName = in3.eNames[sI];
                            podCore.pData.addDataContainer(mArr);
                        }

                        System.out.println("New samples loaded");
                    } catch (OutOfMemoryError ex) {
                        System.out.println("out of memory");
                        new NotificationFrame("memory");
                    }
                    // The window is hidden and the label cleared after an OutOfMemoryError as
                    // well, but not after the early returns above.
                    setVisible(false);
                    podCore.progLabel.setText("");
                }
            }
        });
        c.add(tDone);
        c.add(doneB);

        setSize(450, 400);
        setVisible(true);
    }

    /**
     * The signals of chromosomes the organism has. chrID counts only those, so any other row
     * (chromosome -1 from an unmatched name, or a row the reader left null) would shift every
     * chromosome's rows in getChr.
     */
    Signals[] known(Signals[] s) {
        // Surviving rows keep their input order. For example, five rows with one on chromosome -1
        // return four rows and print that 1 row was left out.
        ArrayList<Signals> keep = new ArrayList<Signals>();
        for (Signals sig : s)
            if (sig != null && sig.getChr() >= 0 && sig.getChr() < podCore.pData.organism.chrNu.length)
                keep.add(sig);
        if (keep.size() < s.length)
            System.out.println((s.length - keep.size()) + " rows on unknown chromosomes left out");
        return keep.toArray(new Signals[0]);
    }

    /**
     * **************************************************************
     * This class provides a way to read a chr, pos, morph data file
     * *****************************************************************
     */
    class InputArray {
        /**
         * Stays null until a reader finishes, so getSigV returns null after an IOException or an
         * unknown format.
         */
        Signals[] sigV;
        /**
         * Filled only by the TXT reader, from the data file's header row minus its first column.
         */
        String[] eNames;

        /**
         * format is TAS, GFF, SGR or TXT, and strand the value stored for every row
         * of TAS and SGR files, and of GFF files when it is 0. On IOException a notification is
         * shown and sigV is left as it was.
         */
        public InputArray(String fileName, String format, int strand) {
            // Each format is read into four parallel lists, one entry per row in each, and these
            // are then turned into sigV.
            podCore.progLabel.setText("Reading file " + fileName + " (" + format + ")");
            System.out.println("Reading file " + fileName + " (" + format + ")");
            ArrayList<Integer> chrAL = new ArrayList<Integer>();
            ArrayList<Long> posAL = new ArrayList<Long>();
            ArrayList<Double> dataAL = new ArrayList<Double>();
            ArrayList<Integer> strandAL = new ArrayList<Integer>();
            // The chromosome index of the current TAS block, applied to every probe line that
            // follows its header.
            int chr = 0;

            if (format.equals("TAS"))

            {
                try {
                    FileReader reader = new FileReader(fileName);
                    BufferedReader in = new BufferedReader(reader);
                    String string;


                    while ((string = in.readLine()) != null) {
                        // A block starts with a line such as "# Name\tchr2". The "chr" prefix is
                        // cut off, and the rest is matched against the chrNu names, where a match
                        // at index 1 makes chr = 1.
                        if (string.matches("# Name\tchr.*")) {
                            String[] tempI = string.split("\t");
                            chr = -1;
                            for (int i = 0; i < podCore.pData.organism.chrNu.length; i++) {
                                if (podCore.pData.organism.chrNu[i].equals(tempI[1].substring(3, tempI[1].length()))) {
                                    chr = i;
                                }
                            }
                            Roman roman = new Roman();
                            // Falls back to converting the number with Roman.int2roman and
                            // binary-searching chrNu, which requires chrNu to be sorted. A
                            // negative search result stays in chr, and known() later drops the
                            // block's rows.
                            if (chr < 0)							// fall back to the roman numeral form
                            {
                                try {
                                    chr = Arrays.binarySearch(podCore.pData.organism.chrNu, roman.int2roman(Integer.parseInt(tempI[1].substring(3, tempI[1].length()))));
                                    if (chr > 0) {
                                        podCore.progLabel.setText("Could not find chromosome " + tempI[1].substring(3, tempI[1].length()) + ", changed to roman numeral " + roman.int2roman(Integer.parseInt(tempI[1].substring(3, tempI[1].length()))) + " (" + chr + ")");
                                        System.out.println("Could not find chromosome " + tempI[1].substring(3, tempI[1].length()) + ", changed to roman numeral " + roman.int2roman(Integer.parseInt(tempI[1].substring(3, tempI[1].length()))) + " (" + chr + ")");
                                    } else {
                                        System.out.println("Failed at matching chromosome " + tempI[1].substring(3, tempI[1].length()) + ". Please adjust text file (" + chr + "," + roman.int2roman(Integer.parseInt(tempI[1].substring(3, tempI[1].length()))) + ")");
                                        podCore.progLabel.setText("Failed at matching chromosome " + tempI[1].substring(3, tempI[1].length()) + ". Please adjust text file");
                                    }
                                } catch (NumberFormatException nfe) {
                                    System.out.println("Failed at matching chromosome " + tempI[1].substring(3, tempI[1].length()) + ". Please adjust text file");
                                    podCore.progLabel.setText("Failed at matching chromosome " + tempI[1].substring(3, tempI[1].length()) + ". Please adjust text file");
                                }
                            }

                            // The line after the block header carries the probe count in its
                            // second tab field, and the line after that is skipped.
                            int j = Integer.parseInt(in.readLine().split("\t")[1]);    //#Probes
                            in.readLine();

                            // Each of the next j lines is a position and a value separated by a
                            // tab, and each becomes one row with the block's chromosome and the
                            // given strand.
                            for (int k = 1; k <= j; k++) {
                                String temp[] = in.readLine().split("\t");
                                chrAL.add(chr);
                                posAL.add(Long.parseLong(temp[0]));
                                dataAL.add(Double.parseDouble(temp[1]));
                                strandAL.add(strand);
                            }
                        }

                    }
                    in.close();

                    System.out.println(posAL.size() + " elements read");
                    // The four lists grow together row by row, so index i in each describes the
                    // same probe.
                    sigV = new Signals[posAL.size()];

                    for (int i = 0; i < posAL.size(); i++) {
                        sigV[i] = new Signals();
                        sigV[i].setSignals(chrAL.get(i), posAL.get(i), strandAL.get(i), dataAL.get(i));
                    }
                    System.out.println(sigV.length + " signals set");
                } catch (IOException e) {
                    new NotificationFrame("ioe_" + e.getMessage());

                }
            }
            // read GFF
            if (format.equals("GFF")) {
                System.out.println("Reading GFF");
                try {
                    FileReader reader = new FileReader(fileName);
                    BufferedReader in = new BufferedReader(reader);

                    String string;
                    // With the region box ticked, each feature is expanded to one signal per base
                    // from start to end inclusive, all with the feature's score.
                    if (regionS.isSelected()) {

                        while ((string = in.readLine()) != null) {
                            String[] temp = string.split("\t"); // chr start end signal + count
                            // Features with start above end add no rows in region mode. For
                            // example, start 100 and end 102 add rows at 100, 101 and 102.
                            if (Integer.parseInt(temp[3]) <= Integer.parseInt(temp[4])) {
                                for (long t = Long.parseLong(temp[3]); t <= Long.parseLong(temp[4]); t++) {
                                    // The GFF chromosome is the number after the "chr" prefix,
                                    // used directly as the index into chrNu without a name lookup.
                                    chrAL.add(Integer.parseInt(temp[0].substring(3, temp[0].length())));
                                    posAL.add(t);
                                    dataAL.add(Double.parseDouble(temp[5]));
                                    // With strand 0 the file's strand column is ignored; otherwise
                                    // "+", "-" and "." map to 1, -1 and 0.
                                    if (strand == 0)
                                        strandAL.add(strand);
                                    else {
                                        if (temp[6].equals("+"))
                                            strandAL.add(1);
                                        if (temp[6].equals("-"))
                                            strandAL.add(-1);
                                        if (temp[6].equals("."))
                                            strandAL.add(0);
                                    }
                                }
                            }
                        }

                    } else {
                        while ((string = in.readLine()) != null) {
                            String[] temp = string.split("\t"); // chr start end signal + count
                            chrAL.add(Integer.parseInt(temp[0].substring(3, temp[0].length())));
                            // One row per feature at its midpoint, rounded down, so start 100 and
                            // end 103 give 101. A start above end uses the start.
                            if (Integer.parseInt(temp[3]) <= Integer.parseInt(temp[4]))
                                posAL.add((Long.parseLong(temp[3]) + Long.parseLong(temp[4])) / 2);
                            else
                                posAL.add(Long.parseLong(temp[3]));
                            dataAL.add(Double.parseDouble(temp[5]));
                            if (strand == 0)
                                strandAL.add(strand);
                            else {
                                if (temp[6].equals("+"))
                                    strandAL.add(1);
                                if (temp[6].equals("-"))
                                    strandAL.add(-1);
                                if (temp[6].equals("."))
                                    strandAL.add(0);
                            }

                        }
                    }
                    in.close();

                    sigV = new Signals[posAL.size()];
                    for (int i = 0; i < posAL.size(); i++) {
                        sigV[i] = new Signals();
                        sigV[i].setSignals(chrAL.get(i), posAL.get(i), strandAL.get(i), dataAL.get(i));
                    }

                } catch (IOException e) {
                    new NotificationFrame("ioe_" + e.getMessage());

                }
            }
            if (format.equals("SGR")) {
                System.out.println("Reading SGR");
                try {
                    FileReader reader = new FileReader(fileName);
                    BufferedReader in = new BufferedReader(reader);
                    String string;

                    // Each SGR line is chromosome, position and value, with the chromosome number
                    // after its "chr" prefix used as the index.
                    while ((string = in.readLine()) != null) {
                        String temp[] = string.split("\t");
                        chrAL.add(Integer.parseInt(temp[0].substring(3, temp[0].length())));
                        posAL.add(Long.parseLong(temp[1]));
                        dataAL.add(Double.parseDouble(temp[2]));
                        strandAL.add(strand);
                    }
                    in.close();

                    sigV = new Signals[posAL.size()];
                    for (int i = 0; i < posAL.size(); i++) {
                        sigV[i] = new Signals();
                        sigV[i].setSignals(chrAL.get(i), posAL.get(i), strandAL.get(i), dataAL.get(i));
                    }
                } catch (IOException e) {
                    new NotificationFrame("ioe_" + e.getMessage());

                }
            }
            if (format.equals("TXT"))
            {

                // Column count of the data file's header row, probe column included.
                int cols = 0;
                // Probe names from the description file, in file order, used to check that the
                // data rows come in the same order.
                ArrayList<String> probeAL = new ArrayList<String>();
                String string;

                //Read description file
                try {
                    System.out.println("Reading description file " + descF.getText());
                    FileReader reader = new FileReader(descF.getText());
                    BufferedReader inC = new BufferedReader(reader);
                    String chrSt = "";
                    String temp[];

                    // Discards the first line of the description file that is not a "!" comment
                    // as a header; later comment lines are skipped too.
                    string = inC.readLine();
                    while (string != null && string.startsWith("!"))
                        string = inC.readLine();
                    while ((string = inC.readLine()) != null) {
                        if (!(string.startsWith("!"))) {
                            temp = string.split("\t"); // probe chr strand position
                            probeAL.add(temp[0]);
                            // Cuts the first three characters when "chr" occurs anywhere in the
                            // field, so "chr3" becomes "3" and is then used as index 3.
                            if (temp[1].matches(".*chr.*"))
                                chrSt = temp[1].substring(3, temp[1].length());
                            else
                                chrSt = temp[1];
                            // A numeric chromosome is used directly as an index. Otherwise it is
                            // looked up by name in chrNu; a name found nowhere gets -1, so that the
                            // row keeps its place in the lists and is left out later.
                            try {
                                chrAL.add(Integer.parseInt(chrSt));
                            } catch (NumberFormatException ex) {
                                chrAL.add(-1);
                                for (int ii = 0; ii < podCore.pData.organism.chrNu.length; ii++) {
                                    if (podCore.pData.organism.chrNu[ii].equals(chrSt)) {
                                        chrAL.set(chrAL.size() - 1, ii);
                                    }
                                }
                            }
                            posAL.add(Long.parseLong(temp[3]));

                            // Numeric and symbolic strand codes map to -1, 0 or 1. An unrecognised
                            // code keeps the previous row's strand, or the value passed in for the
                            // first row.
                            if (temp[2].equals("-1") | temp[2].equals("0") | temp[2].equals("1"))
                                strand = Integer.parseInt(temp[2]);
                            if (temp[2].equals("+")) strand = 1;
                            if (temp[2].equals("-")) strand = -1;
                            if (temp[2].equals(".")) strand = 0;

                            strandAL.add(strand);
                            if (posAL.size() < 10)
                                System.out.print(temp[0] + " " + temp[1] + " " + strand + " " + Integer.parseInt(temp[3]));
                        }

                    }
                    inC.close();
                    System.out.println("... Successfully read " + posAL.size() + " probes. ");

                } catch (IOException e) {
                    new NotificationFrame("ioe_" + e.getMessage());

                }
                //Read file
                try {
                    System.out.println("Reading " + fileName);
                    FileReader reader2 = new FileReader(fileName);
                    BufferedReader in = new BufferedReader(reader2);

                    // The data file's layout is optional "!" comment lines, a header row of probe
                    // column plus sample names, then one row per probe.
                    string = in.readLine();
                    System.out.print(string.split("\t")[0] + " " + string + " " + string.substring(0).equals("!"));

                    // Skips leading "!" comment lines before the header row.
                    while (string.startsWith("!")) {
                        string = in.readLine();
                        System.out.print(".");
                    }

                    String temp[] = string.split("\t");
                    cols = temp.length;
                    eNames = new String[temp.length - 1];
                    for (int j = 1; j < temp.length; j++)
                        eNames[j - 1] = temp[j];

                    double signalM[] = new double[cols - 1];
                    // Sized by the description file, so data rows beyond its probe count are not
                    // read, and slots left unfilled stay null for known() to drop.
                    sigV = new Signals[posAL.size()];
                    // Data rows are paired with description rows by order, k with k, not by probe
                    // name.
                    for (int k = 0; (string = in.readLine()) != null & k < posAL.size(); k++) {
                        while (string.startsWith("!"))
                            string = in.readLine();
                        temp = string.split("\t");
                        signalM = new double[cols - 1];
                        // A probe name mismatch is only reported; the row still takes the k-th
                        // description entry's chromosome, position and strand.
                        if (!temp[0].equals(probeAL.get(k)))
                            System.out.println("Warning: Probes are not matching at line " + (k + 1));
                        for (int j = 1; j < temp.length; j++) {
                            try {
                                // Cells that fail to parse keep the 0 the new array starts with.
                                signalM[j - 1] = Double.parseDouble(temp[j]);
                            } catch (NumberFormatException ex) {
                                System.out.println("Number format exception. Replaced " + temp[j] + " by 0.");
                                if (cols > j)
                                    signalM[j - 1] = 0;
                            }
                        }
                        try {
                            sigV[k] = new Signals();
                            sigV[k].setSignals(chrAL.get(k), posAL.get(k), strandAL.get(k), signalM);
                        } catch (IndexOutOfBoundsException ex) {
                            System.out.println("Problems with index at " + k);
                        }


                    }
                    in.close();
                    System.out.println("Data for " + (cols - 1) + " samples added " + sigV.length);
                } catch (IOException e) {
                    new NotificationFrame("ioe_" + e.getMessage());

                }


            }

        }

        public Signals[] getSigV() {
            return sigV;
        }
    }

    /**
     * A row holds either one signal value, from the TAS, GFF and SGR readers, or an array of
     * per-sample values, from the TXT reader.
     */
    class Signals {
        private int chr;
        private long position;
        private int strand;
        private double signal;
        private double[] signalM;

        public void setPosition(int position) {
            this.position = position;
        }

        public long getPosition() {
            return position;
        }

        public void setSignals(int chr, long position, int strand, double signal) {
            this.chr = chr;
            this.position = position;
            this.strand = strand;
            this.signal = signal;
        }

        public void setSignals(int chr, long position, int strand, double[] signalM) {
            this.chr = chr;
            this.position = position;
            this.strand = strand;
            // Keeps the caller's array.
            this.signalM = signalM;
        }

        public void setSignal(double signal) {
            this.signal = signal;
        }

        public double getSignal() {
            return signal;
        }

        /**
         * Valid only for rows set through the array overload of setSignals.
         */
        public double getSignal(int i) {
            return signalM[i];
        }

        public int getStrand() {
            return strand;
        }

        public void setStrand(int strand) {
            this.strand = strand;
        }

        public int getChr() {
            return chr;
        }

        public void setChr(int chr) {
            this.chr = chr;
        }

        /**
         * Valid only for rows set through the array overload of setSignals.
         */
        public int getSignalCount() {

            return signalM.length;
        }

    }

    /**
     * This class defines how to compare two signals based on their
     * chromosome and position within that chromosome.
     */
    class PosComparator implements Comparator<Signals> {
        /**
         * Orders by ascending chromosome, then position, then strand with -1 before 1. For
         * example, two rows at chromosome 2, position 500 with strands 1 and -1 put the -1 row
         * first.
         */
        public int compare(Signals sig1, Signals sig2) {
            try {
                long sig1Pos = sig1.getPosition();
                long sig2Pos = sig2.getPosition();
                int sig1chr = sig1.getChr();
                int sig2chr = sig2.getChr();

                if ((sig1chr > sig2chr) | ((sig1Pos > sig2Pos) & (sig1chr == sig2chr)))
                    return 1;
                else if ((sig1chr < sig2chr) | ((sig1Pos < sig2Pos) & (sig1chr == sig2chr))) {
                    return -1;
                } else if (!((sig1Pos == sig2Pos) & (sig1chr == sig2chr))) {
                    return 1;
                } else if ((sig1.getStrand() == 1) & (sig2.getStrand() == -1)) {
                    return 1;
                } else if ((sig1.getStrand() == -1) & (sig2.getStrand() == 1)) {
                    return -1;
                }
                // Equal: returning 1 both ways breaks the sort's contract, and Arrays.sort throws
                // on large files with repeated positions (e.g. two files, not strand specific).
                return 0;

            } catch (NullPointerException ex) {
                System.out.println("Problems");
                return 1;
            }
        }
    }

}
