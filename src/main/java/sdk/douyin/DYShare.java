/*
 * Shares local video or image files to Douyin through its open API. The client key is read once
 * from app meta-data when the class loads. init must run with a non-empty key before share, since
 * share uses the api object that init creates.
 */
package sdk.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.beldano.sdk.util.Kits;

import java.util.ArrayList;

public class DYShare {
    private static String clientKey;
    public static volatile boolean isInit;
    public static DouYinOpenApi douYinOpenApi;

    static {
        clientKey = Kits.Package.getAppMetaData("AW_DY_CLIENT_KEY");
        // A meta-data value of "0" is treated as no key, so init returns early and isInit stays
        // false.
        if (clientKey.equals("0")) {
            clientKey = "";
        }
    }

    public static void init(Activity activity) {
        if (Kits.Empty.check(clientKey)) return;
        DouYinOpenApiFactory.init(new DouYinOpenConfig(clientKey));
        douYinOpenApi = DouYinOpenApiFactory.create(activity);
        isInit = true;
    }

    public static void share(ArrayList<String> filePaths, int type) {
        MediaContent media = new MediaContent();
        Share.Request request = new Share.Request();
        switch (type) {
            case 0: //视频
                VideoObject video = new VideoObject();
                video.mVideoPaths = filePaths;
                media.mMediaObject = video;
                break;
            case 1: //图片
                ImageObject image = new ImageObject();
                image.mImagePaths = filePaths;
                media.mMediaObject = image;
                break;
            // Any other type leaves the media object unset, and the request is still sent.
            default:
        }
        request.mMediaContent = media;
        douYinOpenApi.share(request);
    }
}
