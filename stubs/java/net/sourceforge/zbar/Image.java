// Stand-in written for this project for ZBar's Android binding (net.sourceforge.zbar);
// it hands the decoding on to ZXing (com.google.zxing:core).
package net.sourceforge.zbar;

/** A camera frame; only the "Y800" format (8-bit grey, one byte per pixel, row by row) is read. */
public class Image {
	final int width;
	final int height;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
