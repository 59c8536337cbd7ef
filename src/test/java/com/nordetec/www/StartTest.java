/*
 * Checks that launching through the launcher intent, with three seconds of clock for the splash,
 * leaves a rider who has not logged in on LoginActivity showing 欢迎登录.
 */
package com.nordetec.www;

import com.nordetec.www.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void launcherLeadsARiderWithoutLoginToLoginActivity() {
        host.launch();
        host.advance(3000);
        assertEquals(LoginActivity.class, host.top().getClass());
        assertTrue(host.screenText().contains("欢迎登录"));
    }
}
