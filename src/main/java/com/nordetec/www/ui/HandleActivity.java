/*
 * Routes a launch to login, the main screen, a message list or the rider training screen, based on
 * login state, review status and push extras. The static starters build the intents it reads:
 * from_push and key_type for pushes, and key_exit for shutting down. exit and toLoginActivity also
 * store the key_exit preference. onRestart reads that preference when the user comes back to this
 * activity, which does not finish itself after routing.
 */
package com.nordetec.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nordetec.www.model.UserInfo;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.ui.login.LoginActivity;
import com.nordetec.www.ui.message.MessageAllActivity;
import com.nordetec.www.ui.personal.training.ToRiderActivity;
import com.nordetec.www.util.SharedPreferencesUtil;

public class HandleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing zero for both animations makes this routing screen appear without a transition.
        overridePendingTransition(0,0);
        // A new HandleActivity started by exit ends the app's cleared task.
        if (getIntent().getBooleanExtra("key_exit", false)) {
            finish();
            return;
        }
        boolean isFromPush = getIntent().getBooleanExtra("from_push", false);
        String type = getIntent().getStringExtra("key_type");
        // A logged-out user goes to login, and when the launch came from a push the push type is
        // handed to login.
        if(!UserInfo.hasUserLogined())
        {
            if(isFromPush)
            {
                LoginActivity.startLoginActivityFromPush(this,type);
            }else
            {
                LoginActivity.startLoginActivity(this);
            }
        }
        else {
            if(isFromPush)
            {
                // Push types: 3 opens the main screen through its push starter. 2 and 1 stack the
                // message list over the main screen, with key_msg_type set to true or false. 4 and
                // any other value open the main screen. For example, type 2 leaves RootActivity
                // under the messages screen, so going back from the messages lands there.
                if(type.equals("3"))
                {
                    RootActivity.startRootActivityFromPush(this);
                }
                else if(type.equals("2"))
                {
                    Intent rootIntent = new Intent(this,RootActivity.class);
                    Intent messageAllIntent = new Intent(this, MessageAllActivity.class);
                    messageAllIntent.putExtra("key_msg_type",true);
                    startActivities( new Intent[]{rootIntent,messageAllIntent});
                }
                else if(type.equals("1"))
                {
                    Intent rootIntent = new Intent(this,RootActivity.class);
                    Intent messageAllIntent = new Intent(this, MessageAllActivity.class);
                    messageAllIntent.putExtra("key_msg_type",false);
                    startActivities( new Intent[]{rootIntent,messageAllIntent});
                }
                else if(type.equals("4"))
                {
                    RootActivity.startRootActivity(this);
                }
                else
                {
                    RootActivity.startRootActivity(this);
                }
            }
            else
            {
                // Without a push, a user for whom isExamine is true gets the main screen; any
                // other user gets the rider training screen.
                if(UserInfo.isExamine())
                {
                    RootActivity.startRootActivity(this);
                }else
                {
                    ToRiderActivity.startToRiderActivity(this);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This activity stays in the task under whatever it launched, so coming back to it
        // restarts it. A true preference ends it, and false sends the user to login again.
        boolean isExit = SharedPreferencesUtil.getBooleanValue("key_exit");
        if(isExit)
        {
            finish();
        }else
        {
            LoginActivity.startLoginActivity(this);
        }
    }

    public static void startHandleActivity(BaseActivity baseActivity)
    {
        Intent intent = new Intent(baseActivity,HandleActivity.class);
        baseActivity.startActivity(intent);
    }

    /**
     * The type is read back as key_type and matched against 1 to 4 in onCreate.
     */
    public static void startHandleActivityFromPush(BaseActivity baseActivity, String type)
    {
        Intent intent = new Intent(baseActivity,HandleActivity.class);
        intent.putExtra("from_push",true);
        intent.putExtra("key_type",type);
        baseActivity.startActivity(intent);
    }

    /**
     * Sets key_exit, so when this activity restarts it finishes instead of opening login. The task
     * is cleared, so no screen is left under it even when it is no longer there.
     */
    public static void exit(BaseActivity baseActivity)
    {
        SharedPreferencesUtil.addBooleanValue("key_exit",true);
        Intent intent = new Intent(baseActivity,HandleActivity.class);
        intent.putExtra("key_exit", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        baseActivity.startActivity(intent);
    }

    /**
     * Clears stored user info and resets key_exit, so the restart path shows login. The task is
     * cleared, so a new HandleActivity routes the logged-out user to login with nothing under it.
     */
    public static void toLoginActivity(BaseActivity baseActivity)
    {
        UserInfo.clear();
        SharedPreferencesUtil.addBooleanValue("key_exit",false);
        Intent intent = new Intent(baseActivity,HandleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        baseActivity.startActivity(intent);
    }
}
