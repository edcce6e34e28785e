package Callelix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a list file: one label per line. With a separator, a line's first field is the label.
 * Blank lines are skipped: a trailing one would be a gene of no name, a leading one would make
 * a list of positions pass for one of names.
 */
public class inputArray {
    String[] labels;

    public inputArray(String file, String separ) throws IOException {
        ArrayList<String> lines = new ArrayList<String>();
        BufferedReader in = new BufferedReader(new FileReader(file));
        String line;
        while ((line = in.readLine()) != null) {
            if (!separ.equals(""))
                line = line.split(separ)[0];
            if (!line.trim().equals(""))
                lines.add(line.trim());
        }
        in.close();
        labels = lines.toArray(new String[0]);
    }
}
