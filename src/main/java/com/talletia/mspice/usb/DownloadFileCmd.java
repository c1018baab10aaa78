/*
 * Downloads one file over HTTP into a local folder, or takes a file already there, and passes the
 * result to a FileReceiver on a worker thread. sendRequest runs getResponse to stream the URL body
 * into getFilePathName(), while HandleUnzip skips the download. A fileApp of "w100logo" in any
 * case reports the file as kind 3. Any other value goes through OnReceiveUpdate, which hashes the
 * archive, unpacks it with decompressZip and reports the Dock zip and boot image inside.
 * stopHttpRequest uses the shared connection and thread fields to cut off a running download, and
 * UnZipPath carries the extracted folder from decompressZip to OnReceiveUpdate.
 */
package com.talletia.mspice.usb;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.mspice.SpUtils;
import com.talletia.mspice.util.Logcat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.Zip64Mode;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class DownloadFileCmd
{
    public static final String CHARSET_UTF8 = "utf-8";

    /**
     * Used for both the connect and the read timeout, in milliseconds, so each is 8 seconds.
     */
    public static final int HTTP_TIME_OUT = 8000;

    public static final String HTTP_METHOD_POST = "POST";

    public static final String HTTP_METHOD_GET = "GET";

    /**
     * Kept as a field so stopHttpRequest, called from another thread, can disconnect the download
     * that getResponse is running.
     */
    private HttpURLConnection connection = null;

    private String httpURL;

    public static final String TAG = "DownloadFileCmd";

    /**
     * Serves as both the download folder and the unzip destination. File names are appended to it
     * by plain string concatenation, so it needs a trailing separator for files to land inside it.
     */
    private String downloadPath = null;

    /**
     * Set by decompressZip to the destination plus the name of the last directory entry it met.
     * OnReceiveUpdate uses it as the prefix of the paths it reports.
     */
    private String UnZipPath;

    /**
     * The worker started most recently by sendRequest or HandleUnzip; interrupt() clears it.
     */
    private Thread thread;

    private FileReceiver fileReceiver;

    // 0默认为空，1只传输os，2传输os和app
    private String fileOS;

    /**
     * Name part of the Dock app file in the update archive. Empty means no app, and "w100logo"
     * switches the whole flow to the logo path. Like fileOS it is dereferenced without a null
     * check, so it must not be null.
     */
    private String fileApp;


    protected int readTimeOut = HTTP_TIME_OUT;

    protected int connTimeOut = HTTP_TIME_OUT;

    /**
     * Request method applied by settingURLConnection; GET unless changed.
     */
    protected String httpMethod = HTTP_METHOD_GET;

    /**
     * Only records the arguments and creates the download folder named by the USBTransaction
     * singleton; nothing is fetched until sendRequest or HandleUnzip runs.
     */
    public DownloadFileCmd(String httpURL, String fileApp, String fileOS, FileReceiver fileReceiver)
    {
        this.httpURL = httpURL;
        this.fileReceiver = fileReceiver;
        downloadPath = USBTransaction.getInstance().getExternalDir();
        new File(downloadPath).mkdirs();
        this.fileOS = fileOS;
        this.fileApp = fileApp;

    }

    /**
     * Logo files are reported as they are, with kind 3, without hashing or unpacking.
     */
    private void OnReceiveLogo(String filepath)
    {
        if (fileReceiver != null)
        {
            File file = new File(filepath);
            fileReceiver.onReceived(filepath, 3);
        } else
        {
            Log.d(TAG, "fileReceiver == null");
        }

    }


    /**
     * The order matters. The MD5 is taken from the archive before it is unpacked, and
     * decompressZip must finish before the paths are built because it sets UnZipPath. If unpacking
     * throws, the exception leaves this method and the receiver is not called.
     */
    private void OnReceiveUpdate(String filepath)
    {
        if (fileReceiver != null)
        {
            // Radix 16 gives a 32-digit zero-padded hex string for SpUtils to store; the value is
            // null if the file is missing or cannot be read.
            String MD5s = getFileMD5s(new File(filepath), 16);
            SpUtils.saveUpdateMD5(MD5s);
            Logcat.d(TAG, "new version MD5=" + MD5s);

            decompressZip(filepath, downloadPath);

            Logcat.d(TAG, "fileReceiver.onReceive");

            // Kind is 2 when both names are set, 1 when only fileOS is set, and 0 otherwise. For
            // example, fileApp "5" with an empty fileOS still reports the app file, but with kind
            // 0.
            int kind = 0;// 没有更新的。
            if (!fileApp.isEmpty() && !fileOS.isEmpty()) // 两个都传输
            {
                kind = 2;
            } else if (!fileOS.isEmpty())
            {
                kind = 1;
            } else
            {
                kind = 0;
            }

            if (!fileApp.isEmpty())
            {
                Logcat.d(TAG, "fileReceiver.onReceive to send receive App " + UnZipPath + "Dock" + fileApp);
                // With UnZipPath "/d/pkg/" and fileApp "5" the receiver gets "/d/pkg/Dock5.zip".
                // The OS image path is built the same way as boot plus fileOS plus .img, after the
                // app and with the same kind.
                fileReceiver.onReceived(UnZipPath + "Dock" + fileApp + ".zip", kind);
            }
            if (!fileOS.isEmpty())
            {
                Logcat.d(TAG, "fileReceiver.onReceive to send receive os " + UnZipPath + "boot" + fileOS);
                fileReceiver.onReceived(UnZipPath + "boot" + fileOS + ".img", kind);
            }

        } else
        {
            Log.d(TAG, "fileReceiver == null");
        }

    }

    /**
     * type is the radix handed to BigInteger.toString. Returns null when the path is not a regular
     * file or reading fails.
     */
    public static String getFileMD5s(File file, int type)
    {
        if (!file.isFile())
        {
            return null;
        }

        MessageDigest digest = null;

        FileInputStream in = null;

        byte buffer[] = new byte[1024];

        int len;

        String MD5s = null;
        try
        {
            digest = MessageDigest.getInstance("MD5");

            in = new FileInputStream(file);

            if (in != null)
            {
                // Only the len bytes actually read go into the digest, so a short final read adds
                // no stale buffer data.
                while ((len = in.read(buffer, 0, 1024)) != -1)
                {
                    digest.update(buffer, 0, len);
                }
                in.close();
            }

            // Signum 1 keeps the 128-bit digest positive, so no minus sign appears, but leading
            // zero bytes vanish from the number.
            BigInteger bigInt = new BigInteger(1, digest.digest());

            MD5s = bigInt.toString(type);
            if (type == 16)
            {
                // Restores those zeros for hex. A digest starting with byte 0x0A prints as 31
                // digits, "%32s" pads one space on the left, and that space becomes '0'. Other
                // radixes are returned unpadded.
                MD5s = String.format("%32s", MD5s).replace(' ', '0');
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return MD5s;
    }

    /**
     * Returns true only if the whole body was copied to getFilePathName() and both streams closed
     * without error. HttpURLConnection.getInputStream throws for error statuses such as 404, which
     * also gives false. An existing file at that path is overwritten.
     */
    private boolean getResponse()
    {
        InputStream input = null;
        FileOutputStream out = null;
        boolean flag = true;

        try
        {

            URL url = new URL(httpURL);

            connection = (HttpURLConnection) url.openConnection();
            // Must come before connect(), since the method and request properties cannot be
            // changed once connected.
            settingURLConnection(connection);
            connection.connect();
            input = connection.getInputStream();
            String filePathName = getFilePathName();

            Logcat.d(TAG, "getResponseCode()= " + connection.getResponseCode() + ",getResponseMessage()= "
                    + connection.getResponseMessage() + ",httpURL:" + httpURL + ",filePathName:" + filePathName);

            out = new FileOutputStream(filePathName);

            byte[] buf = new byte[1024];
            int len = 0;

            while (-1 != (len = input.read(buf)))
            {
                out.write(buf, 0, len);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            flag = false;
        } finally
        {

            if (null != input)
            {
                try
                {
                    input.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                    flag = false;
                }
            }

            if (null != out)
            {
                try
                {
                    out.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                    flag = false;
                }
            }

            // Runs on success and on failure alike, so the connection is released either way.
            if (null != connection)
            {
                connection.disconnect();
            }
            Logcat.d(TAG, "getHttpResponseByURL response = ");

        }

        return flag;
    }

    /**
     * Workers check the interrupt flag only before they start work, so a worker already copying or
     * unpacking keeps going.
     */
    private void interrupt()
    {
        if (thread != null)
        {
            thread.interrupt();
        }
        thread = null;
    }

    /**
     * Runs the same receiver dispatch as sendRequest on the file already at getFilePathName(),
     * without downloading. Unlike sendRequest, it does not save the logo name.
     */
    public void HandleUnzip()
    {
        Logcat.d(TAG, "no need to download and uzip direct");
        thread = new Thread()
        {
            @Override
            public void run()
            {

                try
                {
                    if (Thread.currentThread() != null && !Thread.currentThread().isInterrupted())
                    {
                        String filePathName = getFilePathName();
                        if (fileReceiver != null)
                        {
                            Logcat.d(TAG, "fileReceiver.onReceive");

                            // The comparison ignores case, so "W100LOGO" also selects the logo
                            // path; every other fileApp value goes through the update path.
                            if (true == fileApp.equalsIgnoreCase("w100logo"))
                            {
                                OnReceiveLogo(filePathName);
                            } else
                            {
                                OnReceiveUpdate(filePathName);
                            }
                        } else
                        {
                            Log.d(TAG, "fileReceiver == null");
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    // Marks the worker as interrupted after a failure; the thread then ends with
                    // nothing more reported.
                    Thread.currentThread().interrupt();
                }
            }
        };
        thread.start();
    }

    /**
     * Writes each non-null file into a new zip at zipFilePath, as a top-level entry named by its
     * simple name. Does nothing when files is null or empty or the path lacks a .zip or .ZIP
     * ending. Any I/O failure is rethrown as RuntimeException.
     */
    public void compressFiles2Zip(File[] files, String zipFilePath)
    {

        if (files != null && files.length > 0)
        {
            if (isEndsWithZip(zipFilePath))
            {
                ZipArchiveOutputStream zaos = null;
                try
                {
                    File zipFile = new File(zipFilePath);
                    zaos = new ZipArchiveOutputStream(zipFile);
                    // Commons Compress then adds Zip64 extensions only when a size or an entry
                    // count exceeds the classic zip limits.
                    zaos.setUseZip64(Zip64Mode.AsNeeded);

                    // Compress
                    for (File file : files)
                    {
                        if (file != null)
                        {
                            // Folder parts are dropped, so two files with the same name from
                            // different folders give two entries with the same name.
                            ZipArchiveEntry ze = new ZipArchiveEntry(file, file.getName());
                            zaos.putArchiveEntry(ze);
                            InputStream is = null;
                            try
                            {
                                is = new BufferedInputStream(new FileInputStream(file));
                                byte[] buffer = new byte[5 * 1024];
                                int len = -1;
                                while ((len = is.read(buffer)) != -1)
                                {
                                    zaos.write(buffer, 0, len);
                                }
                                // Each entry must be closed before the next putArchiveEntry call.
                                zaos.closeArchiveEntry();
                            } catch (Exception e)
                            {
                                throw new RuntimeException(e);
                            } finally
                            {
                                if (is != null)
                                {
                                    is.close();
                                    is = null;
                                }
                            }

                        }
                    }

                    zaos.finish();

                } catch (Exception e)
                {
                    throw new RuntimeException(e);
                } finally
                {
                    try
                    {
                        if (zaos != null)
                        {
                            zaos.close();
                            zaos = null;
                        }
                    } catch (IOException e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /**
     * decompress zip file
     * 
     * @param unZipfileName
     *            need to decompress zipfile
     * @param mDestinationPath
     *            the destination folder to place the decompressed file(s)
     */
    public void decompressZip(String unZipfileName, String mDestinationPath)
    {
        // Does nothing unless the name ends in .zip or .ZIP and the file exists, so a missing
        // archive is ignored without notice.
        if (isEndsWithZip(unZipfileName))
        {
            File MyFile = new File(unZipfileName);

            if (MyFile.exists())
            {

                ZipArchiveInputStream zais = null;
                FileOutputStream fos = null;
                OutputStream os = null;
                InputStream is = null;
                try
                {
                    is = new FileInputStream(MyFile);
                    // Entries are read in stream order, and their names are decoded as GBK.
                    zais = new ZipArchiveInputStream(is, "gbk");
                    ArchiveEntry zae = null;


                    while ((zae = zais.getNextEntry()) != null)
                    {
                        // Entries whose path resolves outside the destination, such as "../x", are
                        // logged and skipped rather than written.
                        if (!isInsideFolder(mDestinationPath, zae.getName()))
                        {
                            Logcat.d(TAG, "skip zip entry outside destination: " + zae.getName());
                            continue;
                        }
                        if (zae.isDirectory())
                        {

                            File mFolderPath = new File(mDestinationPath, zae.getName());

                            // Each directory entry overwrites UnZipPath, so with several
                            // directories the last one in the archive wins.
                            UnZipPath = mDestinationPath + zae.getName();
                            mFolderPath.mkdirs();
                        } else
                        {

                            // No parent folders are created for file entries, so they must come
                            // from earlier directory entries. Otherwise FileOutputStream throws
                            // and the rest of the archive is abandoned. Existing files are
                            // overwritten.
                            String mFilePath = mDestinationPath + zae.getName();
                            File mFilePathFile = new File(mFilePath);

                            fos = new FileOutputStream(mFilePathFile);
                            os = new BufferedOutputStream(fos);
                            byte[] content = new byte[1024];

                            int num = -1;
                            try
                            {
                                // read returns -1 at the end of the current entry, not at the end
                                // of the archive.
                                while ((num = zais.read(content)) != -1)
                                {
                                    os.write(content, 0, num);
                                }
                            } catch (IOException e)
                            {
                                throw new IOException(e);
                            } finally
                            {
                                try
                                {
                                    if (os != null)
                                    {
                                        os.flush();
                                        os.close();
                                        os = null;
                                    }

                                    if (fos != null)
                                    {
                                        fos.close();
                                        fos = null;
                                    }

                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                    if (os != null)
                                    {
                                        os.close();
                                        os = null;
                                    }

                                    if (fos != null)
                                    {
                                        fos.close();
                                        fos = null;
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e)
                {
                    // Any failure stops extraction. Files already written stay on disk, and the
                    // caller gets a RuntimeException.
                    e.printStackTrace();
                    throw new RuntimeException(e);
                } finally
                {
                    try
                    {
                        if (zais != null)
                        {
                            zais.close();
                            zais = null;
                        }
                        if (is != null)
                        {
                            is.close();
                            is = null;
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        if (is != null)
                        {
                            try
                            {
                                is.close();
                                is = null;
                            } catch (Exception e2)
                            {
                                throw new RuntimeException(e2);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. A separator is appended to
     * the base so that "/data/app2" is not taken as inside "/data/app". An empty folder means the
     * working directory. getCanonicalPath can throw IOException, which decompressZip's outer catch
     * turns into a RuntimeException.
     */
    private static boolean isInsideFolder(String folder, String entryName) throws IOException
    {
        String base = new File(folder).getCanonicalPath();
        File entryFile = folder.isEmpty() ? new File(entryName) : new File(folder, entryName);
        String target = entryFile.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * The same URL always maps to the same path, so sendRequest and HandleUnzip handle the same
     * file.
     */
    public String getFilePathName()
    {
        return downloadPath + USBTransaction.getBaseName(httpURL);
    }

    public boolean isEndsWithZip(String fileName)
    {
        // Only the exact endings .zip and .ZIP pass: "a.Zip" is rejected, and a null or empty name
        // gives false.
        return !TextUtils.isEmpty(fileName) && (fileName.endsWith(".ZIP") || fileName.endsWith(".zip"));
    }

    /**
     * When the download fails, nothing is reported to the receiver. The thread field is replaced,
     * so an earlier worker keeps running but can no longer be interrupted through this object.
     */
    public void sendRequest()
    {
        thread = new Thread()
        {
            @Override
            public void run()
            {

                try
                {
                    if (Thread.currentThread().isInterrupted())
                    {
                        return;
                    }

                    boolean bResponse = getResponse();
                    if (bResponse)
                    {
                        String filePathName = getFilePathName();
                        if (true == fileApp.equalsIgnoreCase("w100logo"))
                        {
                            OnReceiveLogo(filePathName);
                            // Saved only on the download path, and only after the receiver has
                            // been told.
                            SpUtils.saveLogoName(USBTransaction.getBaseName(httpURL));
                        } else
                        {
                            OnReceiveUpdate(filePathName);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }

            }
        };
        thread.start();
    }

    protected void settingURLConnection(HttpURLConnection connection) throws Exception
    {

        String sdkVersion = Build.VERSION.SDK;

        // HONEYCOMB_MR2 is API 13, so Connection: close is sent from API 14 on; API 11 to 13 get
        // neither of these two settings.
        if (sdkVersion != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            connection.setRequestProperty("Connection", "close");
        }
        // GINGERBREAD_MR1 is API 10, so this applies to API 10 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            connection.setDoOutput(true);
        }
        connection.setConnectTimeout(connTimeOut);
        connection.setReadTimeout(readTimeOut);

        Logcat.d(TAG, "URLConnection HttpMethod " + httpMethod);
        connection.setRequestMethod(httpMethod);
    }


    /**
     * Disconnects the live connection, if any, then interrupts and forgets the worker. Since
     * workers check the interrupt flag only before starting, the disconnect is the step that
     * reaches a download already in progress.
     */
    public void stopHttpRequest()
    {
        Logcat.d(TAG, "to stop request");
        if (connection != null)
        {
            connection.disconnect();
        }
        interrupt();

    }

}
