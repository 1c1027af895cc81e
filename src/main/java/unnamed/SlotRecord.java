package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Record of kind 2, storing a size and an int value on top of the base setting.
 */
public final class SlotRecord extends PersistentSetting
{
  // --------------------------------------------------------------------------
  // ATTRIBUTE ASSIGNMENTS
  // --------------------------------------------------------------------------
  private int index;
  private Point size;


  // --------------------------------------------------------------------------
  // CONSTRUCTION OPERATIONS
  // --------------------------------------------------------------------------
  public SlotRecord() {
    size = new Point();
  }

  public SlotRecord(String path, int value, Point size, int index)
  {
    // The base gets the index argument, while the field index stores value, which getValue2
    // returns.
    super(path, index);
    // The size is copied so later changes to the caller's Point do not reach this record.
    this.size = new Point(size);
    this.index = value;
  }


  // --------------------------------------------------------------------------
  // ACCESSOR OPERATIONS
  // --------------------------------------------------------------------------
  @Override
  public final int getKind()
  {
    // kind tag of this record type
    return 2;
  }


  public final int getValue2()
  {
    return index;
  }


  public final Point getSize()
  {
    return size;
  }


  // --------------------------------------------------------------------------
  // **MUTATOR OPERATIONS**
  // --------------------------------------------------------------------------
  @Override
  public final void save(final DataOutputStream dataOut) throws IOException
  {
    // Layout is kind tag, base fields, x, y, value. load does not read the tag, so the reader must
    // consume it first.
    dataOut.writeInt(2);
    super.save(dataOut);
    dataOut.writeInt(size.x);
    dataOut.writeInt(size.y);
    dataOut.writeInt(index);
  }


  @Override
  public final void load(final DataInputStream in) throws IOException
  {
    super.load(in);
    int x = in.readInt();
    int y = in.readInt();
    size.set(x, y);
    index = in.readInt();
  }
}
