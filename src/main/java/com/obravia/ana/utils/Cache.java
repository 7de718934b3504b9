/*
 * Keeps downloaded files in the app's files folder on external storage and answers with their
 * modification times. The update and download methods fetch a URL through
 * ClienteHttp.getInputStream and pass the stream to saveFile, which writes a temporary copy and
 * then renames it over the cached name. The update method refetches when a file is older than the
 * refreshRate resource (minutes). The download method refetches only when forced or missing.
 * cleanCache deletes any entry older than the cleanRate resource (hours), and the other methods
 * read, date or delete single files.
 */
package com.obravia.ana.utils;

import android.content.Context;
import android.os.Environment;

import com.sybevo.android.greendroid.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.URI;
import java.util.Calendar;
import java.util.Date;

public class Cache implements Serializable {

	Context context;
    
    File appFiles;
    
    public Cache(Context context){
    	
    	this.context = context;
    	
    	// Built from the external storage root and the package name, so every cached filename
    	// resolves inside this one folder; mkdirs creates any missing parent folders too.
    	appFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+context.getPackageName()+"/files");	
    	
    	if(!appFiles.exists())
    		appFiles.mkdirs();
    }
    
    public File getAppFiles(){
    	return appFiles;
    }
    
    /**
     * Returns the file's modification date, or null when storage is unavailable or a missing file
     * could not be fetched. An existing file's date is returned even if its refresh failed.
     */
    public Date updateCacheFile(URI url, String filename, boolean forceUpdate){
    	
    	if(!Utils.isExternalStorageAvailable()) return null;
    	
    	File file = null;
    	file = new File(appFiles,filename);
    	
    	if(file.exists()){
    		
    		Calendar modificado = Calendar.getInstance();
    		modificado.setTimeInMillis(file.lastModified());
    		
    		Calendar deducido = Calendar.getInstance();
    		deducido.setTimeInMillis(System.currentTimeMillis());
    		// The cutoff is now minus refreshRate minutes; if the resource gave 30, a file written
    		// 40 minutes ago falls before it and is refetched.
    		deducido.add(Calendar.MINUTE, -Integer.parseInt(context.getString(R.string.refreshRate)));
    		
    		if(modificado.before(deducido) || forceUpdate) {
    			InputStream is=ClienteHttp.getInputStream(url,context);
    			if (is != null)saveFile(is, filename, context);
    		}
    		
    		// file still points at the same path, so after a successful rename this reads the new
    		// copy's time.
    		return new Date(file.lastModified());
    	}else{
			InputStream is=ClienteHttp.getInputStream(url,context);
			if (is != null) file = saveFile(is, filename, context);
			
			if(file != null && file.lastModified()>0) {
				return new Date(file.lastModified());
			}else{
				return null;
			}
    	}
    }
    
    /**
     * Unlike updateCacheFile this never checks age: an existing file is only refetched when
     * forceUpdate is true, and a failed refetch still returns the old date.
     */
    public Date downloadCacheFile(URI url, String filename, boolean forceUpdate){
    	
    	if(!Utils.isExternalStorageAvailable()) return null;
    	
    	File file = new File(appFiles,filename);
    	if(file.exists() && forceUpdate){
			InputStream is=ClienteHttp.getInputStream(url,context);
			if (is != null)saveFile(is, filename, context);
		}else if(!file.exists()){
			InputStream is=ClienteHttp.getInputStream(url,context);
			if (is != null) {
				file = saveFile(is, filename, context);
			}else{
				return null;
			}
    	}
    	
		if(file != null && file.lastModified()>0) {
			return new Date(file.lastModified());
		}else{
			return null;
		}
    }
    
    /**
     * Returns the saved file, or null on any error or failed rename; the temporary copy is deleted
     * in both cases.
     */
    private File saveFile(InputStream is, String filename, Context context) {

		File AnatelPT = new File(appFiles,filename);
		File temporal = new File(appFiles,filename+".tmp");
		FileOutputStream fos=null;
		Writer osw=null;
		try {
			fos = new FileOutputStream(temporal,false);
			// ISO-8859-1 maps each value 0–255 to the same single byte, so writing read() results
			// through this writer copies the stream byte for byte.
			osw = new OutputStreamWriter(fos,"ISO-8859-1");
			
			int valor = is.read();

			while(valor>=0){
				osw.write(valor);
				valor = is.read();
			}
			osw.close();
			is.close();
			// If the rename fails, the cached name keeps whatever it held before and never
			// receives a partial download.
			if(!temporal.renameTo(AnatelPT)) {
				temporal.delete();
				return null;
			}
		} catch (Exception e) {
			Utils.printStackTrace(e);
			temporal.delete();
			return null;
		}
		return AnatelPT;
	}
    
    /**
     * Null when the file is missing or cannot be opened; the caller must close a returned stream.
     */
    public InputStream getFileStream(String filename) {
    	InputStream is = null;
    	
    	try{
    		File file = new File(appFiles,filename);
    		if(file.exists()){
    			is=new FileInputStream(file);
    		}
    	}catch(Exception ex){
    	}	

    	return is;
    }
    
    public Date checkLastModified(String filename) {
    	
    	if(!Utils.isExternalStorageAvailable()) return null;
    		
    	File file = new File(appFiles,filename);
		if(file.exists()) {
			return new Date(file.lastModified());
		}else{
			return null;
		}
    }
    
    public void cleanCache(){
    	
    	if(!Utils.isExternalStorageAvailable()) return;
    	
    	// list() gives null when the folder cannot be read, and it also includes leftover .tmp
    	// files, which age out like the rest.
    	String[] archivos = appFiles.list();
    	if(archivos!=null){
	    	for(int contador=0;contador<archivos.length;contador++){
	    		File archivo = new File(appFiles,archivos[contador]);
	    		
	    		Calendar modificado = Calendar.getInstance();
	    		modificado.setTimeInMillis(archivo.lastModified());
	    		
	    		Calendar deducido = Calendar.getInstance();
	    		deducido.setTimeInMillis(System.currentTimeMillis());
	    		// With a cleanRate of 24, anything last modified more than a day ago is deleted.
	    		deducido.add(Calendar.HOUR, -Integer.parseInt(context.getString(R.string.cleanRate)));
	    		
	    		if(modificado.before(deducido)) {
	    			archivo.delete();
	    		}
	    	}
    	}
    }
    
    public void deleteFile(String filename){
    	File file = new File(appFiles,filename);
    	if(file.exists()){
    		file.delete();
    	} 
    }
}
