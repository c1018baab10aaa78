/*
 * Static startup helpers: store the application context in SingletonContext, configure the image
 * loader, switch logging, and build external storage paths. Every external path is built from
 * getExternalDir, which is the sdcard directory from AndrDirManager followed by the package name.
 * Each path ends in a separator, so callers append names directly. The path getters read the
 * package name from SingletonContext, so that has to be initialised first, which setContext does.
 */
package com.talletia.mspice;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.talletia.mspice.file.AndrDirManager;
import com.talletia.mspice.file.DirCheck;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.SingletonContext;

import java.io.File;

public class AppInit
{
    private static final String TAG = AppInit.class.getSimpleName();
    /**
     * Set only by setContext and read through getInitFlag.
     */
    private static boolean initFlag = false;
    private static AndrDirManager apkDir = new AndrDirManager();

    /**
     * 创建文件夹
     * 
     * @param path
     */
    public static void creatExternalDir(String path)
    {
        // The directory is created only when the path is absent. Any failure is printed and
        // swallowed, so the caller cannot tell whether it exists.
        DirCheck dirCheck = null;
        File file;
        try
        {
            dirCheck = new DirCheck();
            file = new File(path);
            if (!dirCheck.isExists(path))
            {
                dirCheck.createNew(file);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用包名
     * 
     */
    public static String getPackageName()
    {
        return SingletonContext.getInstance().getPackageName();
    }

    /**
     * 获取aip数据面板路径
     * 
     * @return
     */
    public static String getExDataDir()
    {
        // For example, sdcard dir "/sdcard" and package "a.b" give "/sdcard/a.b/data/".
        return getExternalDir() + "data" + File.separator;
    }

    /**
     * 获取应用文件面板路径
     * 
     * @return
     */
    public static String getExFileDir()
    {
        return getExternalDir() + "file" + File.separator;
    }

    /**
     * 获取应用外部存储路径
     * 
     * @return
     */
    public static String getExternalDir()
    {
        return apkDir.getSdcardDir() + File.separator + getPackageName()
                + File.separator;
    }

    /**
     * 获取皮肤路径
     * 
     * @return
     */
    public static String getSkinDir()
    {
        // Skins sit two folder levels below the external directory.
        return getExternalDir() + "zteMoblie" + File.separator + "skin"
                + File.separator;
    }

    /**
     * 存放bundle安装包路径 获取apk内存路径，该路路径不可读，只能使用APK上下文访问
     * @return
     */
    public static File getInternalDir()
    {
        return apkDir.getApkDataDir();
    }

    /**
     * 获取初始化标志状态
     * 
     * @return
     */
    public static boolean getInitFlag()
    {
        return initFlag;
    }

    /**
     * 初始化Setting SingletonContext上下文
     * 
     * @param context
     */
    public static void setContext(Context context)
    {
        // The flag becomes true even when a context was set earlier.
        initFlag = true;
        // The first context stays; later calls do not replace it.
        if (SingletonContext.getInstance() == null) {
            SingletonContext.init(context);
        }
    }

    /**
     * Uses 3 loader threads just below normal priority, FIFO order, a 2 MB memory cache and a 50
     * MB, 100-file disc cache. Must run before ImageLoader is used to load images.
     */
    public static void initImageLoader(Context context)
    {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO).memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public static void setLogFlag(boolean logFlag)
    {
        // One flag both turns logging on and controls whether logs are saved.
        Logcat.setFlag(logFlag);
        Logcat.saveLog(logFlag);
        Logcat.d(TAG,  "to start logcat");

    }
}
