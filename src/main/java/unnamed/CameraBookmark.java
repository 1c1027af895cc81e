/*
 * Holds a named, slotted setting that keeps three ints, either taken from a camera entry or passed
 * in directly, and moves them through data streams. save writes the kind tag 1, then the
 * superclass fields, then the three ints. load reads the superclass fields and the ints but not
 * the tag, so the caller must consume the tag before calling load.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CameraBookmark extends PersistentSetting {
	private int minValue;
	private int maxValue;
	private int weight;

	public CameraBookmark(String name, CameraEntry camera, int slot) {
		super(name, slot);
		this.minValue = camera.getId();
		this.maxValue = camera.getChannel();
		this.weight = camera.getFlags();
	}

	public CameraBookmark(String name, int cameraId, int channel, int flags,
			int slot) {
		super(name, slot);
		this.minValue = cameraId;
		this.maxValue = channel;
		this.weight = flags;
	}

	/**
	 * The no-argument constructor leaves all three ints at 0 until load fills them.
	 */
	public CameraBookmark() {
	}

	public final int getKind() {
		return 1;
	}

	public final int getCameraId() {
		return this.minValue;
	}

	public final int getChannel() {
		return this.maxValue;
	}

	public final int getFlags() {
		return this.weight;
	}

	/**
	 * The leading 1 matches the value returned by getKind.
	 */
	public final void save(DataOutputStream buffer) throws IOException {
		buffer.writeInt(1);
		super.save(buffer);
		buffer.writeInt(this.minValue);
		buffer.writeInt(this.maxValue);
		buffer.writeInt(this.weight);
	}

	public final void load(DataInputStream buffer) throws IOException {
		super.load(buffer);
		this.minValue = buffer.readInt();
		this.maxValue = buffer.readInt();
		this.weight = buffer.readInt();
	}
}
