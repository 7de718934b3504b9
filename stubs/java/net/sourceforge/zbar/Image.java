/*
 * Stand-in for ZBar's net.sourceforge.zbar.Image (why: the served zbar jar needs its Android native library libzbarjni, which cannot load on this JVM).
 * An image to scan: width x height pixels in the given format; "Y800" (8-bit grey, one byte per pixel,
 * row after row) is the one the scanner reads. A camera NV21 preview frame starts with such a plane.
 */
package net.sourceforge.zbar;

public class Image {

	private final int width;
	private final int height;
	private final String format;
	private byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getFormat() {
		return format;
	}
}
