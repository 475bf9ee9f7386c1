package com.callenia.online;

import app.ui.AppState;
import app.ui.PondMenuClickListener;

import com.callenia.online.util.WikiPondProvider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Выбор водоема. Водоем выше уровня игрока показывает, какой уровень нужен; открытый водоем
 * становится AppState.room и открывается ActivityPond.
 */
public class ActivityPrePond extends Activity {

    private static final int[] POND_IDS = {0, R.id.p1, R.id.p2, R.id.p3, R.id.p4, R.id.p5,
            R.id.p6, R.id.p7, R.id.p8, R.id.p9, R.id.p10};

    public int requiredLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepond);
        // Open ponds use onPondClick from the layout; closed ones get the "need N" listener.
        for (int i = 1; i <= 10; i++) {
            if (AppState.userData.getLv() < WikiPondProvider.REQUIRED_LEVEL[i]) {
                findViewById(POND_IDS[i]).setOnClickListener(new PondMenuClickListener(this, 1));
            }
        }
    }

    public void onPondClick(View v) {
        for (int i = 1; i <= 10; i++) {
            if (POND_IDS[i] == v.getId()) {
                AppState.room = i;
                AppState.chosenDepth = -1;
                startActivity(new Intent(this, ActivityPond.class));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ActivityMenu.class));
        finish();
    }
}
