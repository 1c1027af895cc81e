package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Record of kind 2, a bookmarked map view: its centre and scale on top of the base setting.
 */
public final class SlotRecord extends PersistentSetting
{
  // --------------------------------------------------------------------------
  // ATTRIBUTE ASSIGNMENTS
  // --------------------------------------------------------------------------
  private int scale;
  private Point center;


  // --------------------------------------------------------------------------
  // CONSTRUCTION OPERATIONS
  // --------------------------------------------------------------------------
  public SlotRecord() {
    center = new Point();
  }

  public SlotRecord(String name, int scale, Point center, int slot)
  {
    // The base setting's value is the slot.
    super(name, slot);
    // The centre is copied so later changes to the caller's Point do not reach this record.
    this.center = new Point(center);
    this.scale = scale;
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


  public final int getScale()
  {
    return scale;
  }


  public final Point getCenter()
  {
    return center;
  }


  // --------------------------------------------------------------------------
  // **MUTATOR OPERATIONS**
  // --------------------------------------------------------------------------
  @Override
  public final void save(final DataOutputStream dataOut) throws IOException
  {
    // Layout is kind tag, base fields, x, y, scale. load does not read the tag, so the reader must
    // consume it first.
    dataOut.writeInt(2);
    super.save(dataOut);
    dataOut.writeInt(center.x);
    dataOut.writeInt(center.y);
    dataOut.writeInt(scale);
  }


  @Override
  public final void load(final DataInputStream in) throws IOException
  {
    super.load(in);
    int x = in.readInt();
    int y = in.readInt();
    center.set(x, y);
    scale = in.readInt();
  }
}
