/*
 * Stand-in for ZBar's net.sourceforge.zbar.Config (why: the served zbar jar needs its Android native library libzbarjni, which cannot load on this JVM).
 * Scanner configuration names.
 */
package net.sourceforge.zbar;

public class Config {

	/** Scan every n-th column. */
	public static final int X_DENSITY = 0x100;
	/** Scan every n-th row. */
	public static final int Y_DENSITY = 0x101;
}
