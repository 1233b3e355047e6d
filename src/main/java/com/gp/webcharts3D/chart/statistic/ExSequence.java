package com.gp.webcharts3D.chart.statistic;

/**
 * Holds one row of values and lazily caches its mean, stddev, skew and kurtosis; NaN marks a
 * cached value not yet computed, so the array must not change after the first call.
 */
public class ExSequence {

	private double sequence[];
	private double mean = Double.NaN;
	private double stddev = Double.NaN;
	private double skew = Double.NaN;
	private double kurtosis = Double.NaN;
	private boolean sorted;
	private int histogram[];
	private double n2h;

	static final double NORMAL_NEGATIVE_BOUND = -8.0D;
	static final double NORMAL_POSITIVE_BOUND = 8.0D;

	public final double n2h() {
		return n2h;
	}

	public double normal(double d) {
		return n((d - mean()) / stddev());
	}

	public final double normalAt(double d) {
		return normal(d) * (double) sequence.length;
	}

	public final double n2h(double d) {
		return normal(d) * n2h;
	}

	public final double skew() {
		if (stddev() == 0.0D)
			return 0.0D;
		if (Double.isNaN(skew)) {
			skew = 0.0D;
			for (int i = 0; i < sequence.length; i++) {
				if (!Double.isNaN(sequence[i])) {
					double d = (sequence[i] - mean) / stddev;
					skew += d * d * d;
				}
			}

			// Divides by the full length even though NaN entries were skipped above.
			skew /= sequence.length;

		}
		return skew;
	}

	// Standard normal probability density.
	public static final double n(double d) {
		return 0.3989423D * Math.exp(-0.5D * d * d);
	}

	// Polynomial approximation of the standard normal cumulative distribution.
	public static final double N(double d) {
		
		double d1 = 0.3193815300000000D;
		double d2 = -0.3565637820000000D;
		double d3 = 1.7814779370000000D;
		double d4 = -1.8212559780000000D;
		double d5 = 1.3302744290000000D;
		double d6 = 0.2316419000000000D;
		
		if(d > NORMAL_POSITIVE_BOUND)return 1D;
		if(d < NORMAL_NEGATIVE_BOUND)return 0D;
		
		// d7 is built from |d| and the result is mirrored below for negative d, so N(-d) = 1 -
		// N(d).
		double d7 = 1.0D / (1.0D + Math.abs(d) * d6);
		double d8 = 0.5D - n(d) * (d1 * d7 + d2 * d7 * d7 + d3 * d7 * d7 * d7 + d4 * d7 * d7 * d7 * d7 + d5 * d7 * d7 * d7 * d7 * d7);
		if(d >= 0)return d8 + 0.5D;
		else return 1 - (d8 + 0.5D);
	}

	// Inverse of N, found by Newton iteration starting at 0.
	public static final double z(double p){
		
		// Probabilities at or outside 0 and 1 map to the same bounds N clamps at, avoiding an
		// infinite z.
		if(p <= 0)return NORMAL_NEGATIVE_BOUND;
		if(p >= 1)return NORMAL_POSITIVE_BOUND;
		
		double step = 1.0D;
		double z = 0;
		double tolerance = 1.0e-3D;
		
		
		// Stops once a Newton step is under 0.001; the answer is only that precise.
		while(Math.abs(step) > tolerance){
			step = (N(z) - p) / n(z);
			z = z - step;
		}
		
		return z;
		
	}

	public final double kurtosis() {
		if (stddev() == 0.0D)
			return 0.0D;
		if (Double.isNaN(kurtosis)) {
			kurtosis = 0.0D;
			for (int i = 0; i < sequence.length; i++) {
				if (!Double.isNaN(sequence[i])) {
					double d = (sequence[i] - mean) / stddev;
					double d1 = d * d;
					kurtosis += d1 * d1;
				}
			}

			// Divides by length - 2, at least 1, unlike skew, which divides by the full length.
			kurtosis /= Math.max(1, sequence.length - 2);

		}
		return kurtosis;
	}

	/**
	 * In-place exchange sort, quadratic in length; fine only for short rows.
	 */
	public static final void sort(double ad[]) {
		for (int i = 0; i < ad.length; i++) {
			for (int j = ad.length - 1; j > i; j--)
				if (ad[i] > ad[j]) {
					double d = ad[i];
					ad[i] = ad[j];
					ad[j] = d;
				}

		}

	}

	/**
	 * Keeps the caller's array without copying, and sort() later reorders it in place.
	 */
	public ExSequence(double ad[]) {
		sequence = ad;
		sorted = false;
	}

	public final double at(int i) {
		return sequence[i];
	}

	public final double actualAt(int i) {
		// Requires buildHistogram to have run; a value equal to max scales to 1.0 and is clamped
		// into the last bucket.
		return histogram[Math.min(histogram.length - 1, (int) (scaled(sequence[i]) * histogram.length))];
	}

	public final double normalAt(int i) {
		return normalAt(sequence[i]);
	}

	public final double mean() {
		if (Double.isNaN(mean))
			mean = sequence.length == 0 ? 0.0D : sum() / sequence.length;
		return mean;
	}

	public final double stddev() {
		if (!Double.isNaN(stddev))
			return stddev;
		if (sequence.length > 1) {
			stddev = 0.0D;
			for (int i = 0; i < sequence.length; i++) {
				double d = sequence[i] - mean();
				stddev += d * d;
			}

			// Population deviation: divides by n, not n - 1. With one value or none it is 0, and
			// skew and kurtosis then return 0.
			stddev = Math.sqrt(stddev / (double) sequence.length);
		} else {
			stddev = 0.0D;
		}
		return stddev;
	}

	public void sort() {
		if (!sorted)
			sort(sequence);
		sorted = true;
	}

	/**
	 * An empty unsorted row gives -Double.MAX_VALUE here and +Double.MAX_VALUE from min(); a
	 * sorted empty row throws.
	 */
	public final double max() {
		if (sorted)
			return sequence[sequence.length - 1];
		double d = -1.7976931348623157E+308D;
		for (int i = 0; i < sequence.length; i++)
			d = Math.max(d, sequence[i]);

		return d;
	}

	public final double min() {
		if (sorted)
			return sequence[0];
		double d = 1.7976931348623157E+308D;
		for (int i = 0; i < sequence.length; i++)
			d = Math.min(d, sequence[i]);

		return d;
	}

	public final double sum() {
		double d = 0.0D;
		for (int i = 0; i < sequence.length; i++)
			d += sequence[i];

		return d;
	}

	public final int suggestedBucketCount() {
		// Sturges' rule, 1 + log2(n); for 100 values that is 1 + 6.64, rounded to 8.
		return (int) Math.round(1.0D + (3.3220000000000001D * Math.log(sequence.length)) / Math.log(10D));
	}

	public final double varNormal(double d) {
		return z(d) * stddev() + mean();
	}

	public final double[] sorted() {
		if (sorted) {
			// Once sorted, this hands out the internal array itself, not a copy.
			return sequence;
		} else {
			double ad[] = new double[sequence.length];
			System.arraycopy(sequence, 0, ad, 0, sequence.length);
			sort(ad);
			return ad;
		}
	}

	public final double varActual(double d) {
		
		// Percentile position with a half-slot offset; for 10 values and d = 0.05, d1 = 10 * (0.05
		// - 0.05) = 0, giving the smallest value.
		double d1 = sequence.length * (d - 0.5D / (double) sequence.length);
		int i = (int) Math.ceil(d1);
		int j = (int) Math.floor(d1);
		double ad[] = sorted();
		if (j == i || j == sequence.length - 1)
			return ad[Math.min((int) d1, sequence.length - 1)];
		else
			return ad[Math.max(0, Math.min(sequence.length - 1, j))] * (double) (i - d1) + ad[Math.max(0, Math.min(sequence.length - 1, i))]
					* (double) (d1 - j);
	}

	public final double median() {
		if (sequence.length == 0)
			return 0.0D;
		double ad[] = sorted();
		if ((ad.length & 1) == 1)
			return ad[(ad.length - 1) / 2];
		else
			return (ad[ad.length / 2 - 1] + ad[ad.length / 2]) / 2.0D;
	}

	/**
	 * Divides by zero when every value is equal.
	 */
	public double scaled(double d) {
		return (d - min()) / (max() - min());
	}

	public final double covar(ExSequence exsequence) {
		// Pairs the last i values of both sequences, aligning their tails when lengths differ.
		int i = Math.min(length(), exsequence.length());
		double d = 0.0D;
		for (int j = 0; j < i; j++)
			d += (at(length() - i + j) - mean()) *
					(exsequence.at(exsequence.length() - i + j) - exsequence.mean());

		return d / (double) Math.max(1, i);
	}

	public final double corr(ExSequence exsequence) {
		if (exsequence == this)
			return 1.0D;
		else
			return covar(exsequence) / stddev() / exsequence.stddev();
	}

	public final void buildHistogram(int i, double d, double d1) {
		sort();
		histogram = new int[i];
		for (int j = 0; j < sequence.length; j++) {
			// Values outside [d, d1] are clamped to the end buckets; d1 itself lands in bucket i,
			// which is folded into i - 1.
			long l = (long) ((Math.max(Math.min(sequence[j], d1), d) - d) / (d1 - d) * (double) i);
			histogram[(int) Math.min(l, i - 1)]++;
		}

		// Scales the unit normal density to histogram counts: n times the bucket width over
		// stddev.
		n2h = ((double) sequence.length * (d1 - d)) / (double) histogram.length / stddev();
	}

	public final int[] histogram() {
		return histogram;
	}

	public final int length() {
		return sequence.length;
	}

}
