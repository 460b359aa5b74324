/*
 * Sets up the user-info screen. It inflates the layout and calls the inherited checkLoginState. It
 * then installs the toolbar as the action bar with a fixed title and an up arrow. Last, it puts a
 * UserInfoFragment into contentFrame, but only when no fragment is already there.
 */
package cn.dalrivex.shuntongbus.module.user.userinfo;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.res.ResourceIds;

import app.userinfo.UserInfoFragment;

import cn.dalrivex.shuntongbus.R;

import ui.base.BaseActivity;

public final class UserInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById below can only find the toolbar after this layout has been set, so this
        // call must stay first.
        setContentView(R.layout.activity_user_info);
        checkLoginState();
        setSupportActionBar((Toolbar) findViewById(ResourceIds.toolbar));
        ActionBar barSet = getSupportActionBar();
        if (barSet != null) {
            barSet.setTitle("我的信息");
        }
        barSet = getSupportActionBar();
        if (barSet != null) {
            barSet.setDisplayHomeAsUpEnabled(true);
        }

        // When the activity is recreated, the FragmentManager restores the earlier fragment by
        // itself, so adding one only when the frame is empty avoids a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            UserInfoFragment fragment = new UserInfoFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, fragment)
                    .commit();
        }
    }
}
