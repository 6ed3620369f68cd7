/*
 * Leanback presenter that renders title items as text views from item_main_title and forwards
 * clicks and focus changes to the listeners given at construction. onCreateViewHolder inflates the
 * layout, and the nested ViewHolder caches the title and tips views; onBindViewHolder then sets
 * the text and size and attaches new listeners on every bind. Only FirstTitleBean.DataBean items
 * are handled, and any other item leaves the view untouched.
 */
package com.calvemex.android.newhome.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.yby.v10.chaoneng.R;

import listener.OnTitleClickListener;
import listener.OnTitleFocusListener;

public class TitlePresenter2 extends Presenter {
    private static final String TAG = "TitlePresenter";
    /**
     * Either listener may be null; each handler checks before forwarding.
     */
    private OnTitleClickListener mListener ;
    private OnTitleFocusListener mFocusListener ;
    private Context mContext ;

    public TitlePresenter2(OnTitleClickListener listener, OnTitleFocusListener focusListener, Context mContext) {
        this.mListener = listener;
        this.mFocusListener = focusListener;
        this.mContext = mContext;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with attachToRoot false leaves the parent to attach the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, final Object item) {
        if (item instanceof FirstTitleBean.DataBean) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            ViewHolder.getTitleView(holder).setText(((FirstTitleBean.DataBean) item).getName());
            // Items with id 1111 or 2222 get text size 38 and all others get 28. Both branches set
            // a size because a recycled holder would otherwise keep the size from its previous
            // item.
            if (1111==((FirstTitleBean.DataBean) item).getId() || 2222==((FirstTitleBean.DataBean) item).getId()){
                ViewHolder.getTitleView(holder).setTextSize(38);
            }else {
                ViewHolder.getTitleView(holder).setTextSize(28);
            }
            // Listeners are replaced on each bind, so the captured item is always the one
            // currently bound to this holder.
            ViewHolder.getTitleView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onTitleClick((FirstTitleBean.DataBean) item);
                    }
                }
            });
            ViewHolder.getTitleView(holder).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus, the tips view shows only for items whose type is 1; losing focus
                    // hides it in every case, and INVISIBLE keeps its layout space.
                    if (hasFocus) {
                        ViewHolder.getTipsView(holder).setVisibility( ((FirstTitleBean.DataBean) item).getType() == 1 ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        ViewHolder.getTipsView(holder).setVisibility( View.INVISIBLE);
                    }
                    if (mFocusListener != null) {
                        mFocusListener.onTitleFocusChange((FirstTitleBean.DataBean) item, hasFocus);
                    }
                }
            });
        }

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {}

    public static class ViewHolder extends Presenter.ViewHolder {
        private TextView mTvMainTitle;
        private TextView tv_main_title_tips;

        public ViewHolder(View view) {
            super(view);
            mTvMainTitle = view.findViewById(R.id.tv_main_title);
            tv_main_title_tips = view.findViewById(R.id.tv_main_title_tips);
        }

        public static TextView getTipsView(ViewHolder viewHolder) {
            return viewHolder.tv_main_title_tips;
        }
        public static TextView getTitleView(ViewHolder viewHolder) {
            return viewHolder.mTvMainTitle;
        }
    }

}
