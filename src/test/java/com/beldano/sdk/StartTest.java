package com.beldano.sdk;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.example.StandIns;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The example's start: initApplication and init read the meta-data, fetch the SDK config from the
 * stand-in and show the login dialog with the server's login types.
 */
public class StartTest extends SdkFlow {

    @Test
    public void startFetchesConfigAndShowsLoginDialog() throws Exception {
        assertEquals(StandIns.APP_ID, Constants.APP_ID);
        assertTrue(SplashDialog.SDK_IS_READY && Constants.SDK_CONFIG_SUCCESS);
        assertTrue(Constants.LOGIN_TYPE_LIST.contains(Constants.LoginType.LOGIN_USER));
        assertEquals(2, Constants.PAY_TYPE_LIST.size());
        assertFalse(Constants.AGREEMENT_URL.isEmpty());
        assertNotNull(Constants.KEFU_BEAN);
        assertFalse(com.beldano.sdk.net.Api.PAY_URL.isEmpty());
        androidx.recyclerview.widget.RecyclerView list = view("recyclerView");
        assertEquals(Constants.LOGIN_TYPE_LIST.size(), list.getAdapter().getItemCount());

        // a dialog asked for with no context is built on the game's activity
        BaseDialog dialog = new BaseDialog.Builder(null, "aw_dialog_network_hint", "NoContext").build();
        dialog.show();
        assertNotNull(dialog.findViewById(ResourceUtil.getId(game, "tv_regain")));
    }
}
