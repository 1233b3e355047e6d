/*
 * Computes descriptive statistics over one array of doubles and fits a normal curve to it for
 * charting. Mean, standard deviation, skew and kurtosis are computed lazily and cached in fields
 * that start as NaN. stddev() also fills the mean cache, which skew() and kurtosis() rely on
 * before they read both fields directly. The array is held without copying, so sort() and
 * buildHistogram() reorder the caller's array in place and set a flag that lets min(), max() and
 * sorted() skip work. buildHistogram() must run before actualAt(), histogram() or n2h(double) give
 * meaningful results.
 */
package com.gp.webcharts3D.chart.statistic;

public class ExSequence {

	private double sequence[];
	private double mean = Double.NaN;
	private double stddev = Double.NaN;
	private double skew = Double.NaN;
	private double kurtosis = Double.NaN;
	private boolean sorted;
	private int histogram[];
	/**
	 * Factor that turns a standard normal density into an expected bucket count; it stays 0 until
	 * buildHistogram() sets it.
	 */
	private double n2h;

	static final double NORMAL_NEGATIVE_BOUND = -8.0D;
	static final double NORMAL_POSITIVE_BOUND = 8.0D;

	public final double n2h() {
		return n2h;
	}

	public double normal(double d) {
		// Density at the standardized value, not divided by stddev; normalAt and n2h(double)
		// rescale it to counts.
		return n((d - mean()) / stddev());
	}

	public final double normalAt(double d) {
		return normal(d) * sequence.length;
	}

	public final double n2h(double d) {
		return normal(d) * n2h;
	}

	public final double skew() {
		// stddev() also caches the mean, so the loop below can read both fields directly; a zero
		// spread returns 0 before anything is divided by it.
		if (stddev() == 0.0D)
			return 0.0D;
		if (Double.isNaN(skew)) {
			skew = 0.0D;
			for (int i = 0; i < sequence.length; i++) {
				if (!Double.isNaN(sequence[i])) {
					double z = (sequence[i] - mean) / stddev;
					skew += z * z * z;
				}
			}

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
		
		double b1 = 0.3193815300000000D;
		double b2 = -0.3565637820000000D;
		double b3 = 1.7814779370000000D;
		double b4 = -1.8212559780000000D;
		double b5 = 1.3302744290000000D;
		double p = 0.2316419000000000D;
		
		if(d > NORMAL_POSITIVE_BOUND)return 1D;
		if(d < NORMAL_NEGATIVE_BOUND)return 0D;
		
		// t is built from |d| and the result is mirrored below for negative d, so N(-d) = 1 -
		// N(d).
		double t = 1.0D / (1.0D + Math.abs(d) * p);
		double centre = 0.5D - n(d) * (b1 * t + b2 * t * t + b3 * t * t * t + b4 * t * t * t * t + b5 * t * t * t * t * t);
		if(d >= 0)return centre + 0.5D;
		else return 1 - (centre + 0.5D);
	}

	// Inverse of N, found by Newton iteration starting at 0.
	public static final double z(double p){
		
		if(p <= 0)return NORMAL_NEGATIVE_BOUND;
		if(p >= 1)return NORMAL_POSITIVE_BOUND;
		
		double step = 1.0D;
		double z = 0;
		double tolerance = 1.0e-3D;
		
		
		while(Math.abs(step) > tolerance){
			// Newton step: the derivative of N is n, so the error over the density moves z toward
			// p; for p = 0.5, N(0) = 0.5 gives step 0 and z stays 0.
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
					double z = (sequence[i] - mean) / stddev;
					double z2 = z * z;
					kurtosis += z2 * z2;
				}
			}

			kurtosis /= Math.max(1, sequence.length - 2);

		}
		return kurtosis;
	}

	/**
	 * Exchange sort in place: each pass pulls the smallest remaining value into slot i, taking
	 * quadratic time.
	 */
	public static final void sort(double values[]) {
		for (int i = 0; i < values.length; i++) {
			for (int j = values.length - 1; j > i; j--)
				if (values[i] > values[j]) {
					double t = values[i];
					values[i] = values[j];
					values[j] = t;
				}

		}

	}

	public ExSequence(double values[]) {
		// The array is kept, not copied, so later sorting reorders the caller's data.
		sequence = values;
		sorted = false;
	}

	public final double at(int i) {
		return sequence[i];
	}

	public final double actualAt(int i) {
		// Buckets by position within min..max, folding the maximum (scaled 1.0) into the last
		// bucket; needs buildHistogram() to have run.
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
		// Population deviation over all n values; zero or one value gives 0.
		if (sequence.length > 1) {
			stddev = 0.0D;
			for (int i = 0; i < sequence.length; i++) {
				double deviation = sequence[i] - mean();
				stddev += deviation * deviation;
			}

			stddev = Math.sqrt(stddev / sequence.length);
		} else {
			stddev = 0.0D;
		}
		return stddev;
	}

	public void sort() {
		if (!sorted)
			sort(sequence);
		// Once set, min(), max() and sorted() read the array ends or return it directly instead of
		// scanning or copying.
		sorted = true;
	}

	public final double max() {
		if (sorted)
			return sequence[sequence.length - 1];
		// An empty, unsorted sequence returns -Double.MAX_VALUE.
		double d = -Double.MAX_VALUE;
		for (int i = 0; i < sequence.length; i++)
			d = Math.max(d, sequence[i]);

		return d;
	}

	public final double min() {
		if (sorted)
			return sequence[0];
		double d = Double.MAX_VALUE;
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
		// Grows with the base-10 log of the count: 100 values give round(1 + 3.322 * 2) =
		// round(7.644) = 8 buckets.
		return (int) Math.round(1.0D + (3.3220000000000001D * Math.log(sequence.length)) / Math.log(10D));
	}

	public final double varNormal(double d) {
		// Inverse of the fitted normal: the value below which fraction d of a normal with this
		// mean and stddev lies.
		return z(d) * stddev() + mean();
	}

	public final double[] sorted() {
		// When sorted, the live array is returned, so callers must not modify it.
		if (sorted) {
			return sequence;
		} else {
			double copy[] = new double[sequence.length];
			System.arraycopy(sequence, 0, copy, 0, sequence.length);
			sort(copy);
			return copy;
		}
	}

	public final double varActual(double p) {
		
		// Percentile position with a half-slot offset; for 10 values and p = 0.05, position = 10 * (0.05
		// - 0.05) = 0, giving the smallest value.
		double position = sequence.length * (p - 0.5D / sequence.length);
		int i = (int) Math.ceil(position);
		int j = (int) Math.floor(position);
		double values[] = sorted();
		// An integral position, or one whose floor is the last index, returns that single slot;
		// otherwise the two neighbours are interpolated, e.g. for 10 values and p = 0.5 the
		// position 4.5 blends values[4] and values[5] equally.
		if (j == i || j == sequence.length - 1)
			return values[Math.min((int) position, sequence.length - 1)];
		else
			return values[Math.max(0, Math.min(sequence.length - 1, j))] * (i - position) + values[Math.max(0, Math.min(sequence.length - 1, i))]
					* (position - j);
	}

	public final double median() {
		if (sequence.length == 0)
			return 0.0D;
		double values[] = sorted();
		// Odd length takes the middle slot; even length averages the two middle ones, so [1, 3, 5,
		// 7] gives 4.
		if ((values.length & 1) == 1)
			return values[(values.length - 1) / 2];
		else
			return (values[values.length / 2 - 1] + values[values.length / 2]) / 2.0D;
	}

	public double scaled(double d) {
		return (d - min()) / (max() - min());
	}

	public final double covar(ExSequence other) {
		// Pairs the trailing i elements of both sequences: lengths 5 and 3 pair this[2..4] with
		// other[0..2], while the means still come from the full sequences.
		int i = Math.min(length(), other.length());
		double sum = 0.0D;
		for (int j = 0; j < i; j++)
			sum += (at(length() - i + j) - mean()) *
					(other.at(other.length() - i + j) - other.mean());

		// Dividing by at least 1 makes an empty overlap return 0.
		return sum / Math.max(1, i);
	}

	public final double corr(ExSequence other) {
		// The identity case returns 1 without dividing by either stddev.
		if (other == this)
			return 1.0D;
		else
			return covar(other) / stddev() / other.stddev();
	}

	public final void buildHistogram(int buckets, double from, double to) {
		// Sorting here reorders the shared array and enables the fast min() and max().
		sort();
		histogram = new int[buckets];
		for (int j = 0; j < sequence.length; j++) {
			// Values outside [from, to] are clamped to the end buckets; to itself lands one past the
			// last bucket and is folded into it.
			long bucket = (long) ((Math.max(Math.min(sequence[j], to), from) - from) / (to - from) * buckets);
			// With from 0, to 10 and 5 buckets, the value 10 maps to 5 and is folded into 4, while
			// -3 clamps to 0 and lands in bucket 0.
			histogram[(int) Math.min(bucket, buckets - 1)]++;
		}

		// Count times bucket width over stddev: 100 values over 0..10 in 10 buckets with stddev 2
		// give 50, and n2h(mean) = 0.399 * 50, about 20 expected per bucket.
		n2h = (sequence.length * (to - from)) / histogram.length / stddev();
	}

	public final int[] histogram() {
		return histogram;
	}

	public final int length() {
		return sequence.length;
	}

}
