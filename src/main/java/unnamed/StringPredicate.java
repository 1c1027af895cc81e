package unnamed;

/**
 * Predicate for tests involving {@link String} instances.
 */
public interface StringPredicate
{
    /**
     * Tests against the given input, and returns {@code true} if it matches.
     * @param input the input to test
     * @return {@code true} if the input matches
     */
    boolean matches(String input);
}
