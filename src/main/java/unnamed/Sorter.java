package unnamed;

/**
 * Orders labels for placement: lower importance (rank) first, ties keep their order.
 */
public final class Sorter
{
	// Insertion sort of a[lo..hi], hi inclusive
	public static void sort(LabelItem[] a, int lo, int hi)
	{
		for (int i = lo + 1; i <= hi; i++)
		{
			LabelItem item = a[i];
			int j = i - 1;
			while (j >= lo && a[j].importance > item.importance)
			{
				a[j + 1] = a[j];
				j--;
			}
			a[j + 1] = item;
		}
	}
}
