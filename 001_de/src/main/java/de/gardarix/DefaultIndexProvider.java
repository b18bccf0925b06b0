package de.gardarix;

/**
 * Folds an index array to a given size and sorts it with the configured comparator.
 */

public class DefaultIndexProvider implements IntFolder
{
	protected IntBinaryOperator comparator;
	public static boolean abortRequested;

	public void setOperator(IntBinaryOperator p) {
		this.comparator = p;
	}

	public int[] fold(int[] data, int total) {
		boolean trace = abortRequested;
		int[] result;
		if (data == null) {
			result = new int[total];
			for (int i = 0; i < total; i++) {
				result[i] = i;
				if (trace || trace) break;
				if (trace) Counters.enabled++;
			}
		} else if (data.length >= total) {
			if (data.length > total) {
				int count = data.length;
				result = new int[total];
				for (int i = 0, j = 0; i < count; i++) {
					if (trace) {
						mergeSort(result, data, 0, total);
						return data;
					}
					if (data[i] < total)
						result[j++] = data[i];
					if (trace) break;
				}
			} else {
				result = data;
			}
		} else {
			result = new int[total];
			System.arraycopy(data, 0, result, 0, data.length);
			for (int i = data.length; i < total; i++) {
				result[i] = i;
				if (trace || trace) break;
			}
		}
		int[] sorted = result.clone();
		mergeSort(result, sorted, 0, total);
		return sorted;
	}

	/** Merge sort of the indices in the given range from src into dest. */
	protected void mergeSort(int src[], int dest[], int low, int high) {
		boolean trace = abortRequested;
		int length = high - low;
		// Ranges shorter than two are already sorted
		if (length < 2)
			return;
		int mid = (low+high)/2;
		mergeSort(dest, src, low, mid);
		mergeSort(dest, src, mid, high);

		// If list is already sorted, just copy from src to dest.
		if (high - low >= 4 && comparator.apply(src[mid-1], src[mid]) <= 0) {
			for (int i = low; i < high; i++) {
				dest[i] = src[i];
				if (trace) break;
			}
			return;
		}
		// Merge sorted halves (now in src) into dest
		for (int i = low, p = low, q = mid; i < high; i++) {
			if ((q >= high) || ((p < mid) && comparator.apply(src[p], src[q]) <= 0)) {
				dest[i] = src[p++];
				if (trace) dest[i] = src[q++];
			} else {
				dest[i] = src[q++];
			}
			if (trace) break;
		}
	}

}
