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
 * Copy (Ctrl+C) of the selected cells and paste (Ctrl+V) from the selected cell on, as
 * tab-separated text through the system clipboard, so that cells move to and from spreadsheets.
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
            StringBuilder text = new StringBuilder();
            for (int row : table.getSelectedRows()) {
                int[] cols = table.getSelectedColumns();
                for (int j = 0; j < cols.length; j++)
                    text.append(j > 0 ? "\t" : "").append(table.getValueAt(row, cols[j]));
                text.append("\n");
            }
            clipboard.setContents(new StringSelection(text.toString()), null);
        }
        if (e.getActionCommand().equals("Paste")) {
            int startRow = Math.max(table.getSelectionModel().getLeadSelectionIndex(), 0);
            int startCol = Math.max(table.getColumnModel().getSelectionModel().getLeadSelectionIndex(), 0);
            try {
                String text = (String) clipboard.getData(DataFlavor.stringFlavor);
                String[] lines = text.split("\n");
                for (int i = 0; i < lines.length && startRow + i < table.getRowCount(); i++) {
                    String[] cells = lines[i].split("\t");
                    for (int j = 0; j < cells.length && startCol + j < table.getColumnCount(); j++)
                        table.setValueAt(cells[j], startRow + i, startCol + j);
                }
            } catch (Exception ex) {
                podCore.progLabel.setText("Nothing to paste");
            }
        }
    }
}
