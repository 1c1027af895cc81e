/*
 * Contract for objects that restore their own state by reading a DataInput.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public interface Deserializable {

	void readFrom(DataInput input) throws IOException;
}
