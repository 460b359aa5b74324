// placeholder until travel lands; removed at merge
package cn.dalrivex.shuntongbus.module.travel;

import androidx.appcompat.app.AppCompatActivity;

public final class TravelActivity extends AppCompatActivity {
}
