/*
 * Offers the loaded data sets and a table name. Export opens a JDBC connection with querySQL's
 * driver and login, creates the table and inserts all rows in one batch. The window closes only
 * when export returns true; SQL and driver errors are shown in a NotificationFrame instead.
 */
package Callelix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * File > Export > Data to database: writes a data set into a new table of the database set in the
 * preferences, a row per value: chromosome name, position, strand and signal.
 */
public class exportToDataBase extends JFrame {
    JComboBox dataList = new JComboBox();
    JTextField tableT = new JTextField(12);

    public exportToDataBase() {
        super("Export data to database");
        for (dataContainer d : podCore.pData.dC)
            dataList.addItem(d.mName);
        JButton exportB = new JButton("Export");
        exportB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (dataList.getSelectedIndex() >= 0 && !tableT.getText().equals("")
                        && export(podCore.pData.dC[dataList.getSelectedIndex()], tableT.getText()))
                    setVisible(false);
            }
        });
        JPanel p = new JPanel();
        p.add(new JLabel("data set"));
        p.add(dataList);
        p.add(new JLabel("table"));
        p.add(tableT);
        p.add(exportB);
        add(p);
        setSize(500, 90);
        setVisible(true);
    }

    boolean export(dataContainer d, String table) {
        querySQL q = new querySQL();
        String[] chrNu = podCore.pData.organism.chrNu;
        try {
            Class.forName(q.driver);
            Connection con = DriverManager.getConnection(q.connectionUrl, q.userName, q.password);
            // Backticks are stripped before the name is quoted, so it cannot end its own quoting.
            // A name that already exists makes CREATE TABLE fail with an SQLException, and no rows
            // are written.
            String name = "`" + table.replace("`", "") + "`";
            con.createStatement().executeUpdate("CREATE TABLE " + name + " (chr VARCHAR(64), pos BIGINT, strand INT, intens DOUBLE)");
            PreparedStatement stmt = con.prepareStatement("INSERT INTO " + name + " (chr, pos, strand, intens) VALUES (?, ?, ?, ?)");
            int r = 0;
            // Rows are stored chromosome by chromosome in chrID order, so r walks the arrays while
            // i supplies the name: chrID {0, 3, 2} gives rows 0 to 2 chrNu[1] and rows 3 and 4
            // chrNu[2]. Chromosomes past the end of chrNu are not exported.
            for (int i = 0; i < d.chrID.length && i < chrNu.length; i++) {
                for (int k = 0; k < d.chrID[i]; k++, r++) {
                    stmt.setString(1, chrNu[i]);
                    stmt.setLong(2, d.posID[r]);
                    stmt.setInt(3, d.strandID[r]);
                    stmt.setDouble(4, d.intensID[r]);
                    stmt.addBatch();
                }
            }
            stmt.executeBatch();
            con.close();
            // r now counts the rows sent in the batch.
            podCore.progLabel.setText(r + " values of " + d.mName + " written to table " + table);
            return true;
        } catch (SQLException ex) {
            new NotificationFrame("sql_" + ex.toString());
        } catch (ClassNotFoundException ex) {
            new NotificationFrame("cnf_" + ex.getMessage());
        }
        return false;
    }
}
