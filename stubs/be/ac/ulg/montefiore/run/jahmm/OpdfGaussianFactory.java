// Stand-in for the jahmm library's OpdfGaussianFactory class (not served by any registry): makes
// the initial emission density of each HMM state.
package be.ac.ulg.montefiore.run.jahmm;

public class OpdfGaussianFactory {

	/** A new standard normal density (mean 0, variance 1). */
	public OpdfGaussian factory() {
		return new OpdfGaussian();
	}
}
