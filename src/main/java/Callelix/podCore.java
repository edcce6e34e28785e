/*
 * Builds and runs the application's main window: a genome view with chromosome, start and end
 * fields, a table of selected elements, a tabbed control panel and File, Edit and Help menus. The
 * constructor runs initComponents, then initMenu, then setUp. setUp relies on panels that
 * initComponents created and fills the public static fields (pData, gPane, cPane, te and the tab
 * panels) through which other classes reach shared state. The coordinate fields write the static
 * chr, start and end values and call gPane.setCoord. Resize events rescale the drawing panes once
 * the initiated flag is set. Sessions are written and read as one serialized sessionSave object,
 * and main picks a start path by operating system and VM version.
 */
package Callelix;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * The static fields make this window's panels and coordinates reachable from any class, so
 * constructing a second instance would overwrite them.
 */
public class podCore extends javax.swing.JFrame{
	
    /**
     * The shared data model, created in setUp. Its organism supplies the chrNu array that the
     * coordinate handlers use to check chromosome names, and setUp loads it at the end.
     */
    public static podData pData;
    public static tePanel te;
    public static setTab setPanel;
    public static filterTab filterPanel;
    public static preTab prePanel;
    /**
     * Holds 100 by 100 until setUp replaces it with the tab pane's size, taken before any tab is
     * added.
     */
    public static Dimension cSize = new Dimension(100,100);
        
    public static log logg;
    /**
     * start and end hold the coordinates last parsed from the fields. dimX is the drawing width in
     * pixels; the resize handler sets it to frame width minus 270, so a 1400-pixel frame gives
     * 1130.
     */
    public static int start=0, end=0, dimX=1000, scaleF=1000;
    /**
     * The chromosome text last read from chrField, passed unchanged to gPane.setCoord.
     */
    public static String chr = "";
    /**
     * The user preference node, created in setUp. Its workDir entry is the starting folder of
     * every file chooser and the base folder for Save.
     */
    public static java.util.prefs.Preferences prefs;
    public static javax.swing.JPanel dPane;
    public static javax.swing.JPanel organP;
    public static javax.swing.JScrollPane dSPane;
    public static genomePanel gPane;
    public static chromosomePanel cPane;
    static Color samplePalette[]={Color.WHITE,Color.BLACK,new Color(153,153,255),Color.BLACK};
    /**
     * The path of the current session file. Empty means no file has been chosen yet, which makes
     * Save ask for one; Save as always replaces it.
     */
    static String sessionN="";
    static PrintStream out1;

	private javax.swing.JFrame organF;
	private javax.swing.JComboBox orgList;
	private javax.swing.JComboBox annotList;
        /**
         * Stays 0 until setUp has built every pane, then becomes 1. formComponentResized touches
         * those panes only after that.
         */
        private int initiated=0;
        public static javax.swing.JTextField chrField;
        private javax.swing.JLabel chrL;
        private javax.swing.JTabbedPane contrPane;
        private javax.swing.JPanel controlPanel;
        private javax.swing.JLabel diffL;
        public static javax.swing.JTextField endField;
        public static javax.swing.JLabel endL;
        public static javax.swing.JPanel gInPanel;
        public static javax.swing.JPanel geneInPanel;
        public static javax.swing.JPanel genePanel;
        public static javax.swing.JPanel genomePanel;
        private javax.swing.JMenuBar jMenuBar1;
        private javax.swing.JProgressBar progBar;
        public static javax.swing.JLabel progLabel;
        private javax.swing.JTextField searchField;
        private javax.swing.JLabel searchLabel;
        public static javax.swing.JTextField startField;
        public static javax.swing.JLabel startL;
        
    /** Creates new form podCore */
    public podCore() {
        
        // The order matters. setUp uses gInPanel, geneInPanel and contrPane built by
        // initComponents, and initMenu's setJMenuBar replaces the empty bar that initComponents
        // installed. Any throwable is printed and shown in a NotificationFrame instead of
        // propagating, so main still goes on to show the frame if a step failed.
        try{
            initComponents();
            initMenu();
        	setUp();
        }
        catch (Throwable t){t.printStackTrace(); new NotificationFrame(t.toString());}
    }
	    
        /**
         * Creates every widget held in fields and wires their listeners to the handler methods
         * below. It lays them out with GroupLayout: coordinate and search fields on top, the
         * control panel beside the genome panel, the selected-elements panel under them, and the
         * progress bar and label at the bottom.
         */
        private void initComponents(){
        	startL = new javax.swing.JLabel();
        	endL = new javax.swing.JLabel();
        	startField = new javax.swing.JTextField();
        	endField = new javax.swing.JTextField();
        	genomePanel = new javax.swing.JPanel();
        	gInPanel = new javax.swing.JPanel();
        	diffL = new javax.swing.JLabel();
        	chrL = new javax.swing.JLabel();
        	chrField = new javax.swing.JTextField();
        	genePanel = new javax.swing.JPanel();
        	geneInPanel = new javax.swing.JPanel();
        	controlPanel = new javax.swing.JPanel();
        	contrPane = new javax.swing.JTabbedPane();
        	progLabel = new javax.swing.JLabel();
        	progBar = new javax.swing.JProgressBar();
        	searchField = new javax.swing.JTextField();
        	searchLabel = new javax.swing.JLabel();
        	jMenuBar1 = new javax.swing.JMenuBar();

        	setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        	setTitle("Callelix");
        	// The resize listener is added before pack(), so a resize event can arrive before
        	// setUp has run; formComponentResized guards against that with initiated.
        	addComponentListener(new java.awt.event.ComponentAdapter() {
        		public void componentResized(java.awt.event.ComponentEvent evt) {
        			formComponentResized(evt);
        		}
        	});

        	startL.setText("start (kb)");

        	endL.setText("end (kb)");

        	// Pressing Enter in each of the three coordinate fields runs its own handler. The
        	// handlers differ in whether they swap reversed bounds and whether they check the
        	// chromosome name.
        	startField.addActionListener(new java.awt.event.ActionListener() {
        		public void actionPerformed(java.awt.event.ActionEvent evt) {
        			startFieldActionPerformed(evt);
        		}
        	});

        	endField.addActionListener(new java.awt.event.ActionListener() {
        		public void actionPerformed(java.awt.event.ActionEvent evt) {
        			endFieldActionPerformed(evt);
        		}
        	});

        	genomePanel.setBackground(Color.WHITE);
        	genomePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Genome", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13), new java.awt.Color(51, 51, 255))); // NOI18N
        	genomePanel.setPreferredSize(new java.awt.Dimension(-249, 628));

        	gInPanel.setPreferredSize(new java.awt.Dimension(1131, 600));
        	gInPanel.setRequestFocusEnabled(false);

        	// The fixed 1131 by 603 sizes here only matter until setUp replaces gInPanel's layout
        	// with a vertical BoxLayout.
        	org.jdesktop.layout.GroupLayout gInPanelLayout = new org.jdesktop.layout.GroupLayout(gInPanel);
        	gInPanel.setLayout(gInPanelLayout);
        	gInPanelLayout.setHorizontalGroup(
        		gInPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(0, 1131, Short.MAX_VALUE)
        	);
        	gInPanelLayout.setVerticalGroup(
        		gInPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(0, 603, Short.MAX_VALUE)
        	);

        	org.jdesktop.layout.GroupLayout genomePanelLayout = new org.jdesktop.layout.GroupLayout(genomePanel);
        	genomePanel.setLayout(genomePanelLayout);
        	genomePanelLayout.setHorizontalGroup(
        		genomePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(org.jdesktop.layout.GroupLayout.TRAILING, gInPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        	);
        	genomePanelLayout.setVerticalGroup(
        		genomePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(org.jdesktop.layout.GroupLayout.TRAILING, gInPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE)
        	);

        	diffL.setText(".");

        	chrL.setText("chr");

        	chrField.addActionListener(new java.awt.event.ActionListener() {
        		public void actionPerformed(java.awt.event.ActionEvent evt) {
        			chrFieldActionPerformed(evt);
        		}
        	});

        	genePanel.setBackground(Color.WHITE);
        	genePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Selected elements", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13), new java.awt.Color(0, 51, 255))); // NOI18N
        	genePanel.addMouseListener(new java.awt.event.MouseAdapter() {
        		public void mouseEntered(java.awt.event.MouseEvent evt) {
        			genePanelMouseEntered(evt);
        		}
        	});

        	geneInPanel.setBackground(Color.WHITE);

        	org.jdesktop.layout.GroupLayout geneInPanelLayout = new org.jdesktop.layout.GroupLayout(geneInPanel);
        	geneInPanel.setLayout(geneInPanelLayout);
        	geneInPanelLayout.setHorizontalGroup(
        		geneInPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(0, 1362, Short.MAX_VALUE)
        	);
        	geneInPanelLayout.setVerticalGroup(
        		geneInPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(0, 156, Short.MAX_VALUE)
        	);

        	org.jdesktop.layout.GroupLayout genePanelLayout = new org.jdesktop.layout.GroupLayout(genePanel);
        	genePanel.setLayout(genePanelLayout);
        	genePanelLayout.setHorizontalGroup(
        		genePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(geneInPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        	);
        	genePanelLayout.setVerticalGroup(
        		genePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(org.jdesktop.layout.GroupLayout.TRAILING, geneInPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        	);

        	controlPanel.setBackground(Color.WHITE);
        	controlPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Control Panel", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 13), new java.awt.Color(0, 51, 255))); // NOI18N
        	controlPanel.setPreferredSize(new java.awt.Dimension(231, 528));

        	contrPane.setBackground(Color.WHITE);

        	org.jdesktop.layout.GroupLayout controlPanelLayout = new org.jdesktop.layout.GroupLayout(controlPanel);
        	controlPanel.setLayout(controlPanelLayout);
        	controlPanelLayout.setHorizontalGroup(
        		controlPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(contrPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
        	);
        	controlPanelLayout.setVerticalGroup(
        		controlPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(org.jdesktop.layout.GroupLayout.TRAILING, contrPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE)
        	);

        	progLabel.setText(" ");

        	searchField.addActionListener(new java.awt.event.ActionListener() {
        		public void actionPerformed(java.awt.event.ActionEvent evt) {
        			searchFieldActionPerformed(evt);
        		}
        	});
        	searchField.addKeyListener(new java.awt.event.KeyAdapter() {
        		public void keyTyped(java.awt.event.KeyEvent evt) {
        			searchFieldKeyTyped(evt);
        		}
        		public void keyReleased(java.awt.event.KeyEvent evt) {
        			searchFieldKeyReleased(evt);
        		}
        	});

        	searchLabel.setText("Search:");

        	setJMenuBar(jMenuBar1);

        	org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        	getContentPane().setLayout(layout);
        	// diffL sits in its own parallel group at fixed offsets of 145 across and 132 down, so
        	// it overlaps the rows rather than taking a place in them.
        	layout.setHorizontalGroup(
        		layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(layout.createSequentialGroup()
        			.add(8, 8, 8)
        			.add(progBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        			.add(28, 28, 28)
        			.add(progLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1167, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        		.add(layout.createSequentialGroup()
        			.add(11, 11, 11)
        			.add(chrL)
        			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        			.add(chrField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        			.add(18, 18, 18)
        			.add(startL)
        			.add(8, 8, 8)
        			.add(startField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 66, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        			.add(endL)
        			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        			.add(endField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        			.add(192, 192, 192)
        			.add(searchLabel)
        			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        			.add(searchField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        			.add(670, 670, 670))
        		.add(layout.createSequentialGroup()
        			.add(controlPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        			.add(genomePanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1143, Short.MAX_VALUE))
        		.add(genePanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        		.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        			.add(layout.createSequentialGroup()
        				.add(145, 145, 145)
        				.add(diffL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 158, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        				.addContainerGap(1071, Short.MAX_VALUE))
        		)
        	);
        	layout.setVerticalGroup(
        		layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        		.add(layout.createSequentialGroup()
        			.addContainerGap()
        			.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
        				.add(chrField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        				.add(startL)
        				.add(startField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        				.add(chrL)
        				.add(endL)
        				.add(endField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        				.add(searchField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        				.add(searchLabel))
        			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        			.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
        				.add(genomePanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE)
        				.add(controlPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE))
        			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        			.add(genePanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        			.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
        				.add(progLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        				.add(progBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        			.addContainerGap())
        		.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
        			.add(layout.createSequentialGroup()
        				.add(132, 132, 132)
        				.add(diffL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        				.addContainerGap(764, Short.MAX_VALUE))
        		)
        	);

        	// pack lays out every panel at its preferred size, which gives gInPanel the width that
        	// setUp then reads into dimX.
        	pack();
        }

    /**
     * Reads all three fields and returns without redrawing if start or end is not an integer.
     * Because start is assigned before end is parsed, a bad end still leaves the new start in the
     * static field. Reversed bounds are swapped, so 900 and 300 become start 300 and end 900. The
     * chromosome is not checked against the organism here.
     */
    private void endFieldActionPerformed(java.awt.event.ActionEvent evt){
        try{
            start = Integer.parseInt(startField.getText());
            end = Integer.parseInt(endField.getText());
            chr = chrField.getText();
        }
        catch(NumberFormatException ne){return;}
        if(start>end){int temp=start; start=end; end=temp;}
        gPane.setCoord(chr,start,end);
    }
    
    /**
     * Redraws only when the chromosome text is found in pData.organism.chrNu. binarySearch needs
     * that array sorted in natural order, or a name that is present can be missed. The bounds are
     * passed as typed, without the swap done in the other two handlers.
     */
    private void chrFieldActionPerformed(java.awt.event.ActionEvent evt){
        try{
            start = Integer.parseInt(startField.getText());
            end = Integer.parseInt(endField.getText());
            chr = chrField.getText();
        }
        catch(NumberFormatException ne){return;}
        if(Arrays.binarySearch(pData.organism.chrNu,chr)>=0)
            gPane.setCoord(chr,start,end);
    }
    
    /**
     * Applies both rules: it swaps reversed bounds, then redraws only for a known chromosome.
     * Names are matched exactly, so case and spelling must equal a chrNu entry.
     */
    private void startFieldActionPerformed(java.awt.event.ActionEvent evt){
        try{
            start = Integer.parseInt(startField.getText());
            end = Integer.parseInt(endField.getText());
            chr = chrField.getText();
        }
        catch(NumberFormatException ne){return;}
        if(start>end){int temp=start; start=end; end=temp;}
        if(Arrays.binarySearch(pData.organism.chrNu,chr)>=0)
            gPane.setCoord(chr,start,end);
    }

    private void searchFieldKeyTyped(java.awt.event.KeyEvent evt){
    }

    private void searchFieldKeyReleased(java.awt.event.KeyEvent evt){
    }

    /**
     * Refreshes the status label with table counts whenever the pointer enters the
     * selected-elements panel, for example "120 elements, 3 selected.".
     */
    private void genePanelMouseEntered(java.awt.event.MouseEvent evt) {
        progLabel.setText(te.getAllRowCount()+" elements, "+te.getSelRowCount()+" selected.");
    }

    private void searchFieldActionPerformed(java.awt.event.ActionEvent evt){
    
    }
    
    /**
     * Recomputes dimX from the frame width, then, once setUp has run, resizes the panes. The
     * scroll pane gets width dimX+20, and the data panel gets width dimX and height frame height
     * minus 110. Both overview panels are repainted and the table is stretched to frame width
     * minus 10. For a 1400 by 900 frame: dimX 1130, scroll pane 1150 wide, data panel 1130 by 790,
     * table 1390 wide.
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt){
        dimX=getWidth()-270;
        if(initiated!=0)
        {
            dSPane.setSize(dimX+20, dSPane.getHeight());
            dPane.setSize(dimX, getHeight()-110);
            cPane.repaint();
            gPane.repaint();
            te.setSize(getWidth()-10, te.getHeight());
            te.revalidate();
        }
    }

    /**
     * Builds a fresh menu bar and installs it at the end, replacing jMenuBar1. The item actions
     * work on the static panels and prefs from setUp, which the constructor creates before the
     * frame can be shown.
     */
    private void initMenu(){

        JMenuBar jMenuBar=new JMenuBar();
        JMenu fileMenu = new JMenu();
        JMenu editMenu = new JMenu();
        JMenuItem NewItem = new JMenuItem();
        JMenuItem NewSItem = new JMenuItem();
        JMenuItem OpenItem = new JMenuItem();
        JMenuItem SaveItem = new JMenuItem();
        JMenuItem CompItem = new JMenuItem();
        JMenuItem ColItem = new JMenuItem();
        JMenuItem AvgItem = new JMenuItem();
        JMenuItem ExpItem = new JMenuItem();
        JMenuItem ImpItem = new JMenuItem();

        fileMenu.setText("File");

        NewItem.setText("New set");
        // getMenuShortcutKeyMask gives the platform's usual shortcut modifier, so this is Ctrl+N
        // on most systems and Command+N on macOS.
        NewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        NewItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // Adds a set built from te.getGenes(); unlike the next item, it does not check for
                // an empty result.
                setPanel.addSet(te.getGenes());
            }
        });
        fileMenu.add(NewItem);

        NewSItem.setText("New set from selection");
        // SHIFT_MASK and the shortcut mask are separate bits, so adding them equals OR-ing them,
        // giving Shift+Ctrl+N or Shift+Command+N.
        NewSItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,KeyEvent.SHIFT_MASK+Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        NewSItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // An empty selection adds no set and only reports that in the status label.
                if(te.getSelGenes().length>0){
                    setPanel.addSet(te.getSelGenes());
                    progLabel.setText("New list added");
                }
                else
                    progLabel.setText("No genes selected");
            }
        });
        fileMenu.add(NewSItem);

        fileMenu.addSeparator();

        OpenItem.setText("Open session");
        OpenItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        OpenItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // The title is reset first, so a failed open leaves the plain title rather than
                // the previous session's file name.
                setTitle("Callelix");
        	JFileChooser fc = new JFileChooser(prefs.get("workDir",""));
                int returnVal = fc.showOpenDialog(podCore.this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    String filename = file.getPath();
                    sessionSave sIn=null;
                    FileInputStream fis = null;
                    ObjectInputStream in = null;
                    try {
                        fis = new FileInputStream(filename);
                        in = new ObjectInputStream(fis);
                        // The file must hold one serialized sessionSave, and activateSession is
                        // then called on it. The title and status change only after that call
                        // returns.
                        sIn = (sessionSave)in.readObject();
                        sIn.activateSession();
                        setTitle("Callelix ("+file.getName()+")");
                        progLabel.setText("Opened "+file.getPath());
                        in.close();
                    }
                    catch(IOException ex)
                    {
                        // Each error kind is shown with a short prefix: ioe_ for I/O failures,
                        // cnf_ for a class in the stream that cannot be found, and memory when
                        // reading runs out of heap.
                        new NotificationFrame("ioe_"+ex.getMessage());
                    }
                    catch(ClassNotFoundException ex)
                    {
                        new NotificationFrame("cnf_"+ex.getMessage());
                    }
                    catch(OutOfMemoryError ex)
                    {
                        new NotificationFrame("memory");
                    }
                    finally
                    {
                        // Closing fis here covers paths where an exception skipped in.close. After
                        // a normal close it closes an already closed stream, which does nothing.
                        try {if (fis != null) fis.close();} catch(IOException ex) {}
                    }
                }
            }
        });
        fileMenu.add(OpenItem);

        SaveItem.setText("Save session");
        SaveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        SaveItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt){
                // Save reuses sessionN and asks for a path only when none is known yet. Cancelling
                // the dialog returns without writing.
                if(sessionN.equals("")){
                    JFileChooser fc = new JFileChooser(prefs.get("workDir",""));
                    int returnVal = fc.showSaveDialog(podCore.this);
                    if (returnVal == JFileChooser.APPROVE_OPTION)
                        sessionN = fc.getSelectedFile().getPath();
                    else
                        return;
                }
                // resolve keeps an absolute sessionN as it is and joins a relative one onto
                // workDir. With workDir /data, "run1.ses" is saved to /data/run1.ses, while
                // "/tmp/a.ses" is saved to /tmp/a.ses.
                String saveFileN=sessionN;
                progLabel.setText("Saving session");
                sessionSave save = new sessionSave();
                // A session name without a folder (from an older session file) is taken to be in the work dir.
                try (FileOutputStream f_out = new FileOutputStream(java.nio.file.Paths.get(prefs.get("workDir","")).resolve(saveFileN).toFile())) {
                    // Closing obj_out flushes the serialized bytes and also closes f_out, so the
                    // later try-with-resources close has nothing left to do.
                    ObjectOutputStream obj_out = new ObjectOutputStream(f_out);
                    obj_out.writeObject(save);
                    obj_out.close();
                        setTitle("Callelix ("+new File(saveFileN).getName()+")");
                        progLabel.setText("Session saved");
                }
                catch (FileNotFoundException ex){new NotificationFrame("fnf_"+ex.getMessage());}
                catch (IOException ex){new NotificationFrame("ioe_"+ex.getMessage());}
             }
        });
        fileMenu.add(SaveItem);

        JMenuItem saveAsItem = new JMenuItem("Save session as...");
        saveAsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,KeyEvent.SHIFT_MASK+Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        saveAsItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
        	// Save as always asks for a path and writes to it directly, without the workDir
        	// resolution that Save uses. sessionN is set before writing, so later Save calls
        	// target this file even if this write fails.
        	File file = new File("");
                JFileChooser fc = new JFileChooser(prefs.get("workDir",""));
                int returnVal = fc.showSaveDialog(podCore.this);
                if (returnVal == JFileChooser.APPROVE_OPTION)
                    file = fc.getSelectedFile();
                else
                    return;
                sessionN = file.getPath();
                progLabel.setText("Saving session");
                sessionSave save = new sessionSave();
                try (FileOutputStream f_out = new FileOutputStream(file.getPath())) {
                    ObjectOutputStream obj_out = new ObjectOutputStream(f_out);
                    obj_out.writeObject(save);
                    obj_out.close();
                    setTitle("Callelix ("+file.getName()+")");
                    progLabel.setText("Session saved");
                }
                catch (FileNotFoundException ex){new NotificationFrame("fnf_"+ex.getMessage());}
                catch (IOException ex){new NotificationFrame("ioe_"+ex.getMessage());}
            }
        });
        fileMenu.add(saveAsItem);

        fileMenu.addSeparator();

        JMenu impSmenu = new JMenu("Import");
        JMenuItem impDataItem = new JMenuItem("Data from TAS/TXT");
        // Each Import and Export item only constructs the matching class with no arguments;
        // nothing from this window is passed in.
        impDataItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                new importData();
            }
        });
        impSmenu.add(impDataItem);
        JMenuItem impDataBaseItem = new JMenuItem("Data from database");
        impDataBaseItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                new importDataBase();
            }
        });
        impSmenu.add(impDataBaseItem);
        ImpItem.setText("Annotation (TXT)");
        ImpItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt){
                new ImportTable();
            }
        });
        impSmenu.add(ImpItem);
        fileMenu.add(impSmenu);
        
        JMenu expSmenu = new JMenu("Export");
        JMenuItem expDataBaseItem = new JMenuItem("Data to database");
        expDataBaseItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                new exportToDataBase();
            }
        });
        expSmenu.add(expDataBaseItem);
        ExpItem.setText("Graphics as EPS");
        ExpItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt){
                new EpsGenome();
            }
        });
        expSmenu.add(ExpItem);
        JMenuItem SeqItem = new JMenuItem();
        SeqItem.setText("Element sequences");
        SeqItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt){
                // The sequence export is the one item that calls a method after construction:
                // exportSequences on the new QuerySequence.
                QuerySequence qs=new QuerySequence();
                qs.exportSequences();
            }
       });
       expSmenu.add(SeqItem);
       fileMenu.add(expSmenu);
       
        // Preferences and Exit are added only when the OS name lacks "mac". The check is a
        // lowercase substring test, so any name containing mac counts.
        String osName=System.getProperty("os.name").toLowerCase();
        if(osName.indexOf("mac")==-1){
            JMenuItem PrefItem = new JMenuItem("Preferences...");
            PrefItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt){
                    new PrefFrame();
                }
            });
            fileMenu.add(PrefItem);
    
        
            JMenuItem ExitItem = new JMenuItem("Exit");
            ExitItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt){
                    System.exit(0);
                }
            });
            fileMenu.add(ExitItem);
        }
        editMenu.setText("Edit");

        JMenuItem loadListItem = new JMenuItem();
        loadListItem.setText("Load gene set");
        loadListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        loadListItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                JFileChooser fc = new JFileChooser(prefs.get("workDir",""));
                int returnVal = fc.showDialog(podCore.this, "Select file with gene set");
                if(returnVal == JFileChooser.APPROVE_OPTION){
                    File file = fc.getSelectedFile();
                    try{
                        // inputArray reads the chosen file into labels. The list is stored as a
                        // new set named after the file before the table is updated.
                        inputArray iA = new inputArray(file.getPath(),"");
                        setPanel.addSet(iA.labels,file.getName());
                        // Only the first label decides the table mode. A label with a digit,
                        // underscore and digit anywhere, such as "7_1530", loads the list with
                        // setElements; "gene12" or an empty list goes to setGenes.
                        if(iA.labels.length>0 && iA.labels[0].matches(".*[0-9]_[0-9].*"))
                            te.setElements(iA.labels);
                        else
                            te.setGenes(iA.labels);
                    }
                    catch(java.io.IOException ex)
                    {new NotificationFrame("ioe_"+ex.getMessage());}
                }                
            }
        });
        editMenu.add(loadListItem);
        
        CompItem.setText("Compare gene sets");
        CompItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt){
                new compGene();
            }
        });
        editMenu.add(CompItem);

        ColItem.setText("Select color scheme");
        ColItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt){
                new showSettings("");
            }
        });
        editMenu.add(ColItem);

        AvgItem.setText("Average gene plot");
         AvgItem.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent evt){
                  new aveGene();
          }
        });
        editMenu.add(AvgItem);

        jMenuBar.add(fileMenu);
        jMenuBar.add(editMenu);

       // macOS gets an extra Window menu; nothing is added to it here.
       if(osName.indexOf("mac")!=-1){
           JMenu windowMenu = new JMenu();
           windowMenu.setText("Window");
           jMenuBar.add(windowMenu);
        }

        JMenu helpMenu = new JMenu();
        helpMenu.setText("Help");
        // Opens the online manual in the default browser

        JMenuItem onlineManItem = new JMenuItem();
        onlineManItem.setText("Online manual");
        
        // F1 opens the manual with no modifier key.
        onlineManItem.setAccelerator(KeyStroke.getKeyStroke("F1"));
        onlineManItem.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent e) 
             {
                try{
                   // Desktop.getDesktop throws UnsupportedOperationException where desktop actions
                   // are not supported, and browse can throw IOException. Both reach the outer
                   // catch and are reported in the status label.
                   Desktop desktop = Desktop.getDesktop();
                   try {
                      URI uri = new URI("http://callelix.example/userguide.html");
                      desktop.browse(uri);
                       }
                   catch(URISyntaxException ex)
                   {
                   progLabel.setText("Could not connect to internet.");
                   }
                }
                catch(IOException | UnsupportedOperationException ex){progLabel.setText("Could not open the manual: "+ex.getMessage());}
             }
        });
        helpMenu.add(onlineManItem);
        jMenuBar.add(helpMenu);
        setJMenuBar(jMenuBar);
        
    }

    /**
     * Fills the space the generated layout reserved. It stacks two overview panels in a 110-pixel
     * strip above a scrolling data panel inside gInPanel, puts the table inside geneInPanel and
     * adds three tabs to contrPane. It must run after initComponents, and it creates prefs, which
     * the menu's file choosers read.
     */
    private void setUp(){
        
        this.setMaximumSize(this.getMaximumSize());
        // The node is keyed by this class's package, so every class in the same package that asks
        // the same way shares it.
        prefs = java.util.prefs.Preferences.userNodeForPackage(getClass());
        // Read after pack has laid out gInPanel; for example, a 1131-pixel panel gives a dimX of
        // 1111.
        dimX=gInPanel.getWidth()-20;
        // Replacing the layout drops the fixed GroupLayout sizes and stacks children top to bottom
        // in the order added: the overview strip first, then the data scroll pane.
        gInPanel.setLayout( new BoxLayout(gInPanel,BoxLayout.PAGE_AXIS));
        
        // pData must exist before the coordinate handlers run, since they read its organism.
        pData=new podData();

        JPanel overP=new JPanel();
        overP.setLayout(new BoxLayout(overP,BoxLayout.PAGE_AXIS));
        // Parsed versions of 1.6 or higher, such as 9, 11, 17 or Java 8's 25, tie the strip's
        // width limits to the frame's. The 10000 and 200 limits apply only to versions below 1.6.
        if (vmVersion()>=1.6)
        {overP.setMaximumSize(new Dimension(this.getMaximumSize().width,110));
        overP.setMinimumSize(new Dimension(this.getMinimumSize().width,110));}
        else{
            overP.setMaximumSize(new Dimension(10000,110));
            overP.setMinimumSize(new Dimension(200,110));
        }
        overP.setBackground(Color.WHITE);

        gPane = new genomePanel();
        cPane = new chromosomePanel();
        overP.add(gPane);
        overP.add(cPane);
        
        JScrollPane overSP=new JScrollPane(overP);
        overSP.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        gInPanel.add(overP);

        dPane = new javax.swing.JPanel();
        dPane.setLayout( new BoxLayout(dPane,BoxLayout.PAGE_AXIS));
        dSPane = new javax.swing.JScrollPane(dPane);
        // Horizontal scrolling is off, so the data panel's width follows dimX, which the resize
        // handler keeps in step with the frame.
        dSPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        dSPane.setBorder(BorderFactory.createEmptyBorder());
        dSPane.setBackground(Color.WHITE);
        dSPane.setSize(dimX+20, dSPane.getHeight());
        gInPanel.add(dSPane);
        gInPanel.setBackground(Color.WHITE);
        
        te = new tePanel();
        // The table takes geneInPanel's current size, which pack has already set.
        te.setSize(geneInPanel.getSize());
        geneInPanel.add(te);
        cSize=contrPane.getSize();
        
        setPanel = new setTab();
        contrPane.addTab("Sets", setPanel);
        
        filterPanel = new filterTab();
        contrPane.addTab("Filter", filterPanel);
        
        prePanel = new preTab();
        contrPane.addTab("Preprocess", prePanel);
        System.out.println("set up complete");
        // initiated becomes 1 only after every pane the resize handler touches exists; the
        // organism is loaded after that.
        initiated=1;
        pData.organism.loadOrganism();
        searchLabel.setVisible(false);
        searchField.setVisible(false);
    }
    
    /**
     * Toggles the outer panel, the inner panel and the table together. The method is static, so
     * other classes can call it without a reference to the frame.
     */
    public static void geneShow(boolean tab) {
        genePanel.setVisible(tab);
        geneInPanel.setVisible(tab);
        te.setVisible(tab);
    }
            
    /** The VM's major number, or "1.x" for an old one: 17 from "17.0.15+6", 21 from "21+35", 25 from Java 8's "25.392-b08". */
    static double vmVersion() {
        // A version string that starts with no digit is left unchanged by replaceAll, so
        // parseDouble throws NumberFormatException.
        return Double.parseDouble(System.getProperty("java.vm.version").replaceAll("^(\\d\\.\\d|\\d+).*","$1"));
    }

    // Main entry point
    public static void main(String args[]){
        // Prints OS and Java details to standard output, including the parsed VM version, before
        // choosing how to start.
        System.out.println("Name of OS: "+System.getProperty("os.name"));
        System.out.println("Version of OS: "+System.getProperty("os.version"));
        System.out.println("Architecture of OS: "+System.getProperty("os.arch"));
        System.out.println("Java class path: "+System.getProperty("java.class.path"));
        System.out.println("Java library path: "+System.getProperty("java.library.path"));
        System.out.println("Java version: "+System.getProperty("java.vm.version")+" "+vmVersion());
       String osName=System.getProperty("os.name").toLowerCase();
       System.out.println("versIndex: "+osName.indexOf("mac"));
       // An OS name without "mac" starts the window directly.
       if(osName.indexOf("mac")==-1){new podCore().setVisible(true); return;}
       else if(osName.indexOf("mac")==0){
           
           // Set before any frame is created, so the menu bar built in initMenu appears in the
           // macOS screen menu bar.
           System.setProperty("apple.laf.useScreenMenuBar", "true");
           // Versions below 17 construct MacIssues1_5 before the window; Java 11's "11.0.20+8"
           // parses to 11 and takes this path.
           if (vmVersion()<17.0){new MacIssues1_5();
           new podCore().setVisible(true); return;}
       }
       // Reached when the name contains mac and no earlier branch returned. A parsed version of 17
       // or more, such as 21 or Java 8's 25, constructs MacIssues1_7 before the window.
       if (vmVersion()>=17.0){
           new MacIssues1_7(); new podCore().setVisible(true);
       }
    }
        
}
