package com.talletia.modp.util.algorithm;

import android.util.Log;

/**
 * FileName:     AlgorithmJni.java
 *             
 * Description: 算法模块算法JNI接口封装类(只对外提供接口功能，不对外提供库功能)
 *              如需新增算法接口，只在此文件中添加功能声明，其他文件通过此文件调用JNI方法
 */


public final class AlgorithmJni {
    
    static {
        try
        {
            System.loadLibrary("modp-algorithm");
        }
        catch(UnsatisfiedLinkError e)
        {
            Log.e("AlgorithmJni",e.getMessage());
        }
        catch (Exception e) 
        {
            Log.e("AlgorithmJni",e.getMessage());
        }
    }
    
    
    
    /*#######################  Part 3: business logic define  ########################*/
    /**
     * FunName: md5StrJNI
     * Description: 根据key生成摘要
     * Parameters: input 摘要内容
     * Return: String 返回生成的摘要内容 
     */
    public static native String md5StrJNI(String input);

}
