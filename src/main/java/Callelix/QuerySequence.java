package Callelix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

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
   * characters dropped. An unknown chromosome falls back to index 0. The file is reread on every
   * call.
   * Null when the file cannot be read, which has been reported.
   */
  String getSequence(String gName) {
   	String seq = "";
    String fileN = podCore.prefs.get("seqFile","");
    int chr = 0;
    ArrayList<String> dna = new ArrayList<String>();
    try {
      BufferedReader in1 = new BufferedReader(new FileReader(fileN));
      String str;
      while((str = in1.readLine()) != null) {
        dna.add(str.substring(2));
      }
      in1.close();
    }
    catch (IOException e){new NotificationFrame("ioe_"+e.getMessage()); return null;}
    catch(OutOfMemoryError ex) {
    	System.out.println("out of memory");
    	new NotificationFrame("memory");
    	return null;
    }
    String cName = gName.split("_")[0];
    int start = Integer.parseInt(gName.split("_")[1]);
		int end = Integer.parseInt(gName.split("_")[2]);

    for (int i=0; i<podCore.pData.organism.chrNu.length; i++) {
      if (podCore.pData.organism.chrNu[i].equals(cName)) chr = i;
    }

		if (start <= end) seq = dna.get(chr).substring(start,end);
		if (end < start){
			// minus strand: complement and reverse
			seq = dna.get(chr).substring(end,start);
			String seqR = seq;
			// B and D act as temporary placeholders so A/T and C/G swap without collapsing. Only
			// upper-case bases change. For example, "ACG" becomes "CGT" after reversal.
			seqR = seqR.replace('A','B');
			seqR = seqR.replace('T','A');
			seqR = seqR.replace('B','T');
			seqR = seqR.replace('C','D');
			seqR = seqR.replace('G','C');
			seqR = seqR.replace('D','G');
			String tmp = "";
			for (int i = seqR.length();i>0; i--) {
				tmp+=seqR.substring(i-1,i);
			}
			seq = tmp;
		}
		return seq;
  }

	/**
	 * One full file read per name.
	 * Null when the file cannot be read.
	 */
	String[] getSequences(String [] gNames){
		String [] seqs = new String [gNames.length];
		for(int i = 0; i < gNames.length; i++){
			if (gNames[i] != null) seqs[i] = getSequence(gNames[i]);
			if (gNames[i] != null && seqs[i] == null) return null;
		}
		return seqs;
	}

	void exportSequences(){
		String [] gNames = podCore.te.getPoss();
		String [] seqs = getSequences(gNames);
		if (seqs == null) return;
		String [] names = podCore.te.getGenes();

		JFileChooser fc= new JFileChooser(podCore.prefs.get("workDir",""));
		int returnVal = fc.showDialog(fc, "Export");
		if (returnVal == JFileChooser.APPROVE_OPTION) {
				File f = fc.getSelectedFile();
				// the file itself is kept, so that it is closed even when writing or closing fails
				FileOutputStream fstream = null;
				try {
					fstream = new FileOutputStream(f);
					BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fstream));

					for (int i = 0; i < seqs.length; i++){
						// gNames and names must be parallel arrays. Each record is a ">position
						// name" header line followed by the sequence; rows without a position are left out.
						if (gNames[i] != null) out.write(">"+gNames[i]+" "+names[i]+"\n"+seqs[i]+"\n");
					}
					out.close();
				} catch (Exception e) {
					System.err.println("Error: " + e.getMessage());
					try { if (fstream != null) fstream.close(); } catch (IOException e2) {}
					new NotificationFrame("ioe_" + e.getMessage());
				}
		}
	}
}
