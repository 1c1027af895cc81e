package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RoadSegment extends PersistentSetting {
	private int minValue;
	private int maxValue;
	private int weight;

	public RoadSegment(String id, CameraEntry display, int id0) {
		super(id, id0);
		this.minValue = display.getId();
		this.maxValue = display.getChannel();
		this.weight = display.getFlags();
	}

	public RoadSegment(String key, int keyCode, int keyType, int keyModifiers,
			int keyValue) {
		super(key, keyValue);
		this.minValue = keyCode;
		this.maxValue = keyType;
		this.weight = keyModifiers;
	}

	public RoadSegment() {
	}

	public final int getKind() {
		return 1;
	}

	public final int getMinValue() {
		return this.minValue;
	}

	public final int getMaxValue() {
		return this.maxValue;
	}

	public final int getWeight() {
		return this.weight;
	}

	/**
	 * Writes the kind tag 1 before the common fields. load does not read it back, so the tag must
	 * already be consumed when load runs.
	 */
	public final void save(DataOutputStream buffer) throws IOException {
		buffer.writeInt(1);
		super.save(buffer);
		buffer.writeInt(this.minValue);
		buffer.writeInt(this.maxValue);
		buffer.writeInt(this.weight);
	}

	public final void load(DataInputStream buffer) throws IOException {
		// Reads the fields in the same order save writes them.
		super.load(buffer);
		this.minValue = buffer.readInt();
		this.maxValue = buffer.readInt();
		this.weight = buffer.readInt();
	}
}
