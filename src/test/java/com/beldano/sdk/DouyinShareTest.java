/*
 * Shares one temp image, then the same path as a video, through AwSDK.shareDY, and checks the
 * request DouYinOpenApi last received. It then feeds share responses into AwDYEntryActivity
 * through answer. It checks the toast for cancel (-2), failure (-3, with the error message) and
 * success (0), and checks whether a success relaunches ExampleActivity once the game has finished.
 */
package com.beldano.sdk;

import android.content.Intent;

import com.beldano.sdk.douyinapi.AwDYEntryActivity;
import com.beldano.sdk.example.ExampleActivity;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import sdk.douyin.DYShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's image and video reach Douyin; its answer is toasted, a success brings a gone game back. */
public class DouyinShareTest extends SdkFlow {

    @Test
    public void imageAndVideoSharedAnswersHandled() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(File.createTempFile("shot", ".png").getPath()));
        // The second argument picks the media: 1 gives an ImageObject and 0 gives a VideoObject,
        // both with the same paths.
        AwSDK.getInstance().shareDY(paths, 1);
        assertTrue(waitUntil(() -> DouYinOpenApi.lastShareRequest != null));
        assertEquals(paths, ((ImageObject) DouYinOpenApi.lastShareRequest.mMediaContent.mMediaObject).mImagePaths);
        AwSDK.getInstance().shareDY(paths, 0);
        assertTrue(waitUntil(() -> DouYinOpenApi.lastShareRequest.mMediaContent.mMediaObject instanceof VideoObject));
        assertEquals(paths, ((VideoObject) DouYinOpenApi.lastShareRequest.mMediaContent.mMediaObject).mVideoPaths);

        // Drops the started-activity record left by the permission request, so later
        // getNextStartedActivity checks see only relaunches.
        shadowOf(game).clearNextStartedActivities(); // the permission request
        assertTrue(answer(-2).isFinishing());
        assertEquals("取消分享", toast());
        // Even with the API reference cleared, the -3 answer is still expected to be handled and
        // toasted.
        DYShare.douYinOpenApi = null; // the game's process had gone
        answer(-3);
        assertEquals("发送失败： busy", toast());
        // While the game is alive a success starts nothing; after game.finish the same answer
        // starts ExampleActivity.
        assertNull(shadowOf(answer(0)).getNextStartedActivity());
        assertEquals("分享成功", toast());
        game.finish();
        assertEquals(ExampleActivity.class.getName(), shadowOf(answer(0)).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds and fully sets up the entry activity with a share-response intent carrying the given
     * code and the message busy.
     */
    private static AwDYEntryActivity answer(int errorCode) {
        Intent intent = new Intent().putExtra(DouYinOpenApi.KEY_TYPE, Share.Response.TYPE)
                .putExtra(DouYinOpenApi.KEY_ERROR_CODE, errorCode).putExtra(DouYinOpenApi.KEY_ERROR_MSG, "busy");
        return Robolectric.buildActivity(AwDYEntryActivity.class, intent).setup().get();
    }
}
