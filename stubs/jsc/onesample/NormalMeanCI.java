// Stand-in for the JSC library's NormalMeanCI class (not served by any registry): Student-t
// confidence interval for the mean of a sample from a normal population.
package jsc.onesample;

import org.apache.commons.math3.distribution.TDistribution;

public class NormalMeanCI {

	private final double mean;
	private final double sd;
	private final double lowerLimit;
	private final double upperLimit;

	/** confidenceCoeff is the confidence level, for example 0.95; x needs at least 2 values. */
	public NormalMeanCI(double[] x, double confidenceCoeff) {
		if (x.length < 2) {
			throw new IllegalArgumentException("Less than 2 data values");
		}
		if (!(confidenceCoeff > 0.0 && confidenceCoeff < 1.0)) {
			throw new IllegalArgumentException("Confidence coefficient must lie between 0 and 1: " + confidenceCoeff);
		}
		int n = x.length;
		double sum = 0.0;
		for (double v : x) {
			sum += v;
		}
		mean = sum / n;
		double ss = 0.0;
		for (double v : x) {
			ss += (v - mean) * (v - mean);
		}
		sd = Math.sqrt(ss / (n - 1));
		double t = new TDistribution(n - 1).inverseCumulativeProbability(1.0 - (1.0 - confidenceCoeff) / 2.0);
		double halfWidth = t * sd / Math.sqrt(n);
		lowerLimit = mean - halfWidth;
		upperLimit = mean + halfWidth;
	}

	public double getMean() {
		return mean;
	}

	/** Sample standard deviation (divisor n - 1). */
	public double getSd() {
		return sd;
	}

	public double getLowerLimit() {
		return lowerLimit;
	}

	public double getUpperLimit() {
		return upperLimit;
	}
}
