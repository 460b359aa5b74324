// placeholder until express line (issue T4) lands; removed at merge
package cn.dalrivex.shuntongbus.common;

import androidx.appcompat.app.AppCompatActivity;

public class QRScannerActivity extends AppCompatActivity {
}
