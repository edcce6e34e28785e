package Callelix;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The state of the program, written by File > Save session and put back by activateSession():
 * organism and annotation, data sets, annotation, gene sets, element table and window. The
 * windows themselves are rebuilt, not saved.
 */
public class sessionSave implements Serializable {
    String organism, annotation;
    dataContainer[] dC;
    Object[][] dataAv;
    String[] columnNamesAv;
    ArrayList<String[]> sets;
    String[] setNames;
    Object[][] elements;
    String[] elementColumns;
    String chr;
    int start, end;

    public sessionSave() {
        organism = podCore.prefs.get("organism", "");
        annotation = podCore.prefs.get("annotation", "");
        dC = podCore.pData.dC;
        dataAv = podCore.pData.dataAv;
        columnNamesAv = podCore.pData.columnNamesAv;
        sets = podCore.setPanel.sets;
        setNames = new String[sets.size()];
        for (int i = 0; i < setNames.length; i++)
            setNames[i] = podCore.setPanel.listTable.getValueAt(i, 0).toString();
        elements = podCore.te.tm1.data;
        elementColumns = podCore.te.tm1.columnNames;
        chr = podCore.pData.organism.chrNu[podCore.gPane.a < podCore.pData.organism.chrNu.length ? podCore.gPane.a : 0];
        start = podCore.gPane.b;
        end = podCore.gPane.c;
    }

    public void activateSession() {
        podCore.prefs.put("organism", organism);
        podCore.prefs.put("annotation", annotation);
        podCore.pData.organism.loadOrganism();
        podCore.pData.dataAv = dataAv;
        podCore.pData.columnNamesAv = columnNamesAv;
        podCore.pData.dC = new dataContainer[0];
        podCore.pData.dPaneA.clear();
        podCore.dPane.removeAll();
        for (dataContainer d : dC)
            podCore.pData.addDataContainer(d);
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
