/*
 * Runs an on-screen search page: a letter grid (Latin or bopomofo with digits) and back, space and
 * clear keys build a query in an EditText, and the OK button or a "keyword" intent extra starts a
 * search. requestSearch posts the query through HttpHelper, and its callbacks report back through
 * mHandler, which hides the loader and passes the response body to parseResult. parseResult reads
 * the JSON with Gson, appends the programs to the shared beans list behind the result grid and
 * updates a "position/total" indicator. Moving the selection near the end of a full page raises
 * page and requests the next one, with the requesting flag keeping requests from overlapping.
 * Choosing a result starts the player activity with a VodProgram built from it.
 */
package com.calvemex.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dolit.utils.common.Debuger;

import com.ev.player.model.VodProgram;
import com.calvemex.android.model.SearchResModel_Speech;
import com.calvemex.android.model.SearchResModel_Speech.ResProgram;
import com.calvemex.android.player.BaseVideoViewActivity;
import com.yby.v10.chaoneng.R;

import app.dns.AppConfig;
import app.dns.HttpHelper;

import adapter.LetterGridAdapter;
import adapter.ResultGridAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

/**
 * The activity is also its own click listener, but only for the OK button (ll_ok); the key buttons
 * use the separate clickListener field.
 */
public class SearchActivity extends Activity implements View.OnClickListener{
	
	private InputMethodManager im;
	private EditText inputText;
	private GridView results;
	private GridView searchLetter;
	private Context context;
	private String hintText = "";
	private LinearLayout backLL;
	private LinearLayout spaceLL;
	private LinearLayout clearLL;
	private ImageView loadingIv;
	private ImageView backIv;
	private ImageView spaceIv;
	private ImageView clearIv;

	/**
	 * True while a search request is pending, so ResultSelectedListener does not start another
	 * page load; the empty-input path, the failure callback and the handler's success case set it
	 * back to false.
	 */
	private boolean requesting;
	private TextView backTxt;
	private TextView spaceTxt;
	private TextView clearTxt;
	private TextView pageTxt;
	private LinearLayout resultsNullLayout;

	
	private final int limit = 24;
	private final int numColumns = 4;
	/**
	 * Backing list handed to ResultGridAdapter in setupAdapters; parseResult changes it in place,
	 * so the reference must stay the same for the adapter to see new rows after
	 * notifyDataSetChanged.
	 */
	private List<ResProgram> beans = new ArrayList<ResProgram>();
	/**
	 * Number of loaded results shown after the slash in the page indicator; parseResult sets it
	 * from beans.size().
	 */
	private int resultCount = 0;
	private String requestTag;
	private ResultGridAdapter resultsAdapter;
	/**
	 * Parallel lists: letterList holds what the grid shows, and the entry at the same position in
	 * pinyinLetterList supplies the character that is typed.
	 */
	private List<String> letterList;
	private List<String> pinyinLetterList;
	private LetterGridAdapter letterAdapter;
	/**
	 * Last selected result position, kept so the grid can go back to it after a further page has
	 * loaded and refreshed it.
	 */
	private int selectedItemPos = 0;
	private String country = "US";
	/**
	 * Chooses between the Latin and bopomofo letter sets; toggled by the MENU key in onKeyDown.
	 */
	private boolean isChineseTag = false;
	/**
	 * Page number sent with each request, starting at 1; parseResult treats page 1 as a new search
	 * and clears earlier results. pageSize is also what the paging check divides by.
	 */
	private int page = 1;
	private int pageSize = 100;
	private TextView demoTxt;
	/**
	 * Read from the "id" intent extra in setupAdapters and sent as the border parameter; 0 leaves
	 * that parameter out.
	 */
	private int id;
	private int listBorder = R.drawable.boader_white;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000:
				requesting = false;
				try {
					String strMsg = (String) msg.obj;
					loadingIv.setVisibility(View.GONE);
					parseResult(strMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2001:
				loadingIv.setVisibility(View.GONE);
				break;
			// Cases 8, 9 and 6 come from onFailure's message matching and only show a short code
			// toast; onFailure then sends 2001 in every case, so the loader is hidden even when no
			// toast matches.
			case 8:
				Toast.makeText(SearchActivity.this, "Code:3002", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(SearchActivity.this, "Code:3003", Toast.LENGTH_SHORT).show();
				break;
			case 9:
				Toast.makeText(SearchActivity.this, "Code:3004", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(SearchActivity.this, "Code:3005", Toast.LENGTH_SHORT).show();
				break;
			// Sent by the MENU key in packages that have no built-in letter-set toggle; it opens
			// the system input method picker.
			case 777:
				try{
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			// Sent after loadLetters has replaced letterList with a new list, so the adapter must
			// be given that new list before it redraws.
			case 666:
				letterAdapter.setData(letterList);
				letterAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	/**
	 * Builds a comma-separated body, e.g. data "abc", page "1", size "100", border 5 gives
	 * "data=abc,page=1,size=100,border=5".
	 */
	private String buildRequestParams(String data, String page, String size, int border){
		Debuger.printfError("border", "" + border);
		StringBuffer params = new StringBuffer();
		params.append("data=");
		params.append(data);
		params.append(",page=");
		params.append(page);
		params.append(",size=");
		params.append(size);
		// A border of 0, the default when the intent has no "id" extra, leaves the border part
		// out: "data=abc,page=1,size=100".
		if(border != 0){
			params.append(",border=");
			params.append(border);
		}

		return params.toString();
		
	}

	/**
	 * Sends the current input as a search for the current page; the caller sets page first (1 for
	 * a new search, one higher for paging), and the answer arrives later through mHandler.
	 */
	private void requestSearch(){
		final String searchValue = inputText.getText().toString();
		if(TextUtils.isEmpty(searchValue)){
			requesting = false;
			return;
		}
		
		// drop a trailing full stop left by voice input
		int index = searchValue.length();
		// The empty check above guarantees length is at least 1, so index - 1 is a valid start;
		// e.g. "abc。" becomes "abc".
		String lastString = searchValue.substring(index - 1, index);
		final String tempSearch;
		if("。".contains(lastString)){
			tempSearch = searchValue.substring(0, index - 1);
		}else{
			tempSearch = searchValue;
		}
		
		loadingIv.setVisibility(View.VISIBLE);
		
		// A new millisecond timestamp for each request, passed to HttpHelper as the request's tag.
		requestTag = String.valueOf(System.currentTimeMillis());
		String params = buildRequestParams(tempSearch, String.valueOf(page), String.valueOf(pageSize), id);
		HttpHelper.doPost(AppConfig.searchUrl, params, requestTag, false, new HttpHelper.ResponseCallback() {

			@Override
			public void onFailure(String msg) {
				requesting = false;
				// A failed next page is asked for again on the next scroll, so page goes back.
				if(page > 1) page--;
				if(msg!=null && !TextUtils.isEmpty(msg) && msg.contains("time out")){
					mHandler.sendEmptyMessage(8);
				}else if(msg!=null && !TextUtils.isEmpty(msg) && msg.contains("Code:2004")){
					mHandler.sendEmptyMessage(9);
				}else if(msg!=null && !TextUtils.isEmpty(msg) && msg.contains("Code:2003")){
					mHandler.sendEmptyMessage(6);
				}
				// Sent after any matching toast message, so the loading image is hidden on every
				// failure.
				mHandler.sendEmptyMessage(2001);
			}

			@Override
			public void onSuccess(String msg) {
				Debuger.printfError("strMsg", msg);
				// The body is not parsed here; it goes to mHandler as message 2000 and parseResult
				// runs from handleMessage.
				Message message = mHandler.obtainMessage();
				message.what = 2000;
				message.obj = msg;
				mHandler.sendMessage(message);
			}
		});
		
		// Set after the request is handed to HttpHelper; ResultSelectedListener also sets it
		// before calling in, so a second page load cannot start during that call.
		requesting = true;
		
	}
	
	/**
	 * Handles the back, space and clear keys; each first calls clearHint so the hint text is never
	 * edited as if it were input.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.linear_back:
				clearHint();
				int index = inputText.length();
				// With an empty field there is nothing to delete, and delete(-1, 0) would be out
				// of range.
				if(index < 1) return;
				inputText.getText().delete(index - 1, index);
				break;
			case R.id.linear_space:
				clearHint();
				inputText.append(" ");
				break;
			case R.id.linear_clear:
				clearHint();
				inputText.setText("");
				break;
			}
		}
	};
	
	private void setupAdapters(){
		// Read here, and onCreate calls this before any keyword search, so the first request
		// already carries the border value.
		id = getIntent().getIntExtra("id", 0);
		letterAdapter = new LetterGridAdapter(context, letterList);
		searchLetter.setAdapter(letterAdapter);
		// Focus starts on the first letter of the letter grid.
		searchLetter.requestFocus();
		searchLetter.setSelection(0);
		// The adapter keeps the beans list and listBorder; later results reach it only through
		// changes to beans.
		resultsAdapter = new ResultGridAdapter(SearchActivity.this, beans,listBorder);
		results.setAdapter(resultsAdapter);
		
	}
	
	private AdapterView.OnItemClickListener letterClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The hint is cleared before appending, so the first letter replaces the hint instead
			// of being added to it.
			clearHint();
			if(pinyinLetterList!=null && pinyinLetterList.size()>0){
				try{
					// Only the first character of the mapped entry is typed, e.g. "ㄓ" at position
					// 14 maps to "ZH" and appends "Z"; the catch ignores a position with no
					// matching entry.
					inputText.append(pinyinLetterList.get(position).charAt(0)+"");
				}catch(Exception e){ }
			}
			
		}
		
	};
	
	/**
	 * Rebuilds both letter lists as new objects, so an adapter still holding the old list shows
	 * the old letters until it gets the new one (message 666).
	 */
	private void loadLetters(boolean isChinese){
		letterList = new ArrayList<String>();
		pinyinLetterList = new ArrayList<String>();
		if(isChinese){
			letterList.add("ㄅ");
			letterList.add("ㄆ");
			letterList.add("ㄇ");
			letterList.add("ㄈ");
			letterList.add("ㄉ");
			letterList.add("ㄊ");
			letterList.add("ㄋ");
			letterList.add("ㄌ");
			letterList.add("ㄍ");
			letterList.add("ㄎ");
			letterList.add("ㄏ");
			letterList.add("ㄐ");
			letterList.add("ㄑ");
			letterList.add("ㄒ");
			letterList.add("ㄓ");
			letterList.add("ㄔ");
			letterList.add("ㄕ");
			letterList.add("ㄖ");
			letterList.add("ㄗ");
			letterList.add("ㄘ");
			letterList.add("ㄙ");
			letterList.add("ㄧ");
			letterList.add("ㄨ");
			letterList.add("ㄩ");
			letterList.add("ㄚ");
			letterList.add("ㄛ");
			letterList.add("ㄜ");
			letterList.add("ㄝ");
			letterList.add("ㄞ");
			letterList.add("ㄟ");
			letterList.add("ㄠ");
			letterList.add("ㄡ");
			letterList.add("ㄢ");
			letterList.add("ㄣ");
			letterList.add("ㄤ");
			letterList.add("ㄥ");
			letterList.add("ㄦ");
			letterList.add("0");
			letterList.add("1");
			letterList.add("2");
			letterList.add("3");
			letterList.add("4");
			letterList.add("5");
			letterList.add("6");
			letterList.add("7");
			letterList.add("8");
			letterList.add("9");
			
			// Each entry matches the bopomofo symbol at the same position above; both lists have
			// 47 entries, the last ten being the digits 0 to 9.
			pinyinLetterList.add("B");
			pinyinLetterList.add("P");
			pinyinLetterList.add("M");
			pinyinLetterList.add("F");
			pinyinLetterList.add("D");
			pinyinLetterList.add("T");
			pinyinLetterList.add("N");
			pinyinLetterList.add("L");
			pinyinLetterList.add("G");
			pinyinLetterList.add("K");
			pinyinLetterList.add("H");
			pinyinLetterList.add("J");
			pinyinLetterList.add("Q");
			pinyinLetterList.add("X");
			pinyinLetterList.add("ZH");
			pinyinLetterList.add("CH");
			pinyinLetterList.add("SH");
			pinyinLetterList.add("R");
			pinyinLetterList.add("Z");
			pinyinLetterList.add("C");
			pinyinLetterList.add("S");
			pinyinLetterList.add("Y");
			pinyinLetterList.add("W");
			pinyinLetterList.add("Y");
			pinyinLetterList.add("A");
			pinyinLetterList.add("O");
			pinyinLetterList.add("E");
			pinyinLetterList.add("E");
			pinyinLetterList.add("AI");
			pinyinLetterList.add("EI");
			pinyinLetterList.add("AO");
			pinyinLetterList.add("OU");
			pinyinLetterList.add("AN");
			pinyinLetterList.add("EN");
			pinyinLetterList.add("ANG");
			pinyinLetterList.add("NG");
			pinyinLetterList.add("ER");
			pinyinLetterList.add("0");
			pinyinLetterList.add("1");
			pinyinLetterList.add("2");
			pinyinLetterList.add("3");
			pinyinLetterList.add("4");
			pinyinLetterList.add("5");
			pinyinLetterList.add("6");
			pinyinLetterList.add("7");
			pinyinLetterList.add("8");
			pinyinLetterList.add("9");
		}else{
			letterList.add("A");
			letterList.add("B");
			letterList.add("C");
			letterList.add("D");
			letterList.add("E");
			letterList.add("F");
			letterList.add("G");
			letterList.add("H");
			letterList.add("I");
			letterList.add("J");
			letterList.add("K");
			letterList.add("L");
			letterList.add("M");
			letterList.add("N");
			letterList.add("O");
			letterList.add("P");
			letterList.add("Q");
			letterList.add("R");
			letterList.add("S");
			letterList.add("T");
			letterList.add("U");
			letterList.add("V");
			letterList.add("W");
			letterList.add("X");
			letterList.add("Y");
			letterList.add("Z");
			letterList.add("0");
			letterList.add("1");
			letterList.add("2");
			letterList.add("3");
			letterList.add("4");
			letterList.add("5");
			letterList.add("6");
			letterList.add("7");
			letterList.add("8");
			letterList.add("9");
			
			// In Latin mode both fields point to the same list, so a letter types itself.
			pinyinLetterList = letterList;
		}
	}
	
	private void initViews(){
		loadingIv = findViewById(R.id.loading);
		// The cast requires the loading view's background to be an AnimationDrawable; it keeps
		// running and the view is only shown or hidden.
		AnimationDrawable loadingDrawable = (AnimationDrawable) loadingIv.getBackground();
		loadingDrawable.start();
		
		inputText = findViewById(R.id.enter_txt);
		inputText.addTextChangedListener(textWatcher);
		// Gaining focus and clicking both make the field focusable, clear the hint and ask for the
		// soft keyboard, so a remote and a touch screen act the same.
		inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					v.setFocusable(true);
					v.setFocusableInTouchMode(true);
					v.requestFocus();
					clearHint();
					im = (InputMethodManager) SearchActivity.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
					im.showSoftInput(v, 0);
				}
			}
		});
		inputText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				clearHint();
				im = (InputMethodManager) SearchActivity.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.showSoftInput(v, 0);
			}
		});
		
		backLL = findViewById(R.id.linear_back);
		spaceLL = findViewById(R.id.linear_space);
		clearLL = findViewById(R.id.linear_clear);
		backLL.setOnClickListener(clickListener);
		spaceLL.setOnClickListener(clickListener);
		clearLL.setOnClickListener(clickListener);
		
		backIv = findViewById(R.id.image_back);
		spaceIv = findViewById(R.id.image_space);
		clearIv = findViewById(R.id.image_clear);
		
		backTxt = findViewById(R.id.txt_back);
		spaceTxt = findViewById(R.id.txt_space);
		clearTxt = findViewById(R.id.txt_clear);
		
		searchLetter = findViewById(R.id.letter_grid);
		searchLetter.setOnItemClickListener(letterClickListener);
		
		pageTxt = findViewById(R.id.tv_page);
		results = findViewById(R.id.search_grid);
		results.setNumColumns(numColumns);
		results.setOnKeyListener(new SelectionKeyListener());
		results.setOnItemClickListener(new ResultItemClickListener());
		results.setOnItemSelectedListener(new ResultSelectedListener());
		resultsNullLayout = findViewById(R.id.search_nullres);

		// demoTxt must already be found, which onCreate does before this call; "ZTJ" is the
		// Latin-mode label that onKeyDown switches.
		demoTxt.setText("ZTJ");
		LinearLayout llParent = findViewById(R.id.ll_ok);
		llParent.setOnClickListener(this);
		String packageName = this.getPackageName();
    	// The package name picks one of three colour sets for the OK button, letter selector, key
    	// backgrounds and menu text.
    	if(packageName.equals("com.yby.v6.indonesia")){
			llParent.setBackgroundResource(R.drawable.search_select_blue_bg);
			searchLetter.setSelector(R.drawable.grid_item_blue_letter);
			backLL.setBackgroundResource(R.drawable.selector_tag_blue);
			spaceLL.setBackgroundResource(R.drawable.selector_tag_blue);
			clearLL.setBackgroundResource(R.drawable.selector_tag_blue);
			results.setSelector(R.drawable.bg_program_blue);
			TextView tv = findViewById(R.id.menutxt);
			tv.setTextColor(getResources().getColor(R.color.color_378EEF));
			results.setSelector(R.drawable.transport);
		}else if(packageName.equals("com.yby.v6.star") || packageName.equals("com.yby.v10.shark")){
			llParent.setBackgroundResource(R.drawable.search_select_orange_bg);
			searchLetter.setSelector(R.drawable.grid_item_orange_letter);
			backLL.setBackgroundResource(R.drawable.selector_tag_orange);
			spaceLL.setBackgroundResource(R.drawable.selector_tag_orange);
			clearLL.setBackgroundResource(R.drawable.selector_tag_orange);
			results.setSelector(R.drawable.bg_program_orange);
			TextView tv = findViewById(R.id.menutxt);
			tv.setTextColor(getResources().getColor(R.color.color_ee7337));
			results.setSelector(R.drawable.transport);
		}else{
			llParent.setBackgroundResource(R.drawable.search_select_bg);
			searchLetter.setSelector(R.drawable.grid_item_letter);
			backLL.setBackgroundResource(R.drawable.selector_tag);
			spaceLL.setBackgroundResource(R.drawable.selector_tag);
			clearLL.setBackgroundResource(R.drawable.selector_tag);
			results.setSelector(R.drawable.transport);
		}
	}
	
	/**
	 * Treats input equal to the hint string as "no input yet": it empties the field and makes the
	 * text white before the first real edit.
	 */
	private void clearHint(){
		if(inputText.getText().toString().equals(hintText)){
			inputText.setText("");
			inputText.setTextColor(Color.parseColor("#ffffff"));
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// When the text has two or more full-width full stops, only what follows the first one
			// is kept, e.g. "abc。def。" becomes "def。".
			if(TextUtils.isEmpty(s)) return;
			String newStr = s.toString();
			if(newStr.contains("。")){
				int lastIndex = newStr.lastIndexOf("。");
				int firstIndex = newStr.indexOf("。");
				if(lastIndex != firstIndex){
					// The watcher is removed while setText runs so the change does not call
					// afterTextChanged again, then added back; the cursor is moved to the end.
					inputText.removeTextChangedListener(textWatcher);
					inputText.setText(newStr.substring(firstIndex+1));
					inputText.setSelection(inputText.length());
					inputText.addTextChangedListener(textWatcher);
				}
				
			}
			
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_ok:
			// A new search always starts at page 1, so parseResult replaces the old results.
			page = 1;
			requestSearch();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		country = Locale.getDefault().getCountry();
		System.out.println("locale = " + country);
		setContentView(R.layout.activity_search);

		// Order matters: context and hintText are used by the listeners, demoTxt by initViews, the
		// letter lists by setupAdapters, and a keyword search needs inputText and the adapters.
		context = this;
		hintText = getResources().getString(R.string.search_txt);
		demoTxt = findViewById(R.id.demo_txt);
		loadLetters(isChineseTag);
		initViews();
		setupAdapters();
		// A "keyword" extra fills the field and searches at once, with page still 1.
		String keyword = getIntent().getStringExtra("keyword");
		if(!TextUtils.isEmpty(keyword)){
			inputText.setText(keyword);
			requestSearch();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the three listed packages MENU switches between Latin and bopomofo letters and
		// updates the demo label; in others it opens the input method picker.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			if(getApplicationContext().getPackageName().equals("com.yby.v10.shark")
				|| getApplicationContext().getPackageName().equals("com.yby.v10.chaoneng")
				|| getApplicationContext().getPackageName().equals("com.yby.v10.mercury.tv")){
				if(isChineseTag){
					isChineseTag = false;
					demoTxt.setText("ZTJ");
				}else{
					isChineseTag = true;
					demoTxt.setText("ㄗㄊㄐ");
				}
				loadLetters(isChineseTag);
				mHandler.sendEmptyMessage(666);
			}else{
				mHandler.sendEmptyMessage(777);
			}
			// The event still goes on to the default handling after the toggle or picker message.
			return super.onKeyDown(keyCode, event);
			
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Builds an intent for a speech service package and action, with a bundle whose
		// "asr.behavior.activity" value is the app's package name followed by "/VodActivity", and
		// logs that value.
		Intent voiceIntent = new Intent();
		voiceIntent.setPackage("com.android.sharjeck.aispeech");
		voiceIntent.setAction("com.peasun.aispeech.action.start");
		Bundle bundle = new Bundle();
		bundle.putString("asr.behavior.activity", AppConfig.DeviceInfo.packageName+"/VodActivity");
		voiceIntent.putExtras(bundle);
	    Log.e("AAAA",AppConfig.DeviceInfo.packageName+ "/VodActivity");

	}

	private class ResultItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked position indexes beans directly; id and type are turned into strings for
			// the VodProgram, and "isAuto" is sent as "0".
			Intent intent = new Intent(context, BaseVideoViewActivity.class);
			intent.putExtra("isAuto", "0");
			ResProgram bean  = beans.get(position);
			intent.putExtra("intent_param1", new VodProgram(""+bean.getId(),bean.getName(),bean.getImage(),""+bean.getType(),bean.getLink()));
			context.startActivity(intent);
			
		}
	}
	
	private class ResultSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The indicator follows the selection, e.g. position 0 of 24 shows "1/24".
			updatePageIndicator(position, resultCount);
			
			resultsAdapter.setSelectedPosition(position);
			// load the next page when the selection nears the end of a full page
			if(position >= beans.size() - numColumns){
				// A next page is asked for only when beans holds an exact multiple of pageSize,
				// e.g. 100 rows with the selection at 96 or later loads page 2, while 73 rows mean
				// the last page has arrived.
				if(!requesting && beans.size()%pageSize == 0){
					requesting = true;
					page++;
					requestSearch();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	private class SelectionKeyListener implements View.OnKeyListener{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Saves the grid's selection on every key event so parseResult can restore it after a
			// further page loads.
			selectedItemPos = results.getSelectedItemPosition();
			return false;
		}
	}
	/**
	 * Handles a response body from mHandler: a non-null result with code 0 and at least one item
	 * is added to beans; anything else goes to the branch below.
	 */
	private void parseResult(String result){
		SearchResModel_Speech rm = new Gson().fromJson(result,
				new TypeToken<SearchResModel_Speech>() {
				}.getType());

		// A failed or empty response for a later page leaves the loaded results as they are; for
		// page 1 (a new search) it clears them. The empty-result view is shown when nothing is left.
		if (rm != null && rm.getCode() == 0 && rm.getData() != null
				&& rm.getData().size() > 0) {
			// Page 1 is a new search, so old rows and the saved selection are reset before adding.
			if (page == 1) {
				beans.clear();
				selectedItemPos = 0;
			}
			for (int i = 0; i < rm.getData().size(); i++) {
				beans.add(rm.getData().get(i));
			}
			if (beans == null || beans.size() == 0) {
				resultsNullLayout.setVisibility(View.VISIBLE);
				results.setVisibility(View.GONE);
			} else {
				resultsNullLayout.setVisibility(View.GONE);
				results.setVisibility(View.VISIBLE);
			}
			resultCount = beans.size();
			resultsAdapter.notifyDataSetChanged();
			// After a further page loads, focus and the saved selection are restored 300 ms later,
			// once the refreshed grid has had time to lay out.
			if(page>1){
				resultsNullLayout.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						results.requestFocus();
						results.setSelection(selectedItemPos);
						
					}
				}, 300);
			}
			// On page 1 selectedItemPos is 0, so a first load of 24 rows shows "1/24".
			updatePageIndicator(selectedItemPos, resultCount);

		}else{
			if (page == 1) {
				beans.clear();
				resultsAdapter.notifyDataSetChanged();
				pageTxt.setText("");
			}
			if (beans == null || beans.size() == 0) {
				resultsNullLayout.setVisibility(View.VISIBLE);
				results.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows a 1-based position over the total, e.g. position 5 of 100 gives "6/100".
	 */
	private void updatePageIndicator(int position, int total){
		pageTxt.setText(((position+1) + "/" + total));
	}
	
}
