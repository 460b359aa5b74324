// placeholder until express line (issue T6) lands; removed at merge
package cn.dalrivex.shuntongbus.module.transport;

import androidx.appcompat.app.AppCompatActivity;

public class TransportRealTimeActivity extends AppCompatActivity {
}
