/*
 * Helpers for external storage: they check whether it is mounted, give its root path, report its
 * total and free bytes from block counts, and write a string or an input stream into a file,
 * creating the directory first. writeToSDCard and writeToSDCardFromInput put the storage root in
 * front of a relative directory and hand off to writeToFile or writeFromInput, returning null when
 * storage is not mounted. The write methods return the written File, or null when the directory
 * can't be made or an I/O error occurs.
 */
package net.callatec.sslvpn.util;

import android.os.Environment;
import android.os.StatFs;

import com.example.sslvpn_android_client.LogTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	/**
	 * Copy buffer size in bytes for writeFromInput; each read moves at most this many bytes.
	 */
	private final static int bufferd = 1024;
	
	public static boolean isSDCardAvailable(){
		String sdStatus=Environment.getExternalStorageState();   
	    // Only the exact MEDIA_MOUNTED state counts; other states such as MEDIA_MOUNTED_READ_ONLY
	    // give false.
	    if(sdStatus.equals(Environment.MEDIA_MOUNTED)) { 
	      return true;    
	    }   
	    return false;
	  }
	
    public static String getSDCardPath(){
    	// Null when storage is not mounted, so callers must check before building paths from it.
    	if(isSDCardAvailable()){
	    	File sdcardDir=Environment.getExternalStorageDirectory();    	
	      return sdcardDir.getAbsolutePath();    
    	}
      return null;
    }
    
    @SuppressWarnings("deprecation")
	public static long getSDCardSize(){
      File dataDir = Environment.getExternalStorageDirectory();    
      StatFs dataFs = new StatFs(dataDir.getAbsolutePath());    
      long dataBlkSz = dataFs.getBlockSize();    
      long dataBlkCt = dataFs.getBlockCount();    
            
      // Both factors are long, so the product doesn't overflow int; e.g. 1,000,000 blocks of 4096
      // bytes give 4,096,000,000.
      return dataBlkCt * dataBlkSz; 
    }
    
    @SuppressWarnings("deprecation")
	public static long getSDCardAvalibleSize(){
      File dataDir = Environment.getExternalStorageDirectory();    
      StatFs dataFs = new StatFs(dataDir.getPath());    
      long dataBlkSz = dataFs.getBlockSize();    
      // Counts only the blocks free to the app, so the result is at most getSDCardSize().
      long dataBlkCt = dataFs.getAvailableBlocks();       
            
      return dataBlkCt * dataBlkSz; 
    }
    
  public static File writeToSDCard(String dir,String filename,String content,String encode,boolean add){
    String sdPath=FileUtil.getSDCardPath();
    if(sdPath==null){
      return null;
    }
    StringBuffer sb=new StringBuffer();
    // Gives "<root>/<dir>"; dir is relative to the storage root.
    sb.append(sdPath).append(File.separator)
      .append(dir);
    return writeToFile(sb.toString(),filename,content,encode,add);
  }
  
  public static File writeToSDCardFromInput(String dir,String filename,InputStream input){
	    String sdPath=FileUtil.getSDCardPath();
	    if(sdPath==null){
	      return null;
	    }
	    StringBuffer sb=new StringBuffer();
	    sb.append(sdPath).append(File.separator)
	      .append(dir);
	    return writeFromInput(sb.toString(),filename,input);
	  }
  
  public static boolean isFileExist(String filename){
    // A null name counts as not existing instead of throwing.
    if(filename==null){
      return false;
    }
    File file=new File(filename);
    return file.exists();
  }
  
  public static boolean createDir(String dir){
    boolean result = true;
    // An existing path gives true without calling mkdirs; otherwise mkdirs also makes missing
    // parents.
    if(!isFileExist(dir)){
      File f = new File(dir);
      result=f.mkdirs();
    }
    return result;
  }
  
  public static boolean createFile(String filename){
    boolean result = true;
    // An existing file gives true; an IOException gives false.
    if(!isFileExist(filename)){
      File f = new File(filename);
      try {
		result=f.createNewFile();
	} catch (IOException e) {
		result=false;
		e.printStackTrace();
	}
    }
    return result;
  }
  
  public static File writeToFile(String dir,String filename,String content,String encode,boolean add){
	  OutputStream stream =null; 
	  boolean createDir=false;
	  File f=null;
	  try {
		  createDir=createDir(dir);
		  // When the directory can't be made, nothing is written and f stays null.
		  if(createDir){
			  f= new File(dir+File.separator+filename);
			  // With add true the bytes are appended; otherwise the file is truncated first.
			  stream = new FileOutputStream(f,add);
			  // A null or empty encoding falls back to the platform default charset.
			  if(encode!=null && !encode.equals("")){
				  stream.write(content.getBytes(encode));
			  }else{
				  stream.write(content.getBytes());
			  }
			  stream.flush();
	    	 
	      }
	  } catch (IOException e) {
		  f=null;
		  LogTool.printStackTrace(e);
	  }finally{
		    if(stream!=null){
		    	try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
		  }
      return f;
  }
  
  public static File writeFromInput(String dir,String filename,InputStream input){
	  OutputStream stream=null;
	  boolean createDir=false;
	  File f=null;
	  try {
		  createDir=createDir(dir);
		  if(createDir){
		      f= new File(dir+File.separator+filename);
			  stream=new FileOutputStream(f);
		      byte[] b=new byte[bufferd];
		      int c=0;
		      // Only c bytes are written each round, so the last partial buffer is not padded;
		      // e.g. 2500 bytes go out as 1024, 1024 and 452.
		      while((c=input.read(b))!=-1){
		    	  stream.write(b,0,c);
		      }
		      stream.flush();
	      }
	  } catch (Exception e1) {
		  f=null;
		  LogTool.printStackTrace(e1);
	  }finally{
		  try {
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
      return f;
  }

}
