/*
 * Presents rows of category widgets. Clicking a Vod1Content WidgetsBean2 fetches that category's
 * second-level list, decrypts and parses it, caches the decrypted text in Main_model.Second_Info
 * and opens NewSecondStarActivity. The constructor fixes a locale tag once, and that tag forms
 * part of the requested file name. A failure on the primary base URL leads to one retry on the old
 * base URL, and a failure there ends with a toast or a log code.
 */
package tv.row;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import cn.dolit.utils.common.Debuger;

import com.calvemex.android.model.Main_model;
import com.calvemex.android.model.Vod1Content;
import com.calvemex.android.newhome.NewSecondStarActivity;
import com.calvemex.android.newhome.model.ItemLeftDataBean;
import com.calvemex.android.newhome.model.SecondModelBean;
import com.yby.v10.chaoneng.R;

import logging.Logger;

import okhttp3.Call;
import okhttp3.Response;

import java.util.List;
import java.util.Locale;

import text.StringUtils;

import app.auth.AesUtil;
import helper.HashUtil;
import app.dns.AppConfig;
import app.http.HttpUtils;
import callback.RequestCallback;
import display.ScreenUtils;
import json.JsonHolder;
import presenter.BaseRowPresenter;

public class SecondLevelRowPresenter extends BaseRowPresenter {
	
	public Context context;
	public Locale locale;
	/**
	 * Holds a language_country pair from the supported list, a language-rCountry form for two
	 * Indian locales, or "en".
	 */
	public String localeTag;
	public SecondLevelRowPresenter(Context context) {
        this.context = context;
		// API 24 and later read the first entry of the configured locale list; older versions read
		// the single locale field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = context.getResources().getConfiguration().getLocales().get(0);
			localeTag = locale.getLanguage() + "_" + locale.getCountry();
		}else{
			locale = context.getResources().getConfiguration().locale;
			localeTag = locale.getLanguage() + "_" + locale.getCountry();
		}
		// For example, zh_CN stays "zh_CN", ta_IN becomes "ta-rIN" and fr_FR falls back to "en".
		switch (localeTag){
			case "zh_CN":
			case "zh_TW":
			case "ko_KR":
			case "ja_JP":
			case "th_TH":
			case "vi_VN":
			case "in_ID":
			case "hi_IN":
			case "zh_HK":
			case "ms_MY":
			case "fil_PH":
				break;
			case "ta_IN":
			case "te_IN":
				localeTag = locale.getLanguage() + "-r" + locale.getCountry();
				break;
			default:
				localeTag = "en";
				break;
		}

		Debuger.printfError("当前系统语言 ---- " + localeTag);
    }
		public final void loadSecondLevel(int sid, String secondLevName, boolean oldUrl) {
			// With filePrefix "p", sid 12 and tag "en" this gives "p_12_en.txt". The same name is
			// used as the request tag, so HttpUtils.cancelTag(fileName) can cancel the request.
			String fileName = new StringBuffer().append(AppConfig.filePrefix).append("_").append(sid).append("_").append(localeTag).append(".txt").toString();

			String secondLevelUrl = AppConfig.baseUrl + fileName;
			// Only the base changes on the retry; the file name stays the same.
			if (oldUrl) {
				secondLevelUrl = AppConfig.oldBaseUrl + fileName;
			}
			AppConfig.log("step: second left url " + secondLevelUrl);
			// A URL that fails isHttpUrl ends the load silently, with no retry.
			if (!AppConfig.isHttpUrl(secondLevelUrl))
				return;
			HttpUtils.getRequest(secondLevelUrl).tag(fileName).execute(new RequestCallback() {
				@Override
				public void onSuccess(String response, Call call, Response rawResponse) {
					try {
						// An empty response does nothing at all: no retry and no message.
						if (!StringUtils.isEmpty(response)) {
							// The AES key is characters 8 to 23 of the keySeed digest, 16
							// characters in all.
							String httpResult = AesUtil.decryptAes(response, HashUtil.digest(AppConfig.keySeed).substring(8, 24));
							AppConfig.log("step: second left ok " + httpResult);

							// Gson parses the decrypted text into SecondModelBean.DataBean. A
							// decrypt or parse exception goes to the catch below.
							List<ItemLeftDataBean> secondleftdata = ((SecondModelBean.DataBean) JsonHolder.get().fromJson(httpResult, new com.google.gson.reflect.TypeToken<SecondModelBean.DataBean>() {
							}.getType())).getList();
							// A null or empty list returns without caching, without opening the
							// screen and without retrying.
							if (secondleftdata == null || secondleftdata.size() == 0) return;
							// Cached, keyed by sid, only after the list is known to be non-empty.
							Main_model.Second_Info.put(sid, httpResult);
							Intent intent = new Intent(context, NewSecondStarActivity.class);
							intent.putExtra("classId", sid);
							intent.putExtra("levName", "");
							intent.putExtra("secondLevName", secondLevName);
							context.startActivity(intent);
						}
					} catch (Exception e) {
						// Each click makes at most two requests: the first failure (oldUrl false)
						// retries on the old base, and a failure there shows the toast "CODE:005".
						if (oldUrl) {
							AppConfig.log("step: second left Exception " + e.getMessage());
							Toast.makeText(context, "CODE:005", Toast.LENGTH_SHORT).show();
						} else
							loadSecondLevel(sid, secondLevName, true);
					}
				}

				@Override
				public void onError(Call call, Response response, Exception e) {
					super.onError(call, response, e);
					// Network errors follow the same one-retry rule, but the final failure only
					// logs "CODE:004" with no toast.
					if (oldUrl) {
						AppConfig.log("step: second left onError " + (e == null ? "null." : e.getMessage()));
						Logger.log("CODE:004");
					} else
						loadSecondLevel(sid, secondLevName, true);
				}
			});
		}
    @SuppressLint("RestrictedApi")
    @Override
	public void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;
        vh.getGridView().setHorizontalSpacing(ScreenUtils.DP2Px(vh.getGridView().getContext(), 24.0F));
        vh.getGridView().setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM);
        TextView headerTv = vh.getHeaderViewHolder().view.findViewById(R.id.row_header);
        headerTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.DP2Px(headerTv.getContext(),15.0F));
        headerTv.setTextColor(headerTv.getContext().getResources().getColor(R.color.white));
        headerTv.setPadding(0,0,0,20);
        setOnItemViewClickedListener(new BaseOnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                        RowPresenter.ViewHolder rowViewHolder, Object row) {
                // Only WidgetsBean2 items start a load, and every load begins on the primary URL.
                if (item instanceof Vod1Content.DataBean.WidgetsBean2){
                    Vod1Content.DataBean.WidgetsBean2 data = (Vod1Content.DataBean.WidgetsBean2) item;
					loadSecondLevel(data.getClassId(), data.getName(), false);
                }
            }
        });
    }

}
