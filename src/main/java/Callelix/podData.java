package Callelix;

import java.util.ArrayList;

/**
 * What the program holds: the organism, the loaded data sets with their tracks, and the
 * annotation rows (name, chromosome, start, end, strand, description).
 */
public class podData {
    Organism organism = new Organism();
    dataContainer[] dC = new dataContainer[0];
    Object[][] dataAv = new Object[0][6];
    String[] columnNamesAv = {"Systematic name", "Chromosome", "Sequence start", "Sequence end", "Strand", "Description"};
    ArrayList<covPanel> dPaneA = new ArrayList<covPanel>();

    /**
     * Keeps the data set and shows it as a new track under the genome view.
     */
    public void addDataContainer(dataContainer d) {
        dataContainer[] tmp = new dataContainer[dC.length + 1];
        System.arraycopy(dC, 0, tmp, 0, dC.length);
        tmp[dC.length] = d;
        dC = tmp;
        covPanel p = new covPanel(d);
        dPaneA.add(p);
        podCore.dPane.add(p);
        podCore.dPane.revalidate();
        podCore.dPane.repaint();
    }

    public Object[][] getDataAv() {
        return dataAv;
    }
}
