// Stand-in written for this project for ZBar's Android binding (net.sourceforge.zbar);
// it hands the decoding on to ZXing (com.google.zxing:core).
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Finds a barcode in an image (Code 39, Code 128 and the other common 1D and 2D formats). */
public class ImageScanner {

	private final Map<Integer, Integer> config = new HashMap<Integer, Integer>();
	private final MultiFormatReader reader = new MultiFormatReader();
	private List<Symbol> results = new ArrayList<Symbol>();

	public ImageScanner() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.CODE_39, BarcodeFormat.CODE_128,
				BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.ITF, BarcodeFormat.EAN_13,
				BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.QR_CODE,
				BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	/** Stores a setting (symbology 0 means all of them). */
	public void setConfig(int symbology, int config, int value) {
		this.config.put(config, value);
	}

	/** Decodes the image; answers the number of barcodes found. */
	public int scanImage(Image image) {
		results = new ArrayList<Symbol>();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height, 0, 0,
				image.width, image.height, false);
		try {
			results.add(new Symbol(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText()));
		} catch (NotFoundException e) {
			// no barcode in this frame
		} finally {
			reader.reset();
		}
		return results.size();
	}

	/** The barcodes found by the last scanImage. */
	public SymbolSet getResults() {
		return new SymbolSet(results);
	}
}
