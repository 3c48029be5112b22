/*
 * Application start-up that sets up the libraries the app relies on before any screen runs. It
 * initializes two DAO helpers, ShareSDK and LeanCloud. It also configures the Universal Image
 * Loader so that images are cached in memory and on disk by default.
 */
package com.melnetro.app;

import android.os.Environment;

import cn.sharesdk.framework.ShareSDK;

import com.avos.avoscloud.AVOSCloud;
import com.melnetro.utils.DaoUtil;
import com.melnetro.utils.DaoUtil2;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ImoccaApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // Application.onCreate must run before the library set-up that follows.
        super.onCreate();

        DaoUtil2.init(this);

        ShareSDK.initSDK(this);

        //初始化leancloud
        AVOSCloud.initialize(this,"YOUR_APP_ID","YOUR_APP_KEY");

        //缓存图片库配置信息
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build())
                .diskCache(new UnlimitedDiskCache(new File(Environment.getExternalStorageDirectory(),"com/imocca/images")))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();
        // The singleton must be initialized before any display call. Cached files are named by the
        // MD5 of the image URI and stored under external storage, with no size limit on the disk
        // cache.
        ImageLoader.getInstance().init(config);


        DaoUtil.init(this);

    }

}
