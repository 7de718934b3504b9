/*
 * Stand-in for ZBar's net.sourceforge.zbar.ImageScanner (why: the served zbar jar needs its Android native library libzbarjni, which cannot load on this JVM).
 * Finds the barcodes in a Y800 (grey) Image, decoding with ZXing (com.google.zxing:core): QR codes and the
 * other formats ZXing's MultiFormatReader knows. The configuration is kept; the scan densities of ZBar have
 * no counterpart in ZXing, which looks at the whole image.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {

	private final Map<Long, Integer> config = new HashMap<Long, Integer>();
	private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

	/**
	 * Sets a configuration value for a symbology (0: all).
	 */
	public void setConfig(int symbology, int config, int value) {
		this.config.put(((long) symbology << 32) | (config & 0xFFFFFFFFL), value);
	}

	/**
	 * Scans the image; returns how many barcodes were found (their symbols are in getResults()).
	 */
	public int scanImage(Image image) {
		List<Symbol> symbols = new ArrayList<Symbol>();
		byte[] data = image.getData();
		int width = image.getWidth();
		int height = image.getHeight();
		if (data != null && width > 0 && height > 0 && data.length >= width * height && "Y800".equals(image.getFormat())) {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			try {
				Result[] found = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints);
				for (Result result : found) {
					symbols.add(new Symbol(result.getText()));
				}
			} catch (ReaderException e) {
				// no barcode in the image
			}
		}
		results = new SymbolSet(symbols);
		return symbols.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
