/*
 * Sorts a file list on a new background thread and delivers the result to a Handler as a Message
 * with what 10 and obj set to a new List<FileInfo>, directories first and then files. Each orderBy
 * method splits the input with Sort.getListOrderByDirectory, sorts the parts with the matching
 * Sort helper and joins them. orderByDefault chooses one from the mode read through SpUtils. The
 * input list is only read, not reordered, but the read happens on the worker thread, so callers
 * must not change it until the message arrives.
 */
package com.talletia.ispace.filesort;

import android.os.Handler;
import android.os.Message;

import com.talletia.ispace.model.FileInfo;
import com.talletia.mspice.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SortFactory
{
    /**
     * If the stored mode matches none of the six constants, nothing is sorted and no message is
     * sent, so a handler waiting for what 10 gets nothing.
     */
    public static void orderByDefault(List<FileInfo> data, Handler handler)
    {
        String fileOrderMode = SpUtils.getFileOrderMode();
        if(fileOrderMode.equals(SpUtils.FILE_MODE_NAEM_ASE)){
            orderByNameAse(data, handler);
        }else if(fileOrderMode.equals(SpUtils.FILE_MODE_NAEM_DES)){
            orderByNameDes(data, handler);
        }else if(fileOrderMode.equals(SpUtils.FILE_MODE_TIME_ASE)){
            orderByTimeAse(data, handler);
        }else if(fileOrderMode.equals(SpUtils.FILE_MODE_TIME_DES)){
            orderByTimeDes(data, handler);
        }else if(fileOrderMode.equals(SpUtils.FILE_MODE_SIZE_ASE)){
            orderBySizeDes(data, handler);
        }else if(fileOrderMode.equals(SpUtils.FILE_MODE_SIZE_DES)){
            orderBySizeAse(data, handler);
        }
        
    }
    /**
     * Each call starts its own thread, so overlapping calls may deliver their messages in any
     * order.
     */
    public static void orderByNameAse(final List<FileInfo> data, final Handler handler)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                // Thread.run() with no Runnable target does nothing, so this call has no effect.
                super.run();
                HashMap<String, List<FileInfo>> listOrderByFile =
                    Sort.getListOrderByDirectory(data);
                // These literals match Sort.Directory and Sort.File; if those constants change,
                // these lookups return null.
                List<FileInfo> listDirectory = listOrderByFile.get("directory");
                List<FileInfo> listFile = listOrderByFile.get("file");
                // The casts hold because getListOrderByDirectory builds both parts as ArrayList,
                // which the Sort helpers require.
                ArrayList<FileInfo> dirList = (ArrayList<FileInfo>)listDirectory;
                ArrayList<FileInfo> fileList = (ArrayList<FileInfo>)listFile;
                // Directories and files are sorted separately so that directories stay ahead of
                // files whatever their names.
                dirList = Sort.getListOrderByFirstLetterAsc(dirList);
                fileList = Sort.getListOrderByFirstLetterAsc(fileList);
                // A fresh list is sent, so the handler never receives the caller's own data list.
                List<FileInfo> listResult = new ArrayList<FileInfo>();
                listResult.addAll(dirList);
                listResult.addAll(fileList);
                // Message.obtain takes a message from the global pool; sendToTarget queues it on
                // the handler's thread, where obj must be read as List<FileInfo>.
                Message msg = Message.obtain(handler, 10);
                msg.obj = listResult;
                msg.sendToTarget();
            }
        }.start();
    }
    
    /**
     * Same flow as orderByNameAse, with both parts sorted by getListOrderByFirstLetterDesc.
     */
    public static void orderByNameDes(final List<FileInfo> data, final Handler handler)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                HashMap<String, List<FileInfo>> listOrderByFile =
                    Sort.getListOrderByDirectory(data);
                List<FileInfo> listDirectory = listOrderByFile.get("directory");
                List<FileInfo> listFile = listOrderByFile.get("file");
                ArrayList<FileInfo> dirList = (ArrayList<FileInfo>)listDirectory;
                ArrayList<FileInfo> fileList = (ArrayList<FileInfo>)listFile;
                dirList = Sort.getListOrderByFirstLetterDesc(dirList);
                fileList = Sort.getListOrderByFirstLetterDesc(fileList);
                List<FileInfo> listResult = new ArrayList<FileInfo>();
                listResult.addAll(dirList);
                listResult.addAll(fileList);
                Message msg = Message.obtain(handler, 10);
                msg.obj = listResult;
                msg.sendToTarget();
            }
        }.start();
    }
    
    /**
     * Directories are not sorted here, so they keep their order from data; only files go through
     * getListOrderBySizeAsc.
     */
    public static void orderBySizeAse(final List<FileInfo> data, final Handler handler)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                HashMap<String, List<FileInfo>> listOrderByFile =
                    Sort.getListOrderByDirectory(data);
                List<FileInfo> listDirectory = listOrderByFile.get("directory");
                List<FileInfo> listFile = listOrderByFile.get("file");
                ArrayList<FileInfo> fileList = (ArrayList<FileInfo>)listFile;
                fileList = Sort.getListOrderBySizeAsc(fileList);
                List<FileInfo> listResult = new ArrayList<FileInfo>();
                listResult.addAll(listDirectory);
                listResult.addAll(fileList);
                Message msg = Message.obtain(handler, 10);
                msg.obj = listResult;
                msg.sendToTarget();
            }
        }.start();
    }
    
    /**
     * Mirror of orderBySizeAse: directories keep their input order, and files go through
     * getListOrderBySizeDesc.
     */
    public static void orderBySizeDes(final List<FileInfo> data, final Handler handler)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                HashMap<String, List<FileInfo>> listOrderByFile =
                    Sort.getListOrderByDirectory(data);
                List<FileInfo> listDirectory = listOrderByFile.get("directory");
                List<FileInfo> listFile = listOrderByFile.get("file");
                ArrayList<FileInfo> fileList = (ArrayList<FileInfo>)listFile;
                fileList = Sort.getListOrderBySizeDesc(fileList);
                List<FileInfo> listResult = new ArrayList<FileInfo>();
                listResult.addAll(listDirectory);
                listResult.addAll(fileList);
                Message msg = Message.obtain(handler, 10);
                msg.obj = listResult;
                msg.sendToTarget();
            }
        }.start();
    }
    
    /**
     * Unlike the size variants, this sorts both directories and files by time.
     */
    public static void orderByTimeAse(final List<FileInfo> data, final Handler handler)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                HashMap<String, List<FileInfo>> listOrderByFile =
                    Sort.getListOrderByDirectory(data);
                List<FileInfo> listDirectory = listOrderByFile.get("directory");
                List<FileInfo> listFile = listOrderByFile.get("file");
                ArrayList<FileInfo> dirList = (ArrayList<FileInfo>)listDirectory;
                ArrayList<FileInfo> fileList = (ArrayList<FileInfo>)listFile;
                dirList = Sort.getListOrderByTimeAsc(dirList);
                fileList = Sort.getListOrderByTimeAsc(fileList);
                List<FileInfo> listResult = new ArrayList<FileInfo>();
                listResult.addAll(dirList);
                listResult.addAll(fileList);
                Message msg = Message.obtain(handler, 10);
                msg.obj = listResult;
                msg.sendToTarget();
            }
        }.start();
    }
    
    /**
     * Same flow as orderByTimeAse, with both parts sorted by getListOrderByTimeDesc.
     */
    public static void orderByTimeDes(final List<FileInfo> data, final Handler handler)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                HashMap<String, List<FileInfo>> listOrderByFile =
                    Sort.getListOrderByDirectory(data);
                List<FileInfo> listDirectory = listOrderByFile.get("directory");
                List<FileInfo> listFile = listOrderByFile.get("file");
                ArrayList<FileInfo> dirList = (ArrayList<FileInfo>)listDirectory;
                ArrayList<FileInfo> fileList = (ArrayList<FileInfo>)listFile;
                dirList = Sort.getListOrderByTimeDesc(dirList);
                fileList = Sort.getListOrderByTimeDesc(fileList);
                List<FileInfo> listResult = new ArrayList<FileInfo>();
                listResult.addAll(dirList);
                listResult.addAll(fileList);
                Message msg = Message.obtain(handler, 10);
                msg.obj = listResult;
                msg.sendToTarget();
            }
        }.start();
    }
}
