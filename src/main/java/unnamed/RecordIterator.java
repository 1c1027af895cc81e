package unnamed;

/**
 * Forward-only traversal over a sequence of incidents.
 *
 * <pre>{@code
 * while (iterator.hasNext()) {
 *     Incident incident = iterator.next();
 *     process(incident);
 * }
 * }</pre>
 */
public interface RecordIterator {

	/**
	 * Returns the next {@link Incident} in the iteration sequence.
	 *
	 * @return the next {@code Incident} object, or {@code null} if none could be read
	 */
	Incident next();

	/**
	 * Returns {@code true} if the iteration has more elements.
	 *
	 * @return {@code true} if more elements exist, otherwise {@code false}
	 */
	boolean hasNext();
}
