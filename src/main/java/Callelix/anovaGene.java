package Callelix;

import java.awt.Color;

import javax.swing.JFrame;

public class anovaGene {
	public anovaGene (){

		JFrame frame = new JFrame("ANOVA tests");
  	  	frame.setBackground(Color.lightGray);
	  	frame.setSize(600,300);
	    frame.setVisible(true);


	}
	/**
	 * Moving average that pools all rows inside each window and skips nulls. A window with no
	 * values stays null.
	 */
	public Double[] avgArray(Double[][] toBeSummed, int window, int step){
		// Every window that fits is used, with row 0's length. For example, 10 columns, window 4
		// and step 2 give 4 windows.
		int moveL = (toBeSummed[0].length-window+step)/step;
		int geneL = toBeSummed.length;
		Double [] moveAvg = new Double[moveL];
		System.out.println(moveL + "geneL" + geneL);
		for (int k = 0; k < moveL; k++){
			int n = 0;
			Double tmp = 0.;
			for (int j = 0; j< window; j++){
				for (int i = 0; i < geneL; i++){
					if (toBeSummed[i][k*step + j]!=null){
						tmp += toBeSummed[i][k*step+j];
						n++;
					}
				}
			}
			if (n >0) moveAvg[k] = tmp/n;
		System.out.println(k + ":" +  moveAvg[k]);
		}
		return moveAvg;
	}

}
