// Stand-in for the jahmm library's Hmm class (not served by any registry): a hidden Markov model
// with one Gaussian emission density per state and Viterbi decoding in log space.
package be.ac.ulg.montefiore.run.jahmm;

import java.util.List;

/**
 * Only Gaussian densities over real observations are held here, while the library's Hmm is generic
 * over any Observation type and any Opdf built by an OpdfFactory.
 */
public class Hmm<O extends ObservationReal> {

	private final double[] pi;
	private final double[][] a;
	private final OpdfGaussian[] opdfs;

	/** Densities come from the factory; initial and transition probabilities are uniform. */
	public Hmm(int nbStates, OpdfGaussianFactory opdfFactory) {
		if (nbStates <= 0) {
			throw new IllegalArgumentException("Number of states must be positive: " + nbStates);
		}
		pi = new double[nbStates];
		a = new double[nbStates][nbStates];
		opdfs = new OpdfGaussian[nbStates];
		for (int i = 0; i < nbStates; i++) {
			pi[i] = 1.0 / nbStates;
			for (int j = 0; j < nbStates; j++) {
				a[i][j] = 1.0 / nbStates;
			}
			opdfs[i] = opdfFactory.factory();
		}
	}

	public int nbStates() {
		return pi.length;
	}

	public double getPi(int i) {
		return pi[i];
	}

	public void setPi(int i, double value) {
		pi[i] = value;
	}

	public double getAij(int i, int j) {
		return a[i][j];
	}

	public void setAij(int i, int j, double value) {
		a[i][j] = value;
	}

	public OpdfGaussian getOpdf(int i) {
		return opdfs[i];
	}

	public void setOpdf(int i, OpdfGaussian opdf) {
		opdfs[i] = opdf;
	}

	/** Viterbi path: the state sequence with the highest joint probability, computed with log probabilities. */
	public int[] mostLikelyStateSequence(List<? extends O> oseq) {
		int n = nbStates();
		int len = oseq.size();
		int[] path = new int[len];
		if (len == 0) {
			return path;
		}
		double[][] logA = new double[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				logA[i][j] = Math.log(a[i][j]);
			}
		}
		int[][] back = new int[len][n];
		double[] delta = new double[n];
		double x = oseq.get(0).value;
		for (int i = 0; i < n; i++) {
			delta[i] = Math.log(pi[i]) + opdfs[i].logProbability(x);
		}
		for (int t = 1; t < len; t++) {
			x = oseq.get(t).value;
			double[] next = new double[n];
			for (int j = 0; j < n; j++) {
				int best = 0;
				double bestScore = Double.NEGATIVE_INFINITY;
				for (int i = 0; i < n; i++) {
					double score = delta[i] + logA[i][j];
					if (score > bestScore) {
						bestScore = score;
						best = i;
					}
				}
				back[t][j] = best;
				next[j] = bestScore + opdfs[j].logProbability(x);
			}
			delta = next;
		}
		int last = 0;
		for (int i = 1; i < n; i++) {
			if (delta[i] > delta[last]) {
				last = i;
			}
		}
		path[len - 1] = last;
		for (int t = len - 1; t > 0; t--) {
			path[t - 1] = back[t][path[t]];
		}
		return path;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nbStates(); i++) {
			sb.append("State ").append(i).append(": pi ").append(pi[i]).append(", a");
			for (int j = 0; j < nbStates(); j++) {
				sb.append(' ').append(a[i][j]);
			}
			sb.append(", ").append(opdfs[i]).append('\n');
		}
		return sb.toString();
	}
}
