/*
 * Lazily created singleton over the app Database that stores download and upload entries in
 * IspaceDownloadTable, one row per file keyed by the path part of its href. insetFile writes a row
 * with progress 0, updataFile overwrites the progress for a url, selectFilesList rebuilds
 * DownloadFileInfo objects for one direction, and deletDownload removes rows by url. The
 * isDownload flag is stored inverted: true becomes "0" and false becomes "1". The query maps it
 * the same way, so writes and reads must change in step.
 */
package com.talletia.ispace.dao;

import android.database.Cursor;

import com.drasano.bVNC.Database;
import com.talletia.ispace.model.DownloadFileInfo;
import com.talletia.ispace.model.FileInfo;
import com.talletia.mspice.util.SingletonContext;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteStatement;

public class DownloadDao
{
    private static DownloadDao dao;
    
    private Database dataBase;
    
    private DownloadDao()
    {
        dataBase = new Database(SingletonContext.getInstance());
    }
    
    /**
     * The method is synchronized so that concurrent first calls build only one instance and one
     * Database.
     */
    public synchronized static DownloadDao getInstance()
    {
        if (dao == null)
        {
            dao = new DownloadDao();
        }
        return dao;
    }
    
    /**
     * Removes every row whose url equals the argument. Pass the same path string that insetFile
     * stored, not a full URI.
     */
    public void deletDownload(String url)
    {
        StringBuffer sql = new StringBuffer(" delete from IspaceDownloadTable ");
        sql.append(" where url = ?");
        dataBase.getWritableDatabase().execSQL(sql.toString(), new Object[] {url});
    }
    
    public void insetFile(FileInfo info, boolean isDownload)
    {
        StringBuffer sql = new StringBuffer();
        sql.append(" insert into IspaceDownloadTable ( ").append(" url, filename, isdirectory, ")
            .append("progress, creattime, modifytime, contentlength, ").append("isDownload ) ");
        sql.append(" values(?,?,?,?,?,?,?,?) ");
        SQLiteStatement statement = dataBase.getWritableDatabase().compileStatement(sql.toString());
        // Only getPath() is stored, so the scheme, host and query are lost; selectFilesList later
        // rebuilds a path-only URI.
        statement.bindString(1, info.getHref().getPath());
        statement.bindString(2, info.getFileName());
        // Directories are stored as "1" and files as "-1". selectFilesList treats any value other
        // than "-1" as a directory.
        statement.bindString(3, info.isDirectory() ? "1" : "-1");
        statement.bindLong(4, 0);
        statement.bindLong(5, info.getCreateTime());
        statement.bindLong(6, info.getModifyTime());
        statement.bindLong(7, info.getContentLength());
        statement.bindString(8, isDownload ? "0" : "1");
        statement.executeInsert();
        statement.close();
    }
    
    public List<DownloadFileInfo> selectFilesList(boolean isDownload)
    {
        List<DownloadFileInfo> listDownloadFilesInfo = new ArrayList<DownloadFileInfo>();
        StringBuffer sql = new StringBuffer().append("select * from IspaceDownloadTable where isDownload = ?");
        Cursor cursor =
            dataBase.getReadableDatabase().rawQuery(sql.toString(), new String[] {isDownload ? "0" : "1"});
        try
        {
            while (cursor.moveToNext())
            {
                DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
                FileInfo filrInfo = new FileInfo();
                // Columns are read by position 0 to 6, assuming the table's column order matches
                // the insert list. A URISyntaxException from a bad path ends the loop, but rows
                // already read are still returned.
                filrInfo.setHref(new URI(null, null, cursor.getString(0), null));
                filrInfo.setFileName(cursor.getString(1));
                filrInfo.setDirectory("-1".equals(cursor.getString(2)) ? false : true);
                filrInfo.setCreateTime(cursor.getLong(4));
                filrInfo.setModifyTime(cursor.getLong(5));
                filrInfo.setContentLength(cursor.getLong(6));
                downloadFileInfo.setFileInfo(filrInfo);
                downloadFileInfo.setProgress(cursor.getLong(3));
                listDownloadFilesInfo.add(downloadFileInfo);
            }
            // If an exception skips this line, the finally block closes the cursor; its isClosed
            // check avoids a second close.
            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != cursor && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return listDownloadFilesInfo;
    }
    
    public void updataFile(String url, long progress)
    {
        StringBuffer sql = new StringBuffer();
        sql.append(" update IspaceDownloadTable ").append(" set progress = ?")
            .append(" where url = ?");
        SQLiteStatement statement = dataBase.getWritableDatabase().compileStatement(sql.toString());
        // Progress is bound before url to match the placeholder order in the statement.
        statement.bindLong(1, progress);
        statement.bindString(2, url);
        statement.executeInsert();
        statement.close();
    }
}
