package Callelix;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;

import javax.swing.JFileChooser;

import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;

/**
 * The constructor does all the work: it asks for a file and writes the current genome view to it
 * as EPS, with the chromosome overview, the gene track and each data track.
 */
public class EpsGenome {
	
	public EpsGenome() {
		
		JFileChooser fc = new JFileChooser(podCore.prefs.get("workDir", ""));
		int returnVal = fc.showDialog(fc, "Save as EPS");
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// Appends ".eps" when the chosen name lacks it.
			if (!file.getPath().endsWith(".eps")) {
				file = new File(file.getAbsoluteFile()+".eps");}
			try{								// create .eps file to draw
////-------------------------------------------
          		System.out.println("eps draw");
        		// The bounding box starts at -100, so labels drawn at negative x (tick values at
        		// -40, track names at -80) stay on the page.
        		OutputStream outputStream = new FileOutputStream(file);
            	// Create an EPS device instance
        		Graphics2D g2d = new EpsGraphics( "genome view",
        				outputStream, -100, -100, 1141, 610,
        				ColorMode.COLOR_RGB
        				);
        		g2d.setColor(Color.black);
				Organism organism = podCore.pData.organism;
				String[] eID = podCore.gPane.eID; // extra features
				// Index 0 of the chromosome arrays is not drawn as a chromosome. chrC[i-1] is the
				// offset of chromosome i in the concatenated genome.
				int chr = podCore.gPane.chr; // 1-based
				int start = podCore.gPane.start;
				int end = podCore.gPane.end;
				int dimX = podCore.dimX;
				int scaleF = podCore.scaleF;
// check that all positions are within bounds, else shift event
//anchors to the next chromosome if necessary...
				boolean none = false;
				try {
					// The result is unused. The call only stops the export when the chromosome
					// list or field text is null; the file then holds an empty page.
					Arrays.binarySearch(podCore.pData.organism.chrNu, podCore.chrField.getText());
				} catch (NullPointerException e) {none = true;}
				// Without an organism the list is missing or holds only the placeholder at index 0.
				if (none || organism.chrNu.length < 2) {((EpsGraphics) g2d).close(); new NotificationFrame("First choose an organism in File > Preferences"); return;}
				// A window starting before -100 on a later chromosome moves to the end of the
				// previous one and keeps its width. Example: start=-150, end=50 and a previous length of
				// 3000 give start=3000, end=3200, then the clamp below gives 2801 to 3001.
				if (start < -100&chr > 1) { // if start smaller than -100 and chr is not first: roll over
					chr--;
					int tmp = end - start;
					start = organism.chrL[chr]/scaleF;
					end = start+tmp; // for multiple rollovers
				} else if (end > organism.chrL[chr]/scaleF + 100
						&chr < organism.chrL.length - 1) {						
					chr++;
					int tmp = end - start;
					end = 0;
					start = end-tmp;
				}
				// The next two steps keep the window within 0 to length+1 in scaleF units and keep
				// its width where the chromosome is long enough.
				if (start < 0) { // if start smaller than 0: rewind
					int tmp = end - start;
					start = 0;
					end = Math.min(tmp, organism.chrL[chr]/scaleF+1);
				}
				if (end > organism.chrL[chr]/scaleF + 1) {
					int tmp = end - start;
					end = organism.chrL[chr]/scaleF+1;
					start = Math.max(0, end-tmp);
				}
// ---------------------------------------------
				podCore.chrField.setText(podCore.pData.organism.chrNu[chr]);
				podCore.startField.setText(start+"");
				podCore.endField.setText(end+"");
				// The overview uses dimX/1.1 pixels (1100 gives 1000), with chromosomes sized by
				// length and 10 px added per preceding chromosome.
				int dimN = (int)(dimX/1.1);
				g2d.setBackground(Color.WHITE);
				g2d.setColor(Color.GRAY);
				for (int i = 1; i < organism.chrL.length; i++) {
					g2d.drawRect((int)((double) organism.chrC[i-1]*dimN/(organism.sumChrL*1.0)+(i-1)*10), 10,
							(int)((double) organism.chrL[i]*dimN/(organism.sumChrL*1.0)), 5);
					g2d.drawString(organism.chrNu[i],
							(int)(((organism.chrC[i-1]/(organism.sumChrL*1.0))*dimN)+(i-1)*10),25);
				}
				g2d.setColor(Color.getHSBColor(191, 169, 125));
				// start*scaleF converts the window start back to bases to highlight it on the
				// overview.
				g2d.fillRect((int)((double) (organism.chrC[chr-1]+start*scaleF)*dimN/(organism.sumChrL*1.0)+(chr-1)*10),
						10, (int)((double) (end-start)*scaleF*dimN/(organism.sumChrL*1.0)), 6);
				if (eID.length > 0) {
					for (int i = 0; i < eID.length; i++) {
						g2d.setColor(Color.getHSBColor(191, 169, 125));
						// Entries read "chr_start_end". A start above the end marks the reverse
						// direction, drawn at y 10 instead of 0. A non-numeric part throws
						// NumberFormatException, which is not caught here.
						String[] tmp = eID[i].split("_");
						int[] tmpI= new int[]{
							Integer.parseInt(tmp[1]),
							Integer.parseInt(tmp[2])
						};			
						for (int ch=0; ch < podCore.pData.organism.chrNu.length; ch++) {
							// ch > 0 is required because chrC[ch-1] needs a preceding entry.
							if (tmp[0].equals(podCore.pData.organism.chrNu[ch])&ch > 0) {
								int str = 1;
								if (tmpI[0] > tmpI[1]) {str = -1;}
								g2d.fillRect((int)((double) (tmpI[0]+podCore.pData.organism.chrC[ch-1])*dimN/(organism.sumChrL)+(ch-1)*10),
									(1-str)*5, 1, 15);
							}
						}
					}		
				}
////-------------------------------------------------------------
				double squareH = 0.0; // the last gene box height is reused for the features
				int yD = 80;
				
				for (int i = 0; i < podCore.pData.organism.chrNu.length; i++) {
					if (podCore.pData.organism.chrNu[i].equals(podCore.chrField.getText())) {
						chr = i;}
				}
				// Index 0 is not a chromosome, so nothing more is drawn.
				if (chr < 1) {((EpsGraphics) g2d).close(); return;}
				Object[][] geneCo2 = podCore.pData.getDataAv();
				g2d.setBackground(Color.WHITE);
				start = Integer.parseInt(podCore.startField.getText());
				end = Integer.parseInt(podCore.endField.getText());
				// The fields hold scaleF units, and startG and endG are in bases.
				int startG = start * scaleF;
				int endG = end * scaleF;
				g2d.setColor(Color.BLACK);
				g2d.drawString(""+startG/scaleF+"kb", (0), (60+yD));
				g2d.drawString(""+endG/scaleF+"kb", (dimX-50), (60+yD));
				g2d.drawLine(0, 30+yD, dimX, 30+yD);
				g2d.drawLine(0, 31+yD, dimX, 31+yD);
				// draw transcriptome (geneCo contig set to chromosome/s)
				for (int i=0; i < geneCo2.length; i++) {
// compute positions if the gene overlaps the window of its chromosome:
					if (podCore.pData.organism.chrNu[chr].equals(geneCo2[i][1].toString()) &
							Double.parseDouble(geneCo2[i][2].toString()) < endG &
							Double.parseDouble(geneCo2[i][3].toString()) > startG) {
						// Start and end become fractions of the window, cut to its edges. Example:
						// window 10000 to 20000 with start 15000 gives 0.5, so x is dimX/2.
						double startC = Math.max(0, (Double.parseDouble(geneCo2[i][2].toString())-startG)/(endG-startG));
						double endC = Math.min(1, (Double.parseDouble(geneCo2[i][3].toString())-startG)/(endG-startG));
						double squareX = (startC)*dimX;
						// Column 4 sets the row: a value of 1 draws at y 10 and -1 at y 30.
						double squareY = (20.0-Double.parseDouble(geneCo2[i][4].toString())*10);
						double squareW = (endC-startC)*dimX+1;
						squareH = 20.0;
// draw on view with (int)x (int)y (int) width (int)height
						g2d.drawRect((int)squareX, (int)squareY+yD, (int)squareW, (int)squareH);
					}
				}
				if (eID.length > 0) {
					for (int i = 0; i < eID.length; i++) {
						g2d.setColor(Color.getHSBColor(191, 169, 125));
						String[] tmp = eID[i].split("_");
						if (tmp[0].equals(podCore.pData.organism.chrNu[chr])) {
							int[] tmpI= new int[]{
								Integer.parseInt(tmp[1]),
								Integer.parseInt(tmp[2])
							};			
							int str = 1;
							if (tmpI[0] > tmpI[1]) {str = -1;}
							// After sorting, tmpI[0] is the lower coordinate and str keeps the
							// direction. Only features lying fully inside the window are drawn.
							Arrays.sort(tmpI); // in either case sorted in this order
							if (tmpI[0] > startG &
									tmpI[1] < endG) {
								double startC = (double) (tmpI[0]-startG)/(endG-startG);
								double endC = (double) (tmpI[1]-startG)/(endG-startG);
								double squareX = (startC)*dimX;
								double squareY = 10.0;
								double squareW = (endC-startC)*dimX+1;
// draw on view with (int)x (int)y (int) width (int)height
								g2d.drawRect((int)squareX, (int)squareY+yD+(1-str)*10+1, (int)squareW, (int)squareH-2);
							}
						}
					}
				}
				g2d.setColor(Color.BLACK);
////COV Pane-----------------------------------------------------	
				for (int i = 0; i < (podCore.pData.dPaneA.size()); i++){
					yD += 100;
					int yF = 100; // y-scale of the tick marks
					dataContainer subMArr = podCore.pData.dPaneA.get(i).subMArr;
					double offset = podCore.pData.dPaneA.get(i).offset;
					// These are local copies, so resetting them after a track leaves the pane's
					// stored values unchanged.
					double oldXM = podCore.pData.dPaneA.get(i).oldXM;
					double oldXP = podCore.pData.dPaneA.get(i).oldXP;
					double oldYM = podCore.pData.dPaneA.get(i).oldYM;
					double oldYP = podCore.pData.dPaneA.get(i).oldYP;
					long[] posA = subMArr.posID;
					int[] strandA = subMArr.strandID;
					double[] intensA = subMArr.intensID;
					g2d.setColor(Color.LIGHT_GRAY);
					g2d.drawLine(0, (int)(yD+offset), dimX+20, (int)(yD+offset));
	// draws multiple segments of track ...
					// posA must be sorted ascending. The points drawn are those from startW to endW,
					// both included, as on the screen.
					int startP = subMArr.firstRowFrom(podCore.pData.dPaneA.get(i).startW);
					int endP = subMArr.firstRowFrom(Math.floor(podCore.pData.dPaneA.get(i).endW)+1);
					g2d.setColor(podCore.pData.dPaneA.get(i).clabel);
					DecimalFormat df = new DecimalFormat("##.#");
					// Four ticks 20 px apart. Each label is (-j*20 + offset)/sFactor, for example
					// j=-2, offset 0 and sFactor 10 give 4.0.
					for (int j = -2; j < 2; j++) {
						g2d.drawLine(0, yD+j*yF/5,
								-5, yD+j*yF/5);
						double tmp =	(-j*(yF/5)/podCore.pData.dPaneA.get(i).sFactor)+podCore.pData.dPaneA.get(i).offset/podCore.pData.dPaneA.get(i).sFactor;
						g2d.drawString(df.format(tmp), -40, yD+j*yF/5+5);
					}
					// Type "p" joins consecutive points of each strand into a line. The previous
					// point of each strand is carried in the old values.
					if (podCore.pData.dPaneA.get(i).type.equals("p")) {
						for (int j = startP; j < endP; j++) {
							double x = (posA[j] - podCore.pData.dPaneA.get(i).startW)/(podCore.pData.dPaneA.get(i).endW -
									podCore.pData.dPaneA.get(i).startW)*dimX;
							// Strand values 0 and above count as plus. Only -1 is drawn as minus,
							// and other negative values are not drawn.
							if (strandA[j] > -1) { // treat all 0-strand as if +
								g2d.setColor(podCore.pData.dPaneA.get(i).pstrand);
								g2d.drawLine((int)x,
										(int)((int)(yD+offset)-intensA[j]*podCore.pData.dPaneA.get(i).sFactor), (int)oldXP, 
										(int)oldYP);
								oldXP = (int)x;
								oldYP = (int)((int)(yD+offset)-intensA[j]*podCore.pData.dPaneA.get(i).sFactor);
							} 
							if (strandA[j] == -1) {
								g2d.setColor(podCore.pData.dPaneA.get(i).mstrand);
								g2d.drawLine((int)x,
										(int)((int)(yD+offset)-intensA[j]*podCore.pData.dPaneA.get(i).sFactor), (int)oldXM, 
										(int)oldYM);
								oldXM = (int)x;
								oldYM = (int)((int)(yD+offset)-intensA[j]*podCore.pData.dPaneA.get(i).sFactor);
							}
						}									
						oldXP = 0;
						oldXM = 0;
						oldYP = (int)(yD+offset)/2;
						oldYM = (int)(yD+offset)/2;							
					}	
					// Type "l" draws vertical bars from the baseline yD+offset to each value.
					if (podCore.pData.dPaneA.get(i).type.equals("l")) {								
						oldXP = 0;
						oldXM = 0;
						oldYP = (int)(yD+offset);
						oldYM = (int)(yD+offset);
						if (podCore.pData.dPaneA.get(i).scaleT.equals("log2log")|podCore.pData.dPaneA.get(i).scaleT.equals("lin2lin")) {
							for (int j = startP; j < endP; j++) {
								double x = (posA[j] - podCore.pData.dPaneA.get(i).startW)/(podCore.pData.dPaneA.get(i).endW -
										podCore.pData.dPaneA.get(i).startW)*podCore.pData.dPaneA.get(i).dimX;
								if (strandA[j] > -1) { // treat all 0-strand as if +
									g2d.setColor(podCore.pData.dPaneA.get(i).pstrand);
									g2d.drawLine((int)x,
											(int)((int)(yD+offset)-intensA[j]*podCore.pData.dPaneA.get(i).sFactor), (int)x, 
											(int)oldYP);
								} 
								if (strandA[j] == -1) {
									g2d.setColor(podCore.pData.dPaneA.get(i).mstrand);
									g2d.drawLine((int)x,
											(int)((int)(yD+offset)-intensA[j]*podCore.pData.dPaneA.get(i).sFactor), (int)x, 
											(int)oldYM);
								}
							}									
						}
						// Intensities are transformed before scaling. Math.log of 0 gives
						// -Infinity in the lin2log branch, which casts to an extreme int y.
						if (podCore.pData.dPaneA.get(i).scaleT.equals("log2lin")) {
							for (int j = startP; j < endP; j++) {
								double x = (posA[j] - podCore.pData.dPaneA.get(i).startW)/(podCore.pData.dPaneA.get(i).endW -
										podCore.pData.dPaneA.get(i).startW)*dimX;
								if (strandA[j] > -1) { // treat all 0-strand as if +
									g2d.setColor(podCore.pData.dPaneA.get(i).pstrand);
									g2d.drawLine((int)x,
											(int)((yD+offset)-Math.pow(podCore.pData.dPaneA.get(i).baseT,intensA[j])*podCore.pData.dPaneA.get(i).sFactor), (int)x, 
											(int)oldYP);
								} 
								if (strandA[j] == -1) {
									g2d.setColor(podCore.pData.dPaneA.get(i).mstrand);
									g2d.drawLine((int)x,
											(int)((yD+offset)-Math.pow(podCore.pData.dPaneA.get(i).baseT,intensA[j])*podCore.pData.dPaneA.get(i).sFactor), (int)x, 
											(int)oldYM);
								}
							}									
						}
						if (podCore.pData.dPaneA.get(i).scaleT.equals("lin2log")) {
							for (int j = startP; j < endP; j++) {
								double x = (posA[j] - podCore.pData.dPaneA.get(i).startW)/(podCore.pData.dPaneA.get(i).endW -
										podCore.pData.dPaneA.get(i).startW)*dimX;
								if (strandA[j] > -1) { // treat all 0-strand as if +
									g2d.setColor(podCore.pData.dPaneA.get(i).pstrand);
									g2d.drawLine((int)x,
											(int)((yD+offset)-(Math.log(intensA[j])/Math.log(podCore.pData.dPaneA.get(i).baseT))*podCore.pData.dPaneA.get(i).sFactor), (int)x, 
											(int)oldYP);
								} 
								if (strandA[j] == -1) {
									g2d.setColor(podCore.pData.dPaneA.get(i).mstrand);
									g2d.drawLine((int)x,
											(int)((yD+offset)-(Math.log(intensA[j])/Math.log(podCore.pData.dPaneA.get(i).baseT))*podCore.pData.dPaneA.get(i).sFactor), (int)x, 
											(int)oldYM);
								}
							}									
						}
					}
// draw mName
					g2d.setColor(podCore.pData.dPaneA.get(i).clabel);
					g2d.drawString(podCore.pData.dPaneA.get(i).mArr.mName,-80,yD-15);
					// A positive xline draws a vertical marker from y 0 down to twice the current
					// yD.
					if (podCore.pData.dPaneA.get(i).xline > 0) {
						g2d.setColor(Color.getHSBColor(191, 169, 125));
						g2d.drawLine(podCore.pData.dPaneA.get(i).xline, yD*2, podCore.pData.dPaneA.get(i).xline,0);
					}
				}

				// EpsGraphics.toString writes the trailer, flushes and closes the file.
				g2d.toString();
			}catch(IOException ex){new NotificationFrame("ioe"+ex.getMessage());
			}
		}
	}
}
