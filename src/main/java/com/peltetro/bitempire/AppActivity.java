/*
 * Starts the Cocos2d-x game activity and, once the engine's own onCreate has run, hands the
 * activity to Rongyun.init.
 */
package com.peltetro.bitempire;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It starts the chat bridge once it exists.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Rongyun.init(this);
    }
}
