// placeholder until notices (issue N5) lands; removed at merge
package cn.dalrivex.shuntongbus.common;

import androidx.appcompat.app.AppCompatActivity;

public class ImageActivity extends AppCompatActivity {
}
