// placeholder until the notices/feedback area lands; removed at merge
package cn.dalrivex.shuntongbus.module.report;

import androidx.appcompat.app.AppCompatActivity;

public class ReportListActivity extends AppCompatActivity {
}
