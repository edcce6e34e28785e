package Callelix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

  /**
   * Extracts sequence stretches from the file named by the seqFile preference.
   */
  public class QuerySequence {
	QuerySequence(){

	}

  /**
   * gName has the form "chr_start_end" with 0-based, end-exclusive offsets. start greater than end
   * means minus strand. Each line of the file is one chromosome in chrNu order, with its first two
   * characters dropped. The file is reread on every call; getSequences reads it once for all.
   */
  String getSequence(String gName) {
    ArrayList<String> dna = readGenome();
    return dna == null ? "" : getSequence(dna, gName);
  }

  /**
   * The lines of the file named by the seqFile preference, first two characters dropped; null,
   * after telling the user, where it cannot be read.
   */
  static ArrayList<String> readGenome() {
    String fileN = podCore.prefs.get("seqFile","");
    ArrayList<String> dna = new ArrayList<String>();
    try {
      BufferedReader in1 = new BufferedReader(new FileReader(fileN));
      String str;
      while((str = in1.readLine()) != null) {
        dna.add(str.substring(Math.min(2, str.length())));
      }
      in1.close();
    }
    catch (IOException e){new NotificationFrame("ioe_"+e.getMessage()); return null;}
    catch(OutOfMemoryError ex) {
    	System.out.println("out of memory");
    	new NotificationFrame("memory");
    	return null;
    }
    return dna;
  }

  /**
   * The stretch gName of the chromosome lines dna, reverse-complemented on the minus strand. An
   * unknown chromosome, or one the file has no line for, gives ""; a stretch running past the end
   * of its line is cut there.
   */
  static String getSequence(List<String> dna, String gName) {
    String cName = gName.split("_")[0];
    int start = Integer.parseInt(gName.split("_")[1]);
		int end = Integer.parseInt(gName.split("_")[2]);
    int chr = java.util.Arrays.asList(podCore.pData.organism.chrNu).indexOf(cName);
    if (chr < 1 || chr >= dna.size()) return "";
    String line = dna.get(chr);
    int from = Math.max(0, Math.min(Math.min(start, end), line.length()));
    int to = Math.max(from, Math.min(Math.max(start, end), line.length()));
		String seq = line.substring(from, to);
		if (end < start){
			// minus strand: complement and reverse, lower-case (soft-masked) bases too; any other
			// letter (N) stays.
			StringBuilder seqR = new StringBuilder(seq.length());
			for (int i = seq.length() - 1; i >= 0; i--) {
				char b = seq.charAt(i);
				int k = "ACGTacgt".indexOf(b);
				seqR.append(k < 0 ? b : "TGCAtgca".charAt(k));
			}
			seq = seqR.toString();
		}
		return seq;
  }

	/**
	 * One file read for all the names; a null name gives a null sequence.
	 */
	String[] getSequences(String [] gNames){
		String [] seqs = new String [gNames.length];
		ArrayList<String> dna = readGenome();
		if (dna == null) return null;
		for(int i = 0; i < gNames.length; i++){
			seqs[i] = gNames[i] == null ? null : getSequence(dna, gNames[i]);
		}
		return seqs;
	}

	void exportSequences(){
		String [] gNames = podCore.te.getPoss();
		String [] seqs = getSequences(gNames);
		String [] names = podCore.te.getGenes();
		if (seqs == null) return; // the sequence file could not be read: the user was told

		JFileChooser fc= new JFileChooser(podCore.prefs.get("workDir",""));
		int returnVal = fc.showDialog(fc, "Export");
		if (returnVal == JFileChooser.APPROVE_OPTION) {
				File f = fc.getSelectedFile();
				FileWriter fstream;
				try {
					fstream = new FileWriter(f);
					BufferedWriter out = new BufferedWriter(fstream);

					for (int i = 0; i < seqs.length; i++){
						// gNames and names must be parallel arrays. Each record is a ">position
						// name" header line followed by the sequence; rows without a position
						// (no name, or a strand other than 1 and -1) are left out.
						if (seqs[i] == null) continue;
						out.write(">"+gNames[i]+" "+names[i]+"\n"+seqs[i]+"\n");
					}
					out.close();
				} catch (IOException e) {
					new NotificationFrame("ioe_"+e.getMessage());
				}
		}
	}
}
