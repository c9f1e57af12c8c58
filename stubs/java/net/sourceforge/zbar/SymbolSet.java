// Stand-in written for this project for ZBar's Android binding (net.sourceforge.zbar);
// it hands the decoding on to ZXing (com.google.zxing:core).
package net.sourceforge.zbar;

import java.util.Iterator;
import java.util.List;

/** The barcodes found by the last scan. */
public class SymbolSet implements Iterable<Symbol> {
	private final List<Symbol> symbols;

	SymbolSet(List<Symbol> symbols) {
		this.symbols = symbols;
	}

	@Override
	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
