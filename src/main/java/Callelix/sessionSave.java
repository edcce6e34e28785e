/*
 * Captures the program's state in a serializable snapshot when constructed and later writes it
 * back into the live objects through activateSession. Tracks are kept index for index with the
 * data sets, since addDataContainer grows pData.dC and dPaneA together. activateSession empties
 * both, re-adds each data set and applies the matching Track to the panel just created. It then
 * restores the sets, the element table and the view coordinates.
 */
package Callelix;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The state of the program, written by File > Save session and put back by activateSession():
 * organism and annotation, data sets with their tracks' display settings, annotation, gene sets,
 * element table and window. The windows themselves are rebuilt, not saved.
 */
public class sessionSave implements Serializable {
    /**
     * A fixed serialVersionUID keeps sessions saved earlier readable after the class is
     * recompiled, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    String name;
    String organism, annotation;
    dataContainer[] dC;
    Track[] tracks;
    Object[][] dataAv;
    String[] columnNamesAv;
    ArrayList<String[]> sets;
    String[] setNames;
    Object[][] elements;
    String[] elementColumns;
    String chr;
    int start, end;

    /** What showSettings sets on a track. */
    static class Track implements Serializable {
        private static final long serialVersionUID = 1L;
        String type, scaleT;
        double offset, sFactor, baseT;
        Color pstrand, mstrand, clabel;

        Track(covPanel p) {
            type = p.type;
            scaleT = p.scaleT;
            offset = p.offset;
            sFactor = p.sFactor;
            baseT = p.baseT;
            pstrand = p.pstrand;
            mstrand = p.mstrand;
            clabel = p.clabel;
        }

        void applyTo(covPanel p) {
            p.type = type;
            p.scaleT = scaleT;
            p.offset = offset;
            p.sFactor = sFactor;
            p.baseT = baseT;
            p.pstrand = pstrand;
            p.mstrand = mstrand;
            p.clabel = clabel;
        }
    }

    public sessionSave() {
        name = podCore.sessionN;
        organism = podCore.prefs.get("organism", "");
        annotation = podCore.prefs.get("annotation", "");
        // clone copies only the array; the data set objects in it are the same ones the running
        // program holds.
        dC = podCore.pData.dC.clone();
        tracks = new Track[podCore.pData.dPaneA.size()];
        for (int i = 0; i < tracks.length; i++)
            tracks[i] = new Track(podCore.pData.dPaneA.get(i));
        dataAv = podCore.pData.dataAv;
        columnNamesAv = podCore.pData.columnNamesAv;
        sets = new ArrayList<String[]>(podCore.setPanel.sets);
        setNames = new String[sets.size()];
        for (int i = 0; i < setNames.length; i++)
            setNames[i] = podCore.setPanel.listModel.getValueAt(i, 0).toString();
        elements = podCore.te.tm1.data;
        elementColumns = podCore.te.tm1.columnNames;
        // The chromosome is saved by name, and an index beyond chrNu falls back to the first
        // chromosome. For example, with three chromosomes and gPane.chr 5, chrNu[0] is saved.
        chr = podCore.pData.organism.chrNu[podCore.gPane.chr < podCore.pData.organism.chrNu.length ? podCore.gPane.chr : 0];
        start = podCore.gPane.start;
        end = podCore.gPane.end;
    }

    public void activateSession() {
        // Save session goes on writing to the name the session was saved under.
        if (!name.equals(""))
            podCore.sessionN = name;
        podCore.prefs.put("organism", organism);
        podCore.prefs.put("annotation", annotation);
        podCore.pData.organism.loadOrganism();
        podCore.pData.dataAv = dataAv;
        podCore.pData.columnNamesAv = columnNamesAv;
        // Emptying dC, dPaneA and dPane before re-adding keeps panel i matched to tracks[i].
        // Without this, the old panels would stay and applyTo would style the wrong ones.
        podCore.pData.dC = new dataContainer[0];
        podCore.pData.dPaneA.clear();
        podCore.dPane.removeAll();
        for (int i = 0; i < dC.length; i++) {
            podCore.pData.addDataContainer(dC[i]);
            tracks[i].applyTo(podCore.pData.dPaneA.get(i));
        }
        podCore.setPanel.sets.clear();
        podCore.setPanel.listModel.setRowCount(0);
        for (int i = 0; i < setNames.length; i++)
            podCore.setPanel.addSet(sets.get(i), setNames[i]);
        podCore.te.setTable(elements, elementColumns);
        podCore.gPane.setCoord(chr, start, end);
        podCore.dPane.revalidate();
        podCore.dPane.repaint();
    }
}
