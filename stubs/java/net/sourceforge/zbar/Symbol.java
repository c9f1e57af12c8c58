// Stand-in written for this project for ZBar's Android binding (net.sourceforge.zbar);
// it hands the decoding on to ZXing (com.google.zxing:core).
package net.sourceforge.zbar;

/** One decoded barcode. */
public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	/** The decoded text. */
	public String getData() {
		return data;
	}
}
