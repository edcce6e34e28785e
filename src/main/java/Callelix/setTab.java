/*
 * Keeps gene sets as label arrays in sets, one per row of the non-editable listModel. addSet fills
 * both together, so row i describes sets.get(i). Selecting a row passes that set's labels to
 * setElements or setGenes, depending on the first label.
 */
package Callelix;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The "Sets" tab: the gene sets, one a row. Choosing a set shows it in the element table, by
 * position where its entries read "chr_start_end" and by name otherwise.
 */
public class setTab extends JPanel {
    JTable listTable;
    DefaultTableModel listModel = new DefaultTableModel(new Object[]{"Set", "n"}, 0) {
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };
    ArrayList<String[]> sets = new ArrayList<String[]>();

    public setTab() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        listTable = new JTable(listModel);
        listTable.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        listTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent lse) {
                int row = listTable.getSelectedRow();
                // Skips events while the selection is still changing, and the case of no selected
                // row (-1), as after the table is emptied.
                if (lse.getValueIsAdjusting() || row < 0)
                    return;
                String[] labels = sets.get(row);
                // Only the first label decides. A label containing digit, underscore, digit, such
                // as I_1200_1500, goes to setElements; FP1.01w goes to setGenes.
                if (labels.length > 0 && labels[0].matches(".*[0-9]_[0-9].*"))
                    podCore.te.setElements(labels);
                else
                    podCore.te.setGenes(labels);
            }
        });
        JScrollPane sp = new JScrollPane(listTable);
        sp.setPreferredSize(new Dimension(200, 500));
        add(sp);
    }

    public void addSet(String[] labels) {
        // Default names count from one, so with two sets already kept the next is set3.
        addSet(labels, "set" + (sets.size() + 1));
    }

    public void addSet(String[] labels, String name) {
        String[] set = chromosomePanel.nonNull(labels);
        sets.add(set);
        listModel.addRow(new Object[]{name, set.length});
    }
}
