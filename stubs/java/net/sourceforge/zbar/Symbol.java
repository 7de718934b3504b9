/*
 * Stand-in for ZBar's net.sourceforge.zbar.Symbol (why: the served zbar jar needs its Android native library libzbarjni, which cannot load on this JVM).
 * A barcode found in an image: its decoded text.
 */
package net.sourceforge.zbar;

public class Symbol {

	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
