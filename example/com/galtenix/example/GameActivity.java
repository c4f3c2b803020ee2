/*
 * Plays the game's side of the SDK contract in onCreate: it registers itself and a listener that
 * prints with SDKManager, then calls login.
 */
package com.galtenix.example;

import android.app.Activity;
import android.os.Bundle;

import com.galtenix.sdk.bean.LoginData;
import com.galtenix.sdk.manager.SDKManager;

/**
 * The game: hands the SDK its activity and listener, then asks for a login.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come first, because login and the later loginCallback use the activity and
        // listener stored here.
        SDKManager.getInstance().init(this, new SDKManager.SDKListener() {
            @Override
            public void onLogin(LoginData loginData) {
                System.out.println("game: logged in, user " + loginData.getUserId() + ", session "
                        + loginData.getSessionId() + ", age " + loginData.getAge());
            }

            @Override
            public void onLogout() {
                System.out.println("game: logged out");
            }
        });
        SDKManager.getInstance().login();
    }
}
