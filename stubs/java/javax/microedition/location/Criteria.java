// Stand-in for JSR-179 javax.microedition.location.Criteria (see LocationProvider here): the app asks
// for no particular provider qualities.
package javax.microedition.location;

public class Criteria {
}
