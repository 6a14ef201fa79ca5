package com.beldano.sdk;

import android.util.Log;

import com.beldano.sdk.example.ExampleActivity;
import com.beldano.sdk.example.StandIns;
import com.beldano.stub.BackendServer;

import org.junit.Before;

/**
 * Real-name flows: the stand-in's settings made before the config is fetched, an account logged
 * in; the game's UserAuthListener logs what it is told.
 */
public abstract class AuthFlow extends SdkFlow {

    /** The dialogs are built inside a posted Runnable, whose class names them. */
    static final String AUTH_DIALOG = "AuthNameDialog$1", INDULGE_DIALOG = "IndulgeHintDialog$1";

    /** The stand-in's name_auth settings for this flow. */
    protected void settings(BackendServer backend) {
    }

    @Override
    @Before
    public void startGame() throws Exception {
        StandIns.start();
        settings(StandIns.backend);
        super.startGame();
        AwSDK.getInstance().setUserAuthListener((isAuth, age, sex) ->
                Log.i(ExampleActivity.TAG, "isAuth: " + isAuth + ", age=" + age + ", sex=" + sex));
    }
}
