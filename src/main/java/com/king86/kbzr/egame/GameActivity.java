package com.king86.kbzr.egame;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import app.sdk.SdkManager;
import custom.lib.SmsSDK;
import custom.lib.TalkingGame;

/**
 * The game's activity (meta-data SCA): sets the Java parts of the game going and forwards its
 * lifecycle to them.
 */
public class GameActivity extends Cocos2dxActivity {

    private TalkingGame mTalkingGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SmsSDK();
        mTalkingGame = new TalkingGame();
        SmsSDK.InitSDK();
        mTalkingGame.init(this);
        SdkManager.getIns(this).init(this);
        SdkManager.getIns(this).show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SmsSDK.ResumeSDK();
        mTalkingGame.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SmsSDK.PauseSDK();
        mTalkingGame.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmsSDK.DestroySDK();
        mTalkingGame.onDestory();
        SdkManager.onDestroy();
    }
}
