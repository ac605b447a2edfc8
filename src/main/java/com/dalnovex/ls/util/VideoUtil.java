/*
 * Video helpers: grabbing a frame from a media Uri, mapping a video to its local .mp4 file under
 * external storage, and building the key that names that file. getVideoKey supplies the name that
 * getDownloadFile turns into a path.
 */
package com.dalnovex.ls.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.dalnovex.ls.model.pub.Video;

import java.io.File;
import java.lang.reflect.Method;

public class VideoUtil {
    /**
     * Loads MediaMetadataRetriever by reflection, sets the Uri as data source and calls the
     * no-argument getFrameAtTime. Any failure, such as an unreadable Uri, is printed and null is
     * returned.
     */
    public static Bitmap extractFrame(Context context, Uri uri)
    {
        Object mediaMetadataRetriever = null;
        // never assigned, so the retriever is not released below
        Method releaseMethod = null;
        try
        {
            mediaMetadataRetriever = Class.forName("android.media.MediaMetadataRetriever").newInstance();
            Method method = Class.forName("android.media.MediaMetadataRetriever").getMethod("setDataSource",new Class[]{Context.class,Uri.class});
            method.invoke(mediaMetadataRetriever,context,uri);
            method = Class.forName("android.media.MediaMetadataRetriever").getMethod("getFrameAtTime");
            return (Bitmap)method.invoke(mediaMetadataRetriever);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null!=releaseMethod)
            {
                try
                {
                    releaseMethod.invoke(mediaMetadataRetriever);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    public static File getDownloadFile(String videoKey)
    {
        File file=null;
        // Returns null when external storage is not mounted; otherwise the download folder under
        // the root is created if missing.
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());   //判断sd卡是否存在
        if(sdCardExist)
        {
            File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
            File newFile=new File(sdDir+"/LeShuiDownload");
            if(!newFile.exists())
            {
                newFile.mkdir();
            }
            // With video key p1_v9 the path ends in /p1_v9.mp4; only the File object is made here,
            // not the file on disk.
            String strFilePath = newFile+"/"+videoKey+".mp4";

            file = new File(strFilePath);
        }
        return file;
    }
    /**
     * Joins playId and videoId with an underscore: playId p1 and videoId v9 give p1_v9.
     */
    public static final String getVideoKey(Video video)
    {
        return video.playId+"_"+video.videoId;
    }
}
