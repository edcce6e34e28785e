/*
 * Splits a numeric track into two hidden states using a two-state Gaussian hidden Markov model,
 * and lets the user tune its transition and start probabilities in a small window. The constructor
 * sets starting values, setDist may replace both emission densities, and regionsD decodes a whole
 * track into a path of 0/2 values. estParamsSet must run before estimPara, because estimPara
 * writes Baum-Welch estimates into the text fields that estParamsSet creates. Only the Save button
 * copies field text back into the shared model hmmD, which later calls to regionsD then use.
 */
package Callelix;

import be.ac.ulg.montefiore.run.jahmm.Hmm;
import be.ac.ulg.montefiore.run.jahmm.ObservationReal;
import be.ac.ulg.montefiore.run.jahmm.OpdfGaussian;
import be.ac.ulg.montefiore.run.jahmm.OpdfGaussianFactory;
import be.ac.ulg.montefiore.run.jahmm.learn.BaumWelchLearner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DetRegionsHMM
{

	/**
	 * Shared model read by regionsD and changed by setDist and by the Save button; the Baum-Welch
	 * result is only shown, not assigned here.
	 */
	Hmm<ObservationReal> hmmD;
	JFrame hmmF;
	JPanel hmmP;
	/**
	 * The four transition fields and the two start fields exist only after estParamsSet and are
	 * read back by Save.
	 */
	JTextField a00;
	JTextField a01;
	JTextField a10;
	JTextField a11;
	JTextField pi0;
	JTextField pi1;
	/**
	 * It is the same array regionsD returned, so the next call replaces it.
	 */
	double[] statesR; //detRegionR results
	
	
	/**
	 * Each state stays with 0.9 and switches with 0.1, so each transition row sums to 1; state 0
	 * starts as a standard normal and state 1 as a normal centred at 1.
	 */
	DetRegionsHMM() {
		this.hmmD = new Hmm<ObservationReal>(2, new OpdfGaussianFactory());
// initial state probability
	    this.hmmD.setPi(0, 0.5);
	    this.hmmD.setPi(1, 0.5);
// state emission probability	    
	    this.hmmD.setOpdf(0, new OpdfGaussian(0.0, 1.0));
	    this.hmmD.setOpdf(1, new OpdfGaussian(1.0, 1.0));
// state transition probability
	    this.hmmD.setAij(0, 1, 0.1); // initial estimates
	    this.hmmD.setAij(0, 0, 0.9);
		this.hmmD.setAij(1, 0, 0.1);
		this.hmmD.setAij(1, 1, 0.9);
	}
	
	/**
	 * Both states share the variance var and differ only in their centre, so state 1 is the
	 * density around thres.
	 */
	public void setDist(double mean, double var, double thres) {
	    this.hmmD.setOpdf(0, new OpdfGaussian(mean, var));
	    this.hmmD.setOpdf(1, new OpdfGaussian(thres, var));
	}
	
	public double[] regionsD(double[] obsD) {
// build the observation sequence from the given values
		List<ObservationReal> seqD = new ArrayList<ObservationReal>();
		for (int i = 0; i < obsD.length; i++)
		seqD.add(new ObservationReal(obsD[i]));
// viterbi algorithm for most likely path
		int[] stateD = this.hmmD.mostLikelyStateSequence(seqD);
		double[] states = new double[stateD.length];
// scale the most likely path to 0/2
		for (int i = 0; i < states.length; i++) {
		// Example: a path 0,0,1,1 becomes 0,0,2,2.
		states[i] = stateD[i] * 2;
		}
		this.statesR = states;
		return this.statesR;
	}

	/**
	 * Builds a new window on each call; obsD is final so the button listener can still read it
	 * after this method returns.
	 */
	public void estParamsSet(final double[] obsD) {
		this.hmmF = new JFrame("Hidden Markov Model Parameters");
		this.hmmP = new JPanel();
		this.a00 = new JTextField(this.hmmD.getAij(0, 0)+"");
		this.a01 = new JTextField(this.hmmD.getAij(0, 1)+"");
		this.a10 = new JTextField(this.hmmD.getAij(1, 0)+"");
		this.a11 = new JTextField(this.hmmD.getAij(1, 1)+"");
		this.pi0 = new JTextField(this.hmmD.getPi(0)+"");
		this.pi1 = new JTextField(this.hmmD.getPi(1)+"");
		
		JButton bwB = new JButton("Estimate (B-W)");
		bwB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Example: a track of 800 values trains on indices 300 to 799, and one of 20000
				// values trains on 10000 to 10499.
				List<ObservationReal> seqD = new ArrayList<ObservationReal>();
				// Baum-Welch trains on values 10000 to 10499, or on the last 500 values of a
				// shorter track (all of one with fewer).
				for (int i = Math.min(10000, Math.max(0, obsD.length - 500)); i < Math.min(obsD.length, 10500); i++)
				seqD.add(new ObservationReal(obsD[i]));
				// The learner takes a list of sequences; here it holds one.
				List<List<ObservationReal>> seqDs = new ArrayList<List<ObservationReal>>();
				seqDs.add(seqD);
				estimPara(seqDs);
			} 
		});
		JButton okB = new JButton("Save");
		okB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				System.out.println("setting probablities");
			    // Fields are parsed in this order, so text that is not a number throws
			    // NumberFormatException after the earlier values are already set, and the window
			    // stays open.
			    hmmD.setPi(0, Double.parseDouble(pi0.getText()));
			    hmmD.setPi(1, Double.parseDouble(pi1.getText()));
			    hmmD.setAij(0, 1, Double.parseDouble(a01.getText()));
			    hmmD.setAij(0, 0, Double.parseDouble(a00.getText()));
				hmmD.setAij(1, 0, Double.parseDouble(a10.getText()));
				hmmD.setAij(1, 1, Double.parseDouble(a11.getText()));
				hmmF.dispose(); 
			} 
		});
		JPanel hmmP1 = new JPanel();
		JPanel hmmP2 = new JPanel();
		JPanel hmmP3 = new JPanel();
		JPanel hmmP4 = new JPanel();
		hmmP1.add(new JLabel("Transition probabilities: "));
		hmmP1.add(this.a01);
		hmmP1.add(this.a10);
		hmmP2.add(new JLabel("Emission probabilities: "));
		hmmP2.add(this.a00);
		hmmP2.add(this.a11);
		hmmP3.add(new JLabel("Initial population: "));
		hmmP3.add(this.pi0);
		hmmP3.add(this.pi1);
		hmmP4.add(bwB);
		hmmP4.add(okB);
		this.hmmP.add(hmmP1);
		this.hmmP.add(hmmP2);
		this.hmmP.add(hmmP3);
		this.hmmP.add(hmmP4);
		this.hmmF.setSize(300,250);
		this.hmmF.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.hmmF.add(this.hmmP);
		this.hmmF.setVisible(true);
	}
	
	/**
	 * Needs the text fields from estParamsSet. The learner starts from hmmD, and only the four
	 * transition values of the returned model are shown; the start fields are not updated.
	 */
	public void estimPara(List<List<ObservationReal>> seqDs) {
		
		// estimate parameters using Baum-Welch
		BaumWelchLearner bw1 = new BaumWelchLearner();
		Hmm<ObservationReal> learntHmm = bw1.learn(this.hmmD, seqDs);
		// The separator is forced to '.' whatever the locale, so Save can parse the text; '#.###'
		// keeps at most three decimals, e.g. 0.91234 shows as 0.912.
		DecimalFormat df = new DecimalFormat("#.###");
	    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');   
        df.setDecimalFormatSymbols(dfs);
		this.a00.setText(df.format(learntHmm.getAij(0, 0)));
		this.a01.setText(df.format(learntHmm.getAij(0, 1)));
		this.a10.setText(df.format(learntHmm.getAij(1, 0)));
		this.a11.setText(df.format(learntHmm.getAij(1, 1)));
	}

	}
