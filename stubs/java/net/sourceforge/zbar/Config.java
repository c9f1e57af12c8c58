// Stand-in written for this project for ZBar's Android binding (net.sourceforge.zbar);
// it hands the decoding on to ZXing (com.google.zxing:core).
package net.sourceforge.zbar;

/** Scanner settings. */
public class Config {
	public static final int X_DENSITY = 256;
	public static final int Y_DENSITY = 257;
}
