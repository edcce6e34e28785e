// Stand-in for the jahmm library's ObservationReal class (not served by any registry): one real-valued observation.
package be.ac.ulg.montefiore.run.jahmm;

public class ObservationReal {

	public final double value;

	public ObservationReal(double value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return Double.toString(value);
	}
}
