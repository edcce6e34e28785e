package Callelix;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The "Filter" tab: shows the rows of the element table whose chosen column matches a pattern, a
 * regular expression for the whole cell ("II" keeps chromosome II, not III; ".*kinase.*" finds a
 * word in the description); an empty pattern shows every row.
 */
public class filterTab extends JPanel {
    JTextField patternT = new JTextField(12);
    JComboBox columnList = new JComboBox();

    public filterTab() {
        JPanel grid = new JPanel(new GridLayout(0, 1));
        setLayout(new BorderLayout());
        add(grid, BorderLayout.NORTH);
        grid.add(new JLabel("pattern"));
        grid.add(patternT);
        grid.add(new JLabel("column"));
        grid.add(columnList);
        JButton filterB = new JButton("Filter");
        grid.add(filterB);
        ActionListener filter = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String p = patternT.getText();
                if (columnList.getSelectedIndex() >= 0)
                    podCore.te.filterTable(p.equals("") ? "" : "^(?:" + p + ")$", columnList.getSelectedIndex());
            }
        };
        filterB.addActionListener(filter);
        patternT.addActionListener(filter);
        // the element table may have other columns by now
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                columnList.removeAllItems();
                for (int i = 0; i < podCore.te.tm1.getColumnCount(); i++)
                    columnList.addItem(podCore.te.tm1.getColumnName(i));
            }
        });
    }
}
