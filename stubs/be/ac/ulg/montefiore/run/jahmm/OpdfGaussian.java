// Stand-in for the jahmm library's OpdfGaussian class (not served by any registry): a normal
// distribution used as the emission density of one HMM state.
package be.ac.ulg.montefiore.run.jahmm;

public class OpdfGaussian {

	private final double mean;
	private final double variance;

	/** Standard normal: mean 0, variance 1. */
	public OpdfGaussian() {
		this(0.0, 1.0);
	}

	public OpdfGaussian(double mean, double variance) {
		if (!(variance > 0.0) || Double.isInfinite(variance) || Double.isNaN(mean)) {
			throw new IllegalArgumentException("Variance must be positive and finite: " + variance);
		}
		this.mean = mean;
		this.variance = variance;
	}

	public double mean() {
		return mean;
	}

	public double variance() {
		return variance;
	}

	/** Density of the normal distribution at o.value. */
	public double probability(ObservationReal o) {
		return Math.exp(logProbability(o.value));
	}

	/** Natural log of the density at x; stays finite where the density itself underflows. */
	double logProbability(double x) {
		double d = x - mean;
		return -0.5 * (Math.log(2.0 * Math.PI * variance) + d * d / variance);
	}

	@Override
	public String toString() {
		return "Gaussian(mean " + mean + ", variance " + variance + ")";
	}
}
