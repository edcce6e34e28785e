/*
 * Builds and shows a preferences window whose controls read from and write to the shared
 * podCore.prefs store and podCore.samplePalette. The constructor lays out rows for the work
 * directory, sequence file, organism and annotation, info address, external database and colours,
 * then registers a listener on each control. The file choosers, the annotation list and the colour
 * buttons write their values at once; Save copies the remaining fields, and Default overwrites a
 * fixed set of keys and refreshes the fields. Organism and annotation choices come from .adata
 * file names in the data directory, and choosing an annotation reloads the organism through
 * podCore.pData.organism.
 */
package Callelix;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PrefFrame extends JFrame {
	private JButton changeColor;
	private Color color = Color.lightGray;
	/**
	 * Field initialisers run after the JFrame constructor, so the content pane already exists when
	 * it is fetched here.
	 */
	private Container c = getContentPane();


	private JButton changeBg;
	private JButton changePs;
	private JButton changeMs;
	private JButton changeLa;
	private JButton doneB;
	private JButton changeWD;
	private JButton defaultB;



	/**
	 * These colours are static and start from podCore.samplePalette when the class loads, so every
	 * PrefFrame shares them and a later frame opens with the last colours chosen.
	 */
	static Color bground = podCore.samplePalette[0];
	static Color pstrand = podCore.samplePalette[1];
	static Color mstrand = podCore.samplePalette[2];
	static Color clabel = podCore.samplePalette[3];

	JComboBox orgList;
	JComboBox annotList;

	public PrefFrame() {
		super("Preferences");
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
		// Work dir
		JLabel wDirL = new JLabel("work dir:");
		final JTextField wDirT = new JTextField(20);
		// Falls back to an empty string when no work directory has been stored yet.
		wDirT.setText(podCore.prefs.get("workDir",""));
		changeWD = new JButton("Change");
		changeWD.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					JFileChooser fc = new JFileChooser();
					String cDir = podCore.prefs.get("workDir","");
					fc.setCurrentDirectory(new File(cDir));
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fc.setAcceptAllFileFilterUsed(false);
					int returnVal = fc.showOpenDialog(PrefFrame.this);
					if(returnVal == JFileChooser.APPROVE_OPTION){
						// The chosen directory is turned into a string that ends with the platform
						// separator, so other code can append a file name straight to it; for
						// example a chosen /home/x/work is stored as /home/x/work/.
						String wd = fc.getSelectedFile()+System.getProperty("file.separator");
						podCore.prefs.put("workDir",wd);
						wDirT.setText(podCore.prefs.get("workDir",""));

					}
				}
			}
		);
		JPanel workP = new JPanel();
		workP.add(wDirL); workP.add(wDirT); workP.add(changeWD);

		// Sequence file
		JLabel sFileL = new JLabel("sequence:");
		final JTextField sFileT = new JTextField(20);
		sFileT.setText(podCore.prefs.get("seqFile",""));
		JButton sFileB = new JButton("Change");
		sFileB.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					JFileChooser fc = new JFileChooser();
					String cDir = podCore.prefs.get("workDir","");
					fc.setCurrentDirectory(new File(cDir));
					fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					int returnVal = fc.showOpenDialog(PrefFrame.this);
					if(returnVal == JFileChooser.APPROVE_OPTION){
						// The sequence file path is stored as soon as it is chosen, which is why
						// Save never writes seqFile.
						podCore.prefs.put("seqFile",fc.getSelectedFile().getAbsolutePath());
						sFileT.setText(podCore.prefs.get("seqFile",""));
					}
				}
			}
		);
		JPanel sFileP = new JPanel();
		sFileP.add(sFileL); sFileP.add(sFileT); sFileP.add(sFileB);

		// Organism, annotation
		String[] annot1 = new String[0];
		// The relative path resolves against the process working directory; when it does not
		// exist, annot stays empty and the organism list holds only "Add new".
		File dir = new File("data");
		if (dir.exists()) {

			/** Filename filter. It only allows .adata files */
			FilenameFilter adataFilter = new FilenameFilter(){
					public boolean accept(File file, String name){
						return name.endsWith(".adata");
					}
				};

			// the directory is now a list of files meeting the filter requirements
			annot1 = dir.list(adataFilter);

		}
		// Final copy so the listeners below can read the file list after the constructor returns.
		final String[] annot = annot1;

		ArrayList<String> organAL = new ArrayList<String>();

		for (int i=0; i<annot.length; i++) {
			// The organism key is the first two underscore-separated parts of the file name, so
			// every .adata name needs at least two underscores; for example
			// schizosaccharomyces_pombe_8_61_1a.adata gives schizosaccharomyces_pombe.
			String tOrgan = annot[i].split("_")[0] + "_" + annot[i].split("_")[1];
			if (!organAL.contains(tOrgan)) {
				organAL.add(tOrgan);
			}
		}
		orgList = new JComboBox(new String[]{});
		for (int i=0; i<organAL.size();i++) {
			orgList.addItem(organAL.get(i));
		}
		// "Add new" is always the last entry and opens the organism chooser instead of listing
		// annotations.
		orgList.addItem("Add new");
		// The organism listener is added only after this line, so this selection loads nothing;
		// the annotation list for it is built by hand further down.
		orgList.setSelectedItem(podCore.pData.organism.name);
		System.out.println(podCore.pData.organism.name);

		orgList.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent evt){

					if (orgList.getSelectedItem() != "Add new") {
					ArrayList<String> annotAL = new ArrayList<String>();
					System.out.println(orgList.getSelectedItem().toString());
					for (int j = 0; j < annot.length; j++) {
						if (annot[j].contains(orgList.getSelectedItem().toString() + "_")) {
							// The annotation is whatever follows the organism key and an
							// underscore, up to .adata; for the example name above that is
							// 8_61_1a.
							String tAnnot = annot[j].split(orgList.getSelectedItem().toString() + "_")[1].split(".adata")[0];
							if (!annotAL.contains(tAnnot)) {
								annotAL.add(tAnnot);
								System.out.println(tAnnot);
							}
						}
					}

					// annotList is created further down, after this listener is registered but
					// before any user event can fire it. A new model lists only this organism's
					// annotations and, unlike addItem on an empty list, loads none of them.
					annotList.setModel(new javax.swing.DefaultComboBoxModel(annotAL.toArray()));

					annotList.updateUI();
					}

					if (orgList.getSelectedItem() == "Add new") {
						// Hands the choice of a new organism to the organism object, which stores
						// its own preferences.
						podCore.pData.organism.selectOrganismAnnotation();
					}
				}
			});

		annotList = new JComboBox();
		// The stored annotation goes in first, so it is shown even when no matching .adata file
		// exists.
		annotList.addItem(podCore.prefs.get("annotation",""));
		ArrayList<String> annotAL = new ArrayList<String>();
		// Repeats the listener's filtering once for the organism selected at start-up, since no
		// event has fired yet.
		System.out.println(orgList.getSelectedItem().toString());
		for (int j = 0; j < annot.length; j++) {
			if (annot[j].contains(orgList.getSelectedItem().toString() + "_")) {
				String tAnnot = annot[j].split(orgList.getSelectedItem().toString() + "_")[1].split(".adata")[0];
				if (!annotAL.contains(tAnnot)) {
					annotAL.add(tAnnot);
				}
			}
		}
		for (int j = 0; j < annotAL.size(); j++) {
			annotList.addItem(annotAL.get(j));
		}

		// Set before the annotation listener is registered, so opening the window does not trigger
		// a reload.
		annotList.setSelectedItem(podCore.prefs.get("annotation",""));
			annotList.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						System.out.println("annotation1");
							// Each annotation choice stores organism and annotation and reloads
							// the organism at once, without waiting for Save.
							podCore.prefs.put("organism",orgList.getSelectedItem().toString());
						podCore.prefs.put("annotation",annotList.getSelectedItem().toString());

						podCore.pData.organism.loadOrganism();
					}
				});
		JPanel infoP = new JPanel();
		infoP.add(new JLabel("Web for info: "));
		JComboBox infoList = new JComboBox(new String[]{"Entrez Gene","GeneDB (S.pombe)","SGD (S.cerevisiae)","Other (specify)"});
		final String[] infoAlt = {"http://www.ncbi.nlm.nih.gov/gene?term=","http://old.genedb.org/genedb/Search?submit=Search+for&organism=pombe&name=","http://www.yeastgenome.org/cgi-bin/locus.fpl?locus=",""};
		// Index 3 ("Other") is the default; it is replaced only when the stored address exactly
		// matches one of the three known addresses.
		infoList.setSelectedIndex(3);
		if (podCore.prefs.get("webinfo","").equals(infoAlt[0])) infoList.setSelectedIndex(0);
		if (podCore.prefs.get("webinfo","").equals(infoAlt[1])) infoList.setSelectedIndex(1);
		if (podCore.prefs.get("webinfo","").equals(infoAlt[2])) infoList.setSelectedIndex(2);
		final JTextField infoT = new JTextField(20);
		// When no address is stored, the field shows blanks rather than a blank pref.
		infoT.setText(podCore.prefs.get("webinfo","                   "));
		infoList.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					// Picking "Other" clears the field but keeps the stored address until one is
					// typed and entered.
					infoT.setText(infoAlt[infoList.getSelectedIndex()]);
					if (infoList.getSelectedIndex() != 3) podCore.prefs.put("webinfo",infoAlt[infoList.getSelectedIndex()]);
				}
			});
		infoT.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					// Pressing Enter in the address field stores the typed address as a custom
					// one.
					podCore.prefs.put("webinfo",infoT.getText());
					infoList.setSelectedIndex(3);
					// Choosing "Other" above cleared the field; it shows the address entered again.
					infoT.setText(podCore.prefs.get("webinfo",""));
				}
			});
		infoP.add(infoList);
		infoP.add(new JLabel("Address: "));
		infoP.add(infoT);

		//XSQL
		JLabel serverL = new JLabel("server");
		// These fields only prefill from prefs; their edits reach prefs when Save is pressed.
		final JTextField serverT = new JTextField(podCore.prefs.get("server",""));
		JLabel dbL = new JLabel("database");
		final JTextField dbT = new JTextField(podCore.prefs.get("database",""));
		JLabel portL = new JLabel("port");
		final JTextField portT = new JTextField(podCore.prefs.get("port",""));
		JLabel userL = new JLabel("user");
		final JTextField userT = new JTextField(podCore.prefs.get("userN",""));
		JLabel pwL = new JLabel("password");
		// The password is stored and shown from prefs as plain text.
		final JPasswordField pwT = new JPasswordField(podCore.prefs.get("pwd",""));
		JPanel cS1 = new JPanel();
		JPanel cS2 = new JPanel();
		JPanel cS = new JPanel();
		cS.setLayout(new BoxLayout(cS , BoxLayout.Y_AXIS));
		cS1.add(new JLabel("External data:    ")); cS1.add(serverL); cS1.add(serverT); cS1.add(portL); cS1.add(portT);
		cS2.add(dbL); cS2.add(dbT); cS2.add(userL); cS2.add(userT); cS2.add(pwL); cS2.add(pwT);
		cS.add(cS1); cS.add(cS2);


		// Buttons
		changeBg = new JButton("Background");
		changePs = new JButton("Plus strand");
		changeMs = new JButton("Minus strand");
		changeLa = new JButton("Labels");
		doneB = new JButton("Save");
		defaultB = new JButton("Default");
		final JTextArea tBg = new JTextArea("   ");
		tBg.setBackground(bground);
		tBg.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		final JTextArea tPs = new JTextArea("   ");
		tPs.setBackground(pstrand);
		tPs.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		final JTextArea tMs = new JTextArea("   ");
		tMs.setBackground(mstrand);
		tMs.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		final JTextArea tLa = new JTextArea("   ");
		tLa.setBackground(clabel);
		tLa.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		final JTextArea tDone = new JTextArea(2, 40);
		tDone.setBackground(new Color(238,238,238));

		changeBg.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					bground = JColorChooser.showDialog(PrefFrame.this,"Choose background color",bground);
					// Cancel gives null; the colour then stays as it was.
					if (bground == null) bground = podCore.samplePalette[0];
					tBg.setBackground(bground);
					// The palette entry is updated immediately, so the new colour applies without
					// pressing Save.
					podCore.samplePalette[0]=bground;
				}
			}
		);
		changePs.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					pstrand = JColorChooser.showDialog(PrefFrame.this,"Choose background color",pstrand);
					if (pstrand == null) pstrand = podCore.samplePalette[1];
					tPs.setBackground(pstrand);
					podCore.samplePalette[1]=pstrand;
				}
			}
		);
		changeMs.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					mstrand = JColorChooser.showDialog(PrefFrame.this,"Choose background color",mstrand);
					if (mstrand == null) mstrand = podCore.samplePalette[2];
					tMs.setBackground(mstrand);
					podCore.samplePalette[2]=mstrand;
				}
			}
		);
		changeLa.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					clabel = JColorChooser.showDialog(PrefFrame.this,"Choose label color",clabel);
					if (clabel == null) clabel = podCore.samplePalette[3];
					tLa.setBackground(clabel);
					podCore.samplePalette[3]=clabel;
				}
			}
		);

		JPanel colorP = new JPanel();
		colorP.add(new JLabel("Color scheme:  ")); colorP.add(changePs); colorP.add(tPs); colorP.add(changeMs);colorP.add(tMs); colorP.add(changeBg);colorP.add(tBg);colorP.add(changeLa);colorP.add(tLa);



		doneB.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// The work directory is taken from the text field, so an edit typed there
					// replaces the one picked with Change.
					podCore.prefs.put("workDir",wDirT.getText());
						podCore.prefs.put("webinfo",infoT.getText());
						podCore.prefs.put("server",serverT.getText());
						// "Add new" has stored its own choice already.
						if (orgList.getSelectedItem() != "Add new") {
						// The annotation name is stored both as annotation and as gVersion.
						podCore.prefs.put("organism",orgList.getSelectedItem().toString());
						podCore.prefs.put("annotation",annotList.getSelectedItem().toString());
						podCore.prefs.put("gVersion",annotList.getSelectedItem().toString());
						}
						podCore.prefs.put("userN",userT.getText());
						// getPassword returns a char array, converted here so it can be stored as
						// a string pref.
						podCore.prefs.put("pwd",new String (pwT.getPassword()));
						podCore.prefs.put("database",dbT.getText());
						// The port is stored as 3306 whatever the port field holds.
						podCore.prefs.put("port","3306");
						// The frame is hidden, not disposed, so its fields and listeners stay
						// alive.
						setVisible(false);
					}
			}
		);

		defaultB.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// The default work directory is the process working directory with a trailing
					// separator.
					podCore.prefs.put("workDir",System.getProperty("user.dir")+System.getProperty("file.separator"));
					podCore.prefs.put("seqFile",System.getProperty("user.dir")+System.getProperty("file.separator")+"data"+System.getProperty("file.separator")+"8_61_1a_dna.txt");
					podCore.prefs.put("geneFile","geneCo2.txt");
					podCore.prefs.put("webinfo","http://www.ncbi.nlm.nih.gov/gene?term=");
					podCore.prefs.put("server","203.0.113.15");
					podCore.prefs.put("organism","schizosaccharomyces_pombe");
					podCore.prefs.put("annotation","8_61_1a");
					podCore.prefs.put("gVersion","8_61_1a");
					podCore.prefs.put("userN","guest");
					podCore.prefs.put("pwd","password");
					podCore.prefs.put("xSQL","mysql");
					podCore.prefs.put("database","s_pombe");
					podCore.prefs.put("port","3306");

					wDirT.setText(podCore.prefs.get("workDir",""));
					sFileT.setText(podCore.prefs.get("seqFile",""));
					// Selecting the organism fires its listener, which rebuilds the annotation
					// list before the annotation below is selected.
					orgList.setSelectedItem(podCore.prefs.get("organism",""));
					// When this annotation is found in the rebuilt list, its listener fires,
					// storing organism and annotation and reloading the organism.
					annotList.setSelectedItem(podCore.prefs.get("annotation",""));
					serverT.setText(podCore.prefs.get("server",""));
					dbT.setText(podCore.prefs.get("database",""));
					userT.setText(podCore.prefs.get("userN",""));
					pwT.setText(podCore.prefs.get("pwd",""));
					// Selecting index 0 fires the info listener, which shows and stores the first
					// address.
					infoList.setSelectedIndex(0);

				}
			}
		);

		c.add(workP);
		c.add(sFileP);
		JPanel annotP = new JPanel();
		annotP.add(new JLabel("Organism:"));
		annotP.add(orgList);
		annotP.add(new JLabel("Annotation:"));
		annotP.add(annotList);
		c.add(annotP);
		c.add(infoP);
		c.add(new JSeparator());
		c.add(cS);
		c.add(new JSeparator());
		c.add(colorP);
		c.add(tDone);

		JPanel buttonP = new JPanel();
		buttonP.add(doneB); buttonP.add(defaultB);
		c.add(buttonP);

		setSize(650,450);
		// The constructor shows the window itself, so callers only need to create it.
		setVisible(true);

	}
}
