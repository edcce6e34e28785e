/*
 * Opens a window offering the saved sets of podCore.setPanel twice. Compare sorts the elements of
 * the two chosen sets into three text areas: only in the first, in both, and only in the second.
 * The names come from the first column of listTable and are matched to sets by row index.
 */
package Callelix;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edit > Compare gene sets: the elements two sets share, and those only in each.
 */
public class compGene extends JFrame {
    JComboBox setA = new JComboBox();
    JComboBox setB = new JComboBox();
    JTextArea onlyA = new JTextArea(15, 15);
    JTextArea both = new JTextArea(15, 15);
    JTextArea onlyB = new JTextArea(15, 15);

    public compGene() {
        super("Compare gene sets");
        for (int i = 0; i < podCore.setPanel.sets.size(); i++) {
            setA.addItem(podCore.setPanel.listTable.getValueAt(i, 0));
            setB.addItem(podCore.setPanel.listTable.getValueAt(i, 0));
        }
        // Selecting the second set in advance means a first click compares two different sets
        // whenever there are at least two.
        if (setB.getItemCount() > 1)
            setB.setSelectedIndex(1);
        JButton compB = new JButton("Compare");
        compB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no sets there is no selection, and the lists stay as they were.
                if (setA.getSelectedIndex() < 0 || setB.getSelectedIndex() < 0)
                    return;
                List<String> a = Arrays.asList(podCore.setPanel.sets.get(setA.getSelectedIndex()));
                List<String> b = Arrays.asList(podCore.setPanel.sets.get(setB.getSelectedIndex()));
                onlyA.setText("");
                both.setText("");
                onlyB.setText("");
                // Each element is listed once per occurrence, so repeats within a set show up
                // repeatedly. Comparing a set with itself puts everything under "both". contains
                // scans the list, so the time grows with the product of the set sizes.
                for (String g : a)
                    (b.contains(g) ? both : onlyA).append(g + "\n");
                for (String g : b) {
                    if (!a.contains(g))
                        onlyB.append(g + "\n");
                }
            }
        });
        JPanel choice = new JPanel();
        choice.add(setA);
        choice.add(setB);
        choice.add(compB);
        JPanel lists = new JPanel(new GridLayout(1, 3));
        lists.add(new JScrollPane(onlyA));
        lists.add(new JScrollPane(both));
        lists.add(new JScrollPane(onlyB));
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
        add(choice);
        add(new javax.swing.JLabel("only in the first | in both | only in the second"));
        add(lists);
        setSize(600, 400);
        setVisible(true);
    }
}
