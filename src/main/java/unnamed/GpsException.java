package unnamed;

/**
 * Failure of a GpsService call. GpsService reports the location API's failures to its listeners
 * (onGpsError) instead, so callers only guard against it.
 */
public final class GpsException extends RuntimeException
{
}
