/*
 * Lists the programs in the collect store by name and opens BaseVideoViewActivity with the one
 * that is picked. onCreate only sets the layout. onResume reloads the store and rebuilds the list
 * each time the screen comes back, so changes made elsewhere show up on return. showList has
 * package access, and History3Activity reuses it with its own labels.
 */
package com.calvemex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvemex.android.player.BaseVideoViewActivity;
import com.ev.player.model.VodProgram;
import com.yby.v10.chaoneng.R;

import db.DataStore;

import java.util.List;

/**
 * The favourites: the programs of the collect store, newest first; one opens its detail.
 */
public class CollectActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // This is read again on every resume, and labels[i] is built from programs.get(i), so a
        // row's text and the program it opens stay paired by index.
        List<VodProgram> programs = DataStore.getCollectDao(this).findAll(VodProgram.class);
        String[] labels = new String[programs.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = programs.get(i).getName();
        }
        showList(this, R.string.vod_collect_title, R.string.vod_collect_empty, programs, labels);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_list);
    }

    /** Fills activity_vod_list: its title, and one row per program (labels) or the empty text. */
    static void showList(Activity activity, int title, int empty, List<VodProgram> programs, String[] labels) {
        ((TextView) activity.findViewById(R.id.vod_list_title)).setText(title);
        TextView emptyView = activity.findViewById(R.id.vod_list_empty);
        emptyView.setText(empty);
        // The empty text shows only when there are no programs; the list still gets an adapter,
        // which then has zero rows.
        emptyView.setVisibility(programs.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = activity.findViewById(R.id.vod_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter holds programs and labels by reference: getItemCount counts programs but
        // binding reads labels[position], so both must have the same length.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Rows are inflated with attachToRoot false because RecyclerView adds them itself.
                // The empty anonymous subclass is needed because ViewHolder is abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_vod_title, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(labels[position]);
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, BaseVideoViewActivity.class);
                    // The position is read when the row is clicked rather than captured at bind
                    // time, so a rebound row opens the program it currently shows.
                    intent.putExtra("intent_param1", programs.get(holder.getAdapterPosition()));
                    intent.putExtra("isAuto", "0");
                    activity.startActivity(intent);
                });
            }

            @Override
            public int getItemCount() {
                return programs.size();
            }
        });
    }
}
