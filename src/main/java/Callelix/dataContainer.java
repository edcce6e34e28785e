package Callelix;

import java.io.Serializable;

/**
 * One data set: a signal per probe, with its position and strand. Rows are sorted by chromosome,
 * then position; chrID holds the number of rows of each chromosome, indexed like organism.chrNu.
 */
public class dataContainer implements Serializable {
    private static final long serialVersionUID = 1L;
    String mName = "";
    String platform = "";
    long[] posID = new long[0];
    int[] strandID = new int[0];
    double[] intensID = new double[0];
    double meanIntens;
    int[] chrID = new int[0];

    public void setMName(String mName) {
        this.mName = mName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPosID(long[] posID) {
        this.posID = posID;
    }

    public void setStrandID(int[] strandID) {
        this.strandID = strandID;
    }

    public void setChrID(int[] chrID) {
        this.chrID = chrID;
    }

    /**
     * Keeps a copy, since the caller may refill the same array for the next sample.
     */
    public void setIntensID(double[] intensID) {
        this.intensID = intensID.clone();
        double sum = 0;
        for (double v : this.intensID)
            sum += v;
        meanIntens = this.intensID.length > 0 ? sum / this.intensID.length : 0;
    }

    /**
     * The index of the first row whose position is pos or above (posID.length where none is).
     * Unlike Arrays.binarySearch it takes the first of repeated positions and needs no sign fix.
     */
    public int firstRowFrom(double pos) {
        int lo = 0, hi = posID.length;
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (posID[mid] < pos)
                lo = mid + 1;
            else
                hi = mid;
        }
        return lo;
    }

    /**
     * The rows of chromosome i, as a data set of their own.
     */
    public dataContainer getChr(int i) {
        int from = 0;
        for (int k = 0; k < i && k < chrID.length; k++)
            from += chrID[k];
        int n = i < chrID.length ? chrID[i] : 0;
        dataContainer sub = new dataContainer();
        sub.mName = mName;
        sub.platform = platform;
        sub.posID = java.util.Arrays.copyOfRange(posID, from, from + n);
        sub.strandID = java.util.Arrays.copyOfRange(strandID, from, from + n);
        sub.intensID = java.util.Arrays.copyOfRange(intensID, from, from + n);
        sub.meanIntens = meanIntens;
        sub.chrID = new int[chrID.length];
        if (i < chrID.length)
            sub.chrID[i] = n;
        return sub;
    }
}
