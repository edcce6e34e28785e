/*
 * Builds the Preprocess tab, where the user picks a loaded data set and enters mean, variance and
 * threshold. One button opens the HMM parameters for that set's intensities; the other runs region
 * detection, whose result is added as a new data set beside its source. Both buttons call setDist
 * first, so the HMM holds the current field values before estParamsSet or regionsD runs. The data
 * list is rebuilt from the loaded data sets each time the tab is shown.
 */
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
 * The "Preprocess" tab: detects regions in a data set with a two-state HMM (DetRegionsHMM). The
 * regions, 2 in the high state and 0 elsewhere, come back as a new data set.
 */
public class preTab extends JPanel {
    DetRegionsHMM hmm = new DetRegionsHMM();
    JComboBox dataList = new JComboBox();
    JTextField meanT = new JTextField("0", 5);
    JTextField varT = new JTextField("1", 5);
    JTextField thresT = new JTextField("1", 5);

    public preTab() {
        JPanel grid = new JPanel(new GridLayout(0, 1));
        setLayout(new BorderLayout());
        add(grid, BorderLayout.NORTH);
        grid.add(new JLabel("data set"));
        grid.add(dataList);
        grid.add(new JLabel("mean"));
        grid.add(meanT);
        grid.add(new JLabel("variance"));
        grid.add(varT);
        grid.add(new JLabel("threshold"));
        grid.add(thresT);
        JButton paramB = new JButton("HMM parameters");
        JButton detectB = new JButton("Detect regions");
        grid.add(paramB);
        grid.add(detectB);
        // The list is refilled in the order of pData.dC, so a selected index is also that data
        // set's index in dC.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                dataList.removeAllItems();
                for (dataContainer d : podCore.pData.dC)
                    dataList.addItem(d.mName);
            }
        });
        paramB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (setDist())
                    hmm.estParamsSet(podCore.pData.dC[dataList.getSelectedIndex()].intensID);
            }
        });
        detectB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!setDist())
                    return;
                dataContainer d = podCore.pData.dC[dataList.getSelectedIndex()];
                dataContainer regions = new dataContainer();
                regions.setMName(d.mName + " regions");
                regions.setPlatform(d.platform);
                // The new set takes the source's positions, strands and chromosome counts, so each
                // detected state lines up with the probe it came from. Only the intensities
                // differ.
                regions.setPosID(d.posID);
                regions.setStrandID(d.strandID);
                regions.setChrID(d.chrID);
                regions.setIntensID(hmm.regionsD(d.intensID));
                podCore.pData.addDataContainer(regions);
                podCore.progLabel.setText("Regions of " + d.mName + " added");
            }
        });
    }

    /** Passes mean, variance and threshold to the HMM; false where none is chosen or a field is no number. */
    private boolean setDist() {
        // This is checked before parsing so that neither button reads dC at index -1 when no data
        // set is chosen.
        if (dataList.getSelectedIndex() < 0) {
            podCore.progLabel.setText("First load dataset");
            return false;
        }
        try {
            hmm.setDist(Double.parseDouble(meanT.getText()), Double.parseDouble(varT.getText()), Double.parseDouble(thresT.getText()));
            return true;
        } catch (NumberFormatException ex) {
            podCore.progLabel.setText("Mean, variance and threshold must be numbers");
            return false;
        }
    }
}
