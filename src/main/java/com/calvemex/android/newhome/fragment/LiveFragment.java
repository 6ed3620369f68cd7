package com.calvemex.android.newhome.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvemex.android.iptv.arb.film.MyApplication;
import com.google.gson.Gson;
import com.live.palyer.MyPlayerActivity;
import com.live.palyer.model.Model_Classify;
import com.live.palyer.model.Model_LiveProgram;
import com.veldavia.http.model.AppListData;
import com.veldavia.http.model.EncryptUrlModel;
import com.veldavia.http.model.HomeDataBean;
import com.yby.v10.chaoneng.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The live tab: the live list's categories and their channels. The list becomes the live player's
 * channel list (as the V10 live rows do), and a channel opens the live player on it.
 */
public class LiveFragment extends Fragment {

    /** The host's callbacks: position 1 = focus goes back to the tab row; a list that cannot be read. */
    public interface OnLiveListener {
        void onReturnToTabs(int position);

        void onLoadError();
    }

    /** Adapter position of the focused channel, -1 when none. */
    public int focusPosition = -1;
    /** The view nudged when a key hits the edge of the grid. */
    public View headerView;

    private OnLiveListener listener;
    private RecyclerView list;

    public void setListener(OnLiveListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        list = view.findViewById(R.id.live_list);
        headerView = list;
        return view;
    }

    /** Shows the live list JSON (AppListData); borderRes is the focused channel's border. */
    public void setData(String json, int borderRes) {
        CardAdapter adapter = new CardAdapter(borderRes, position -> focusPosition = position);
        List<Model_Classify> classifies = new ArrayList<>();
        List<Model_LiveProgram> programs = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        classifies.add(new Model_Classify(0, getString(R.string.mycoll), ""));
        try {
            AppListData data = new Gson().fromJson(json, AppListData.class);
            if (data.getCode() != 0) {
                listener.onLoadError();
                return;
            }
            for (int i = 0; i < data.getData().size(); i++) {
                HomeDataBean group = data.getData().get(i);
                int classify = i + 1;
                classifies.add(new Model_Classify(classify, group.getClassify(), group.getIcon()));
                adapter.items.add(group.getClassify());
                int first = programs.size();
                for (int j = 0; j < group.getList().size(); j++) {
                    HomeDataBean.ListBean ch = group.getList().get(j);
                    ArrayList<EncryptUrlModel> urls = new ArrayList<>();
                    JSONArray lines = new JSONArray(ch.getUrl());
                    for (int k = 0; k < lines.length(); k++) {
                        JSONObject line = lines.getJSONObject(k);
                        for (Iterator<String> keys = line.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            urls.add(new EncryptUrlModel(key, line.optString(key)));
                        }
                    }
                    if (urls.isEmpty()) {
                        continue;
                    }
                    programs.add(new Model_LiveProgram(classify, ch.getDname(), ch.getHd(), ch.getIcon(), ch.getId(),
                            ch.getIsrecord(), ch.getRecordid(), ch.getNote(), ch.getOrder(), ch.getTimeshift(),
                            ch.getTimeshifturl(), urls.get(0).getUrl(), urls, ch.getType()));
                    ids.add(ch.getId());
                    int index = programs.size() - 1 - first;
                    adapter.items.add(new CardAdapter.Card(ch.getDname(), ch.getIcon(), () -> play(classify, index)));
                }
            }
        } catch (Exception e) {
            listener.onLoadError();
            return;
        }
        MyApplication.playing = true;
        MyApplication.ready = true;
        MyApplication.getInstance().classifies = classifies;
        MyApplication.getInstance().livePrograms = programs;
        MyApplication.getInstance().searchHistory = ids;
        list.setLayoutManager(adapter.layoutManager(list));
        list.setAdapter(adapter);
        focusPosition = -1;
    }

    /** Opens the live player on a channel once the live engine is up; until then it restarts the engine. */
    private void play(int classify, int index) {
        if (!MyApplication.inited) {
            if (!MyApplication.restarting) {
                MyApplication.getInstance().restartTvCore();
            }
            return;
        }
        Intent intent = new Intent(getActivity(), MyPlayerActivity.class);
        intent.putStringArrayListExtra("ids", MyApplication.getInstance().searchHistory);
        intent.putExtra("classify", classify);
        intent.putExtra("channelIndex", index);
        startActivity(intent);
    }

    /** Nothing on this page plays by itself. */
    public void stopAutoPlay() {
    }

    /** A short sideways nudge of view, (from - to) tenths of its width and back. */
    public void animateView(View view, float from, float to) {
        ObjectAnimator.ofFloat(view, "translationX", 0, (from - to) * view.getWidth() / 10f, 0).setDuration(200).start();
    }
}
