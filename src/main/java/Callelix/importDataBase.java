/*
 * Lists the current database's tables and, on Import, loads the chosen table as a new data set.
 * The data set is named from the name field, or after the table when that field is empty. load
 * reads the chr, pos, strand and intens columns with four querySQL calls over the same ordered
 * query and counts rows per chromosome. It then passes the result to addDataContainer, which adds
 * it as a new track.
 */
package Callelix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * File > Import > Data from database: reads a table as exportToDataBase writes it (chr, pos,
 * strand, intens) from the database set in the preferences, into a new data set.
 */
public class importDataBase extends JFrame {
    querySQL q = new querySQL();
    JComboBox tableList;
    JTextField nameT = new JTextField(12);

    public importDataBase() {
        super("Import data from database");
        tableList = new JComboBox(q.querySQL("TABLE_NAME", "information_schema.tables WHERE table_schema = DATABASE()", ""));
        JButton importB = new JButton("Import");
        importB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (tableList.getSelectedItem() != null) {
                    String table = tableList.getSelectedItem().toString();
                    load(table, nameT.getText().equals("") ? table : nameT.getText());
                    setVisible(false);
                }
            }
        });
        JPanel p = new JPanel();
        p.add(new JLabel("table"));
        p.add(tableList);
        p.add(new JLabel("name"));
        p.add(nameT);
        p.add(importB);
        add(p);
        setSize(500, 90);
        setVisible(true);
    }

    void load(String table, String name) {
        // Backticks are stripped so the table name stays inside one quoted identifier. All four
        // queries share this exact text, so row i of each array is the same database row.
        String from = "`" + table.replace("`", "") + "` ORDER BY BINARY chr, pos, strand";
        String[] chr = q.querySQL("chr", from, "");
        long[] pos = q.querySQL("pos", from, 0L);
        int[] strand = q.querySQL("strand", from, 0);
        double[] intens = q.querySQL("intens", from, 0.0);
        // If the table has no rows or the queries return different lengths, no data set is added
        // and no status text is set.
        if (chr.length == 0 || pos.length != chr.length || strand.length != chr.length || intens.length != chr.length)
            return;
        // chrID[i] counts the rows whose chr equals chrNu[i]. binarySearch needs chrNu in
        // ascending order, and a chr not found there is not counted. For example, chrNu {I, II,
        // III} with rows I, I, II, X gives {2, 1, 0}.
        int[] chrID = new int[podCore.pData.organism.chrNu.length];
        for (String c : chr) {
            int i = Arrays.binarySearch(podCore.pData.organism.chrNu, c);
            if (i >= 0)
                chrID[i]++;
        }
        dataContainer d = new dataContainer();
        d.setMName(name);
        d.setPlatform("database " + table);
        d.setPosID(pos);
        d.setStrandID(strand);
        d.setIntensID(intens);
        d.setChrID(chrID);
        podCore.pData.addDataContainer(d);
        podCore.progLabel.setText(chr.length + " values read from table " + table);
    }
}
