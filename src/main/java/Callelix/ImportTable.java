package Callelix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;

/**
 * File > Import > Annotation (TXT): a tab-separated file, column names on its first line, becomes
 * the annotation (pData.dataAv) and the element table.
 */
public class ImportTable {

    public ImportTable() {
        JFileChooser fc = new JFileChooser(podCore.prefs.get("workDir", ""));
        if (fc.showOpenDialog(podCore.gPane) != JFileChooser.APPROVE_OPTION)
            return;
        File file = fc.getSelectedFile();
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String[] colNames = in.readLine().split("\t", -1);
            ArrayList<Object[]> rows = new ArrayList<Object[]>();
            String line;
            while ((line = in.readLine()) != null)
                rows.add(parseRow(line));
            in.close();
            podCore.pData.dataAv = rows.toArray(new Object[0][]);
            podCore.pData.columnNamesAv = colNames;
            podCore.te.setTable(podCore.pData.dataAv, colNames);
            podCore.cPane.repaint();
            podCore.progLabel.setText("Imported " + rows.size() + " elements from " + file.getName());
        } catch (IOException ex) {
            new NotificationFrame("ioe_" + ex.getMessage());
        }
    }

    /**
     * The cells of a tab-separated line; whole numbers (positions, strand) become Integers, as
     * the element table compares them.
     */
    static Object[] parseRow(String line) {
        String[] cells = line.split("\t", -1);
        Object[] row = new Object[cells.length];
        for (int j = 0; j < cells.length; j++) {
            try {
                row[j] = Integer.valueOf(cells[j]);
            } catch (NumberFormatException ex) {
                row[j] = cells[j];
            }
        }
        return row;
    }
}
