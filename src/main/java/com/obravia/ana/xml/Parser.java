/*
 * Runs a SAX handler over XML taken from one of five sources chosen by mode: a cached download, a
 * direct HTTP stream, a file in the cache directory, an app asset, or a string held in filename.
 * The constructor used decides which modes work: only the three-argument form creates the Cache
 * that MODE_URL_CACHE and MODE_FILE need. parse() reports 0 on success, -2 when no stream could be
 * opened, and -1 when an exception occurs.
 */
package com.obravia.ana.xml;

import android.content.Context;

import com.obravia.ana.utils.Cache;
import com.obravia.ana.utils.ClienteHttp;
import com.obravia.ana.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class Parser {

	private Context context;
	private URI feedUri = null;
	private Cache cache;
	private String filename;
	/**
	 * Its negation is passed to Cache.updateCacheFile.
	 */
	private boolean GoToCache;

	// Mode
	public final static int MODE_URL_CACHE = 1;
	public final static int MODE_URL_NOCACHE = 2;
	public final static int MODE_FILE= 3;
	public final static int MODE_RESOURCE = 4;
	public final static int MODE_INPUT = 5; 

	public Parser(URI feedUri, Context context) {

		try {
			this.context = context;
			this.feedUri = feedUri;

		} catch (Exception e) {
			Utils.printStackTrace(e);
		}
	}
	/**
	 * Suits MODE_RESOURCE, where f is an asset name, and MODE_INPUT, where f is the XML text
	 * itself.
	 */
	public Parser(String f, Context context)
	{
		feedUri = null;
		try {
			this.context = context;
			this.filename = f;

		} catch (Exception e) {
			Utils.printStackTrace(e);
		}
	}
	
	public Parser(URI feedUri, String f, Context c,Boolean goToCache) {

		try {
			context = c;
			this.feedUri = feedUri;
			this.GoToCache=goToCache;
			filename = f;
			cache = new Cache(c);
		} catch (Exception e) {
			Utils.printStackTrace(e);
		}
	}

	/**
	 * Defaults to UTF-8 and MODE_URL_CACHE.
	 */
	public int parse(DefaultHandler dh)
	{
		return parse(dh, "UTF-8", MODE_URL_CACHE);
	}
	public int parse(DefaultHandler dh, int mode)
	{
		return parse(dh, "UTF-8", mode);
	}
	public int parse(DefaultHandler dh, String characterCode)
	{
		return parse(dh, characterCode, MODE_URL_CACHE);
	}
	public int parse(DefaultHandler dh,String characterCode,int mode) {

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = null;

		try {
			// Do not resolve external entities from fetched documents
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// the handlers read localName, which a parser reports only when it is namespace aware
			spf.setNamespaceAware(true);
			sp = spf.newSAXParser();

			InputStream in = null;
			// An unknown mode leaves in null, so parse() returns -2.
			if(mode == Parser.MODE_URL_CACHE)
			{
				in = getInputStream();
			}else if(mode == Parser.MODE_URL_NOCACHE)
			{
				in = getInputStreamNoCache();
			}else if(mode == Parser.MODE_FILE)
			{
				in = getInputStreamFromFile();
			}else if(mode == Parser.MODE_RESOURCE)
			{
				in = getInputStreamFromResource();
			}else if(mode == Parser.MODE_INPUT)
			{
				in = getInputStreamFromInput();
			}
			if(in == null)
			{
				return -2;
			}
			// The reader decodes bytes using characterCode; an unsupported charset name throws and
			// gives -1.
			InputStreamReader i = new InputStreamReader(in,characterCode);
			InputSource inout = new InputSource(i);			
			inout.setEncoding(characterCode);
			// The handler's callbacks run synchronously here, so its results are ready once
			// parse() returns 0.
			sp.parse(inout, dh);

		} catch (Exception e) {
			Utils.printStackTrace(e);
			return -1;
		}

		return 0;
	}

	protected InputStream getInputStream() {
		
		// Refreshes the cache file first; without a Cache the resulting NullPointerException
		// reaches parse() and yields -1.
		if (GoToCache) {
			cache.updateCacheFile(feedUri, filename,false);
		} else {
			cache.updateCacheFile(feedUri, filename,true);
		}

		try {
			InputStream in = null;

			// Resolves filename inside the cache directory; a missing file returns null, giving
			// -2.
			File file = new File(cache.getAppFiles(), filename);

			if (file.exists()) {
				in = new FileInputStream(file);
			}

			return in;
		} catch (Exception e) {
			Utils.printStackTrace(e);
			return null;
		}
	}

	protected InputStream getInputStreamNoCache() {

		try {
			return ClienteHttp.getInputStream(feedUri, context);
		} catch (Exception e) {
			Utils.printStackTrace(e);
			return null;
		}
	}
	protected InputStream getInputStreamFromFile() {

		try {
			InputStream in = null;

			File file = new File(cache.getAppFiles(), filename);
			// Logs whether the file exists before opening it.
			Utils.writeELog(file.exists() + "");
			if (file.exists()) {
				in = new FileInputStream(file);
			}

			return in;
		} catch (Exception e) {
			Utils.printStackTrace(e);
			return null;
		}
	}
	private InputStream getInputStreamFromResource()
	{
		InputStream in = null;
		try
		{
			in = context.getAssets().open(filename);

		} catch (Exception e) {
			
		}
		return in;
		
	}
	private InputStream getInputStreamFromInput()
	{
		
		try
		{
			// Encodes the string as UTF-8; with the default characterCode it decodes back
			// unchanged.
			return new ByteArrayInputStream(filename.getBytes("UTF-8"));

		} catch (Exception e) {
			return null;
		}
	}
}
