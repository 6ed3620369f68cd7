/*
 * Builds a two-pane browser from a cached second-level JSON string and from per-sub-category
 * programme files fetched over HTTP. onCreate parses the cached entry for the classId extra into
 * the left items, shows their names, and loads the first item's programmes. Selecting or clicking
 * a left item calls loadPrograms, which records the id in loadingId so that only the latest
 * request's reply refills the shared programs list and the right adapter. The right adapter shows
 * names only, while programs holds the VodProgram at the same position for the click handler.
 */
package com.calvemex.android.newhome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvemex.android.model.Main_model;
import com.calvemex.android.newhome.model.ItemLeftDataBean;
import com.calvemex.android.newhome.model.SecondModelBean;
import com.calvemex.android.player.BaseVideoViewActivity;
import com.ev.player.model.VodProgram;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yby.v10.chaoneng.R;

import java.util.ArrayList;
import java.util.List;

import app.auth.AesUtil;
import app.dns.AppConfig;
import app.dns.HttpHelper;
import app.dns.RequestParams;
import helper.HashUtil;

/**
 * Second-level page: the sub-categories of a first-level class (cached in Main_model.Second_Info by
 * whoever opens it) on the left; the programmes of the selected one, from the second_right file of
 * that sub-category, on the right. A programme opens the VOD detail.
 */
public class NewSecondStarActivity extends Activity {
    ListView leftList;
    ListView rightList;
    List<ItemLeftDataBean> items;
    final List<VodProgram> programs = new ArrayList<>();
    ArrayAdapter<String> programAdapter;
    /**
     * Id of the most recently requested sub-category; -1 until the first load.
     */
    int loadingId = -1;

    /**
     * secondLevName is always empty from this entry point, so onCreate titles the page with
     * levName.
     */
    public static void launch(Context context, int classId, String levName) {
        context.startActivity(new Intent(context, NewSecondStarActivity.class)
                .putExtra("classId", classId).putExtra("levName", levName).putExtra("secondLevName", ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_level);
        String secondLevName = getIntent().getStringExtra("secondLevName");
        ((TextView) findViewById(R.id.tv_second_title)).setText(TextUtils.isEmpty(secondLevName)
                ? getIntent().getStringExtra("levName") : secondLevName);
        leftList = findViewById(R.id.lv_second_left);
        rightList = findViewById(R.id.lv_second_right);
        // Precondition: the decrypted JSON for this classId must already be stored in
        // Main_model.Second_Info. If the extra is absent, the lookup uses key 0.
        items = new Gson().fromJson(Main_model.Second_Info.get(getIntent().getIntExtra("classId", 0)),
                SecondModelBean.DataBean.class).getList();
        List<String> names = new ArrayList<>();
        for (ItemLeftDataBean item : items) {
            names.add(item.getName());
        }
        leftList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        programAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        rightList.setAdapter(programAdapter);
        // Moving D-pad focus through the left list selects each item in turn and loads it;
        // loadPrograms ignores a repeat of the current id.
        leftList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadPrograms(items.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A click after a selection of the same item does nothing, because the id already matches
        // loadingId.
        leftList.setOnItemClickListener((parent, view, position, id) -> loadPrograms(items.get(position).getId()));
        // position indexes programs, which mirrors programAdapter's rows one to one.
        rightList.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, BaseVideoViewActivity.class).putExtra("intent_param1", programs.get(position))
                        .putExtra("isAuto", "0")));
        // With no sub-categories, nothing is loaded and the right pane stays empty.
        if (!items.isEmpty()) {
            loadPrograms(items.get(0).getId());
        }
    }

    /** Loads the programme file of a sub-category (encrypted like the second-level file) into the right list. */
    void loadPrograms(int id) {
        // Skips a repeat request for the id already requested, for example when selection and
        // click both fire for one item.
        if (id == loadingId) {
            return;
        }
        loadingId = id;
        // Example: for id 12, the file is filePrefix + "_12_" + language + ".txt" under
        // secondRightBaseUrl.
        String url = AppConfig.secondRightBaseUrl + AppConfig.filePrefix + "_" + id + "_" + RequestParams.getLanguage() + ".txt";
        HttpHelper.doGet(url, url, false, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The AES key is the 16 characters at positions 8 to 23 of the keySeed digest, the
                // same derivation used for the second-level file.
                List<VodProgram> list = new Gson().fromJson(AesUtil.decryptAes(response,
                        HashUtil.digest(AppConfig.keySeed).substring(8, 24)), new TypeToken<List<VodProgram>>() {
                }.getType());
                // A reply for an id that is no longer the latest is dropped, so quick scrolling
                // cannot show an older sub-category's programmes; a null parse result is dropped
                // too.
                if (id != loadingId || list == null) {
                    return;
                }
                // programs and the adapter are refilled together, so click positions keep matching
                // the shown names.
                programs.clear();
                programs.addAll(list);
                programAdapter.clear();
                for (VodProgram program : list) {
                    programAdapter.add(program.getName());
                }
            }

            @Override
            public void onFailure(String error) {
                // Errors from superseded requests are not shown.
                if (id == loadingId) {
                    Toast.makeText(NewSecondStarActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
