// placeholder until the notices/feedback area lands; removed at merge
package cn.dalrivex.shuntongbus.module.notify;

import androidx.appcompat.app.AppCompatActivity;

public class NotifyActivity extends AppCompatActivity {
}
