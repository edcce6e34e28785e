/*
 * Opens a window that edits the display settings of the covPanel tracks whose data set name equals
 * the given name, or of all tracks when the name is empty. The fields start from the first
 * matching track, or from palette colours and fixed defaults when none match. The three colour
 * buttons write into the window's own colour fields. Apply copies those colours, the plot choices
 * and the numbers onto every matching track and repaints it.
 */
package Callelix;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Display settings of the tracks named (all where the name is ""): strand and label colours,
 * plot type ("p" joins the points, "l" draws bars), scale with its base, y factor and offset.
 */
public class showSettings extends JFrame {
    Color pstrand = podCore.samplePalette[1];
    Color mstrand = podCore.samplePalette[2];
    Color clabel = podCore.samplePalette[3];
    JComboBox typeList = new JComboBox(new String[]{"l", "p"});
    JComboBox scaleList = new JComboBox(new String[]{"lin2lin", "log2log", "log2lin", "lin2log"});
    JTextField baseT = new JTextField("2", 4);
    JTextField factorT = new JTextField("10", 4);
    JTextField offsetT = new JTextField("0", 4);

    public showSettings(final String name) {
        super("Display settings" + (name.equals("") ? "" : ": " + name));
        // Only the first matching track is read, because of the break; with an empty name that is
        // the first track of all.
        for (covPanel p : podCore.pData.dPaneA) {
            if (name.equals("") || p.mArr.mName.equals(name)) {
                pstrand = p.pstrand;
                mstrand = p.mstrand;
                clabel = p.clabel;
                // A non-editable JComboBox ignores setSelectedItem for a value not in its list, so
                // an unknown type or scale leaves the first entry, l or lin2lin, selected.
                typeList.setSelectedItem(p.type);
                scaleList.setSelectedItem(p.scaleT);
                // Doubles print with a decimal part, so a base of 2 shows as 2.0.
                baseT.setText(p.baseT + "");
                factorT.setText(p.sFactor + "");
                offsetT.setText(p.offset + "");
                break;
            }
        }
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
        JPanel colorP = new JPanel();
        colorP.add(new JLabel("Color scheme:  "));
        colorP.add(colorButton("Plus strand", 0));
        colorP.add(colorButton("Minus strand", 1));
        colorP.add(colorButton("Labels", 2));
        JPanel plotP = new JPanel();
        plotP.add(new JLabel("type"));
        plotP.add(typeList);
        plotP.add(new JLabel("scale"));
        plotP.add(scaleList);
        plotP.add(new JLabel("base"));
        plotP.add(baseT);
        plotP.add(new JLabel("y factor"));
        plotP.add(factorT);
        plotP.add(new JLabel("offset"));
        plotP.add(offsetT);
        JButton applyB = new JButton("Apply");
        applyB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // All three numbers are parsed before the loop, so one bad field leaves every
                    // track unchanged, not just the later ones.
                    double base = Double.parseDouble(baseT.getText());
                    double factor = Double.parseDouble(factorT.getText());
                    double off = Double.parseDouble(offsetT.getText());
                    for (covPanel p : podCore.pData.dPaneA) {
                        if (name.equals("") || p.mArr.mName.equals(name)) {
                            p.pstrand = pstrand;
                            p.mstrand = mstrand;
                            p.clabel = clabel;
                            p.type = typeList.getSelectedItem().toString();
                            p.scaleT = scaleList.getSelectedItem().toString();
                            p.baseT = base;
                            p.sFactor = factor;
                            p.offset = off;
                            p.repaint();
                        }
                    }
                } catch (NumberFormatException ex) {
                    podCore.progLabel.setText("Base, y factor and offset must be numbers");
                }
            }
        });
        add(colorP);
        add(plotP);
        add(applyB);
        setSize(650, 160);
        setVisible(true);
    }

    private JPanel colorButton(final String label, final int which) {
        final JButton b = new JButton(label);
        final JTextArea swatch = new JTextArea("   ");
        swatch.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // which is 0 for the plus strand, 1 for the minus strand, and any other value for labels.
        // The swatch starts on the colour the window currently holds for it.
        swatch.setBackground(which == 0 ? pstrand : which == 1 ? mstrand : clabel);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color c = JColorChooser.showDialog(showSettings.this, "Choose " + label.toLowerCase() + " color", swatch.getBackground());
                // A null colour means the chooser was cancelled, and the current colour stays.
                if (c == null)
                    return;
                swatch.setBackground(c);
                if (which == 0)
                    pstrand = c;
                if (which == 1)
                    mstrand = c;
                if (which == 2)
                    clabel = c;
            }
        });
        JPanel p = new JPanel();
        p.add(b);
        p.add(swatch);
        return p;
    }
}
