package Callelix;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Copy (Ctrl+C) of the selected cells (whole rows where columns cannot be selected) and paste
 * (Ctrl+V) from the first selected cell on, as tab-separated text through the system clipboard,
 * so that cells move to and from spreadsheets.
 */
public class ExcelAdapter implements ActionListener {
    private JTable table;

    public ExcelAdapter(JTable table) {
        this.table = table;
        table.registerKeyboardAction(this, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false), JComponent.WHEN_FOCUSED);
        table.registerKeyboardAction(this, "Paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, false), JComponent.WHEN_FOCUSED);
    }

    public void actionPerformed(ActionEvent e) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        if (e.getActionCommand().equals("Copy")) {
            // Rows selected in a table without column selection are copied whole.
            int[] cols = table.getSelectedColumns();
            if (!table.getColumnSelectionAllowed() || cols.length == 0) {
                cols = new int[table.getColumnCount()];
                for (int j = 0; j < cols.length; j++)
                    cols[j] = j;
            }
            StringBuilder text = new StringBuilder();
            for (int row : table.getSelectedRows()) {
                for (int j = 0; j < cols.length; j++) {
                    Object v = table.getValueAt(row, cols[j]);
                    text.append(j > 0 ? "\t" : "").append(v == null ? "" : v);
                }
                text.append("\n");
            }
            clipboard.setContents(new StringSelection(text.toString()), null);
        }
        if (e.getActionCommand().equals("Paste")) {
            // From the first selected cell on; read-only cells keep their value, and whole numbers
            // stay numbers, as the element table compares strand and positions as such.
            int startRow = Math.max(table.getSelectedRow(), 0);
            int startCol = Math.max(table.getSelectedColumn(), 0);
            try {
                String text = (String) clipboard.getData(DataFlavor.stringFlavor);
                String[] lines = text.split("\r?\n");
                for (int i = 0; i < lines.length && startRow + i < table.getRowCount(); i++) {
                    String[] cells = lines[i].split("\t", -1);
                    for (int j = 0; j < cells.length && startCol + j < table.getColumnCount(); j++) {
                        if (table.isCellEditable(startRow + i, startCol + j))
                            table.setValueAt(ImportTable.parseRow(cells[j])[0], startRow + i, startCol + j);
                    }
                }
            } catch (Exception ex) {
                podCore.progLabel.setText("Nothing to paste");
            }
        }
    }
}
