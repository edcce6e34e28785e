/*
 * Holds the chromosome table of the chosen organism and loads it, with its annotated elements,
 * from a tab-separated file under data; when that file is missing, it is first written from an
 * Ensembl core database through querySQL. loadOrganism fills chrNu, chrL, chrC and sumChrL,
 * replaces podCore.pData.dataAv and columnNamesAv, refills the element table and moves the genome
 * view to the first chromosome. selectOrganismAnnotation stores the user's choice in the
 * preferences before calling loadOrganism, which reads it back from there.
 */
package Callelix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The chromosomes of the organism chosen in the preferences. Index 0 of chrNu and chrL is a
 * placeholder that is never drawn; the names are sorted, so that they can be binary-searched.
 * chrC[k] is the length of chromosomes 1 to k, so chromosome i starts at chrC[i-1] in the
 * concatenated genome.
 */
public class Organism {
    String name = "";
    String[] chrNu = {""};
    int[] chrL = {0};
    long[] chrC = {0};
    /**
     * Total genome length, equal to the last entry of chrC; it stays 0 until a file with
     * chromosomes is loaded.
     */
    long sumChrL = 0;

    public long[] getChrC() {
        return chrC;
    }

    /**
     * Reads data/ORGANISM_ANNOTATION.adata for the organism and annotation in the preferences,
     * fetching it from Ensembl first where it is missing. The file holds a line "chr, name,
     * length" per chromosome, the column names after a "#", then a line per annotated element,
     * all separated by tabs.
     */
    public void loadOrganism() {
        String org = podCore.prefs.get("organism", "");
        String annot = podCore.prefs.get("annotation", "");
        // With no organism chosen, the current chromosomes and elements stay as they are.
        if (org.equals(""))
            return;
        File file = new File("data", org + "_" + annot + ".adata");
        try {
            if (!file.exists())
                fetchOrganism(file);
            // The file can still be missing after a fetch, for example when the database returned
            // no chromosomes; then nothing changes.
            if (!file.exists())
                return;
            ArrayList<String> chrs = new ArrayList<String>();
            ArrayList<Integer> lengths = new ArrayList<Integer>();
            ArrayList<Object[]> rows = new ArrayList<Object[]>();
            // Starts from the current column names, so a file without a "#" line keeps them.
            String[] colNames = podCore.pData.columnNamesAv;
            BufferedReader in = new BufferedReader(new FileReader(file));
            String line;
            while ((line = in.readLine()) != null) {
                String[] temp = line.split("\t", -1);
                if (temp[0].equals("chr")) {
                    chrs.add(temp[1]);
                    lengths.add(Integer.parseInt(temp[2]));
                } else if (line.startsWith("#"))
                    colNames = line.substring(1).split("\t", -1);
                else
                    rows.add(ImportTable.parseRow(line));
            }
            in.close();
            String[] sorted = chrs.toArray(new String[0]);
            Arrays.sort(sorted);
            chrNu = new String[sorted.length + 1];
            chrL = new int[sorted.length + 1];
            chrC = new long[sorted.length + 1];
            chrNu[0] = "";
            for (int i = 1; i < chrNu.length; i++) {
                chrNu[i] = sorted[i - 1];
                // Lengths are found again through the unsorted name list. For example, names "II",
                // "I" with lengths 500, 300 sort to "I", "II", giving chrL {0, 300, 500}, chrC {0,
                // 300, 800} and sumChrL 800. The sort is by string, so "10" comes before "2".
                chrL[i] = lengths.get(chrs.indexOf(chrNu[i]));
                chrC[i] = chrC[i - 1] + chrL[i];
            }
            sumChrL = chrC[chrC.length - 1];
            name = org;
            podCore.pData.dataAv = rows.toArray(new Object[0][]);
            podCore.pData.columnNamesAv = colNames;
            podCore.te.setTable(podCore.pData.dataAv, colNames);
            if (chrNu.length > 1)
                podCore.gPane.setCoord(chrNu[1], 0, chrL[1] / podCore.scaleF + 1);
            podCore.progLabel.setText("Loaded " + org + " (" + annot + "): " + (chrNu.length - 1) + " chromosomes, " + rows.size() + " elements");
        } catch (IOException ex) {
            new NotificationFrame("ioe_" + ex.getMessage());
        }
    }

    /**
     * Writes the chromosomes and genes of the organism's Ensembl core database to file.
     */
    private void fetchOrganism(File file) throws IOException {
        querySQL q = new querySQL();
        Object[][] chrs = q.querySQL_E(new String[]{"name", "length"},
                "(SELECT sr.name, sr.length FROM seq_region sr JOIN coord_system cs ON sr.coord_system_id = cs.coord_system_id WHERE cs.name = 'chromosome') chromosomes", true);
        // With no chromosome rows, no file is written, and loadOrganism then returns without
        // loading.
        if (chrs.length == 0)
            return;
        Object[][] genes = q.querySQL_E(new String[]{"stable_id", "chromosome", "seq_region_start", "seq_region_end", "seq_region_strand", "description"},
                "(SELECT g.stable_id, sr.name AS chromosome, g.seq_region_start, g.seq_region_end, g.seq_region_strand, g.description FROM gene g JOIN seq_region sr ON g.seq_region_id = sr.seq_region_id) genes", true);
        // Creates the data directory on first use, so that the PrintWriter can open the file.
        file.getParentFile().mkdirs();
        PrintWriter out = new PrintWriter(file);
        for (Object[] chr : chrs)
            out.println("chr\t" + chr[0] + "\t" + chr[1]);
        // The header repeats the current column names. The gene fields are written so that cell 1
        // is the chromosome, 2 and 3 the positions, and 4 the strand, which is where
        // chromosomePanel reads them.
        out.println("#" + String.join("\t", podCore.pData.columnNamesAv));
        for (Object[] gene : genes) {
            String row = "";
            for (int j = 0; j < gene.length; j++)
                row += (j > 0 ? "\t" : "") + (gene[j] == null ? "" : gene[j].toString().replace('\t', ' '));
            out.println(row);
        }
        out.close();
    }

    /**
     * Preferences' "Add new": choose an organism and an annotation from Ensembl, then load them.
     */
    public void selectOrganismAnnotation() {
        final JFrame frame = new JFrame("Add new organism");
        final querySQL q = new querySQL();
        final JComboBox orgList = new JComboBox(q.queryEnsemblOrg());
        final JComboBox annotList = new JComboBox();
        orgList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                annotList.removeAllItems();
                // Drops repeated annotation names while keeping the order in which the query
                // returned them.
                ArrayList<String> seen = new ArrayList<String>();
                for (String annot : q.queryEnsemblAnnot(orgList.getSelectedItem().toString())) {
                    if (!seen.contains(annot)) {
                        seen.add(annot);
                        annotList.addItem(annot);
                    }
                }
            }
        });
        // setSelectedIndex fires the action listener even for the item already shown, so the
        // annotation list is filled for the first organism before the user picks one.
        if (orgList.getItemCount() > 0)
            orgList.setSelectedIndex(0);
        JButton loadB = new JButton("Load");
        loadB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Without a chosen annotation, nothing is saved and nothing is loaded.
                if (annotList.getSelectedItem() == null)
                    return;
                // Both preferences must be written before loadOrganism, because it takes the
                // organism and annotation from them.
                podCore.prefs.put("organism", orgList.getSelectedItem().toString());
                podCore.prefs.put("annotation", annotList.getSelectedItem().toString());
                frame.setVisible(false);
                loadOrganism();
            }
        });
        JPanel p = new JPanel();
        p.add(new JLabel("Organism:"));
        p.add(orgList);
        p.add(new JLabel("Annotation:"));
        p.add(annotList);
        p.add(loadB);
        frame.add(p);
        frame.setSize(600, 100);
        frame.setVisible(true);
    }
}
