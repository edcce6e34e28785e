package Callelix;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
                if (!lse.getValueIsAdjusting())
                    showSet(listTable.getSelectedRow());
            }
        });
        // a click on the set already chosen shows it again, after the table has changed
        listTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = listTable.rowAtPoint(e.getPoint());
                if (row >= 0 && row == listTable.getSelectedRow())
                    showSet(row);
            }
        });
        JScrollPane sp = new JScrollPane(listTable);
        sp.setPreferredSize(new Dimension(200, 500));
        add(sp);
    }

    /** Shows the set of the given row in the element table, as podCore's Load gene set does. */
    void showSet(int row) {
        if (row < 0 || row >= sets.size())
            return;
        String[] labels = sets.get(row);
        if (labels.length > 0 && labels[0].matches(".*[0-9]_[0-9].*"))
            podCore.te.setElements(labels);
        else
            podCore.te.setGenes(labels);
    }

    public void addSet(String[] labels) {
        addSet(labels, "set" + (sets.size() + 1));
    }

    /** Adds a set under the given name; empty entries (null, blank lines of a file) are left out. */
    public void addSet(String[] labels, String name) {
        ArrayList<String> set = new ArrayList<String>();
        for (String l : labels) {
            if (l != null && !l.trim().equals(""))
                set.add(l.trim());
        }
        sets.add(set.toArray(new String[0]));
        listModel.addRow(new Object[]{name, set.size()});
    }
}
