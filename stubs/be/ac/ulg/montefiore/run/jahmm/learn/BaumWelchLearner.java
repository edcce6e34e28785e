// Stand-in for the jahmm library's BaumWelchLearner class (not served by any registry): re-estimates
// a Gaussian HMM from observation sequences with scaled forward-backward (Baum-Welch).
package be.ac.ulg.montefiore.run.jahmm.learn;

import be.ac.ulg.montefiore.run.jahmm.Hmm;
import be.ac.ulg.montefiore.run.jahmm.ObservationReal;
import be.ac.ulg.montefiore.run.jahmm.OpdfGaussian;
import be.ac.ulg.montefiore.run.jahmm.OpdfGaussianFactory;

import java.util.List;

public class BaumWelchLearner {

	/**
	 * This count is fixed here with no setter, while the library's learner also defaults to 9
	 * iterations but lets the count be changed through setNbIterations.
	 */
	private static final int ITERATIONS = 9;
	private static final double MIN_VARIANCE = 1e-6;

	public BaumWelchLearner() {
	}

	/** Runs a fixed number of iterations and returns a new model; initialHmm is left unchanged. */
	public <O extends ObservationReal> Hmm<O> learn(Hmm<O> initialHmm, List<? extends List<? extends O>> sequences) {
		Hmm<O> hmm = copy(initialHmm);
		for (int k = 0; k < ITERATIONS; k++) {
			hmm = iterate(hmm, sequences);
		}
		return hmm;
	}

	private static <O extends ObservationReal> Hmm<O> iterate(Hmm<O> hmm, List<? extends List<? extends O>> sequences) {
		int n = hmm.nbStates();
		double[] piSum = new double[n];
		double[][] aNum = new double[n][n];
		double[] gammaSum = new double[n];
		double[] shiftSum = new double[n];   // sum of gamma * (x - old mean)
		double[] shiftSqSum = new double[n]; // sum of gamma * (x - old mean)^2
		int used = 0;
		for (List<? extends O> seq : sequences) {
			int len = seq.size();
			if (len == 0) {
				continue;
			}
			// emission densities, each time step divided by its largest value so none underflows
			double[][] b = new double[len][n];
			for (int t = 0; t < len; t++) {
				double x = seq.get(t).value;
				double max = Double.NEGATIVE_INFINITY;
				for (int i = 0; i < n; i++) {
					b[t][i] = logDensity(hmm.getOpdf(i), x);
					max = Math.max(max, b[t][i]);
				}
				for (int i = 0; i < n; i++) {
					b[t][i] = Math.exp(b[t][i] - max);
				}
			}
			// scaled forward pass
			double[][] alpha = new double[len][n];
			double[] scale = new double[len];
			boolean possible = true;
			for (int t = 0; t < len && possible; t++) {
				for (int j = 0; j < n; j++) {
					double s;
					if (t == 0) {
						s = hmm.getPi(j);
					} else {
						s = 0.0;
						for (int i = 0; i < n; i++) {
							s += alpha[t - 1][i] * hmm.getAij(i, j);
						}
					}
					alpha[t][j] = s * b[t][j];
					scale[t] += alpha[t][j];
				}
				if (scale[t] > 0.0) {
					for (int j = 0; j < n; j++) {
						alpha[t][j] /= scale[t];
					}
				} else {
					possible = false;
				}
			}
			if (!possible) {
				continue; // the sequence has probability 0 under the model
			}
			// scaled backward pass
			double[][] beta = new double[len][n];
			for (int i = 0; i < n; i++) {
				beta[len - 1][i] = 1.0;
			}
			for (int t = len - 2; t >= 0; t--) {
				for (int i = 0; i < n; i++) {
					double s = 0.0;
					for (int j = 0; j < n; j++) {
						s += hmm.getAij(i, j) * b[t + 1][j] * beta[t + 1][j];
					}
					beta[t][i] = s / scale[t + 1];
				}
			}
			// accumulate state and transition posteriors
			used++;
			for (int t = 0; t < len; t++) {
				double x = seq.get(t).value;
				double norm = 0.0;
				for (int i = 0; i < n; i++) {
					norm += alpha[t][i] * beta[t][i];
				}
				for (int i = 0; i < n; i++) {
					double gamma = alpha[t][i] * beta[t][i] / norm;
					double d = x - hmm.getOpdf(i).mean();
					if (t == 0) {
						piSum[i] += gamma;
					}
					gammaSum[i] += gamma;
					shiftSum[i] += gamma * d;
					shiftSqSum[i] += gamma * d * d;
				}
				if (t < len - 1) {
					for (int i = 0; i < n; i++) {
						for (int j = 0; j < n; j++) {
							aNum[i][j] += alpha[t][i] * hmm.getAij(i, j) * b[t + 1][j] * beta[t + 1][j] / scale[t + 1];
						}
					}
				}
			}
		}
		Hmm<O> next = copy(hmm);
		if (used == 0) {
			return next;
		}
		for (int i = 0; i < n; i++) {
			next.setPi(i, piSum[i] / used);
			double rowSum = 0.0;
			for (int j = 0; j < n; j++) {
				rowSum += aNum[i][j];
			}
			if (rowSum > 0.0) {
				for (int j = 0; j < n; j++) {
					next.setAij(i, j, aNum[i][j] / rowSum);
				}
			}
			if (gammaSum[i] > 0.0) {
				double shift = shiftSum[i] / gammaSum[i];
				double variance = shiftSqSum[i] / gammaSum[i] - shift * shift;
				next.setOpdf(i, new OpdfGaussian(hmm.getOpdf(i).mean() + shift, Math.max(variance, MIN_VARIANCE)));
			}
		}
		return next;
	}

	private static <O extends ObservationReal> Hmm<O> copy(Hmm<O> hmm) {
		int n = hmm.nbStates();
		Hmm<O> c = new Hmm<O>(n, new OpdfGaussianFactory());
		for (int i = 0; i < n; i++) {
			c.setPi(i, hmm.getPi(i));
			c.setOpdf(i, hmm.getOpdf(i));
			for (int j = 0; j < n; j++) {
				c.setAij(i, j, hmm.getAij(i, j));
			}
		}
		return c;
	}

	private static double logDensity(OpdfGaussian opdf, double x) {
		double d = x - opdf.mean();
		return -0.5 * (Math.log(2.0 * Math.PI * opdf.variance()) + d * d / opdf.variance());
	}
}
