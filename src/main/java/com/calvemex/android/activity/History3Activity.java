package com.calvemex.android.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ev.player.model.Model_history;
import com.ev.player.model.VodProgram;
import com.google.gson.Gson;
import com.yby.v10.chaoneng.R;

import db.DataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The play history: the programs of the history store, last played first, each with the episode
 * it was left at; one opens its detail, which resumes there.
 */
public class History3Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Model_history> histories = DataStore.getHistoryDao(this).findAll();
        List<VodProgram> programs = new ArrayList<>();
        String[] labels = new String[histories.size()];
        for (int i = 0; i < labels.length; i++) {
            VodProgram program = new Gson().fromJson(histories.get(i).getJson(), VodProgram.class);
            programs.add(program);
            labels[i] = getString(R.string.vod_history_item, program.getName(), histories.get(i).getPlayIndex());
        }
        CollectActivity.showList(this, R.string.vod_history_title, R.string.vod_history_empty, programs, labels);
    }
}
