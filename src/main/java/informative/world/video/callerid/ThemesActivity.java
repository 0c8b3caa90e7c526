/*
 * Shows a grid of call-screen themes built from numbered drawable resources and saves the tapped
 * cell's position in preferences before closing. onCreate sets up the message handler, fonts,
 * header, ads and progress dialog, then starts GetThemesTask. That task decodes three bitmaps per
 * theme on a background thread into array_themes and posts message 0, so the handler attaches a
 * ThemesAdapter on the UI thread. The progress dialog is opened in onPreExecute and closed by both
 * the handler and onPostExecute. A home-key watcher started in LoadAd ends the process on home
 * press, and onDestroy stops it and keeps the interstitial from showing.
 */
package informative.world.video.callerid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import informative.world.video.callerid.adapter.ThemesAdapter;
import informative.world.video.callerid.classes.ThemesClass;

import java.util.ArrayList;

public class ThemesActivity extends Activity{

	/**
	 * Loaded from AppHelper.font_path in onCreate and applied to the header; being static, it
	 * holds the typeface of the most recently created instance.
	 */
	public static Typeface font_type;
	/**
	 * Filled only by GetThemesTask on the background thread and handed by reference to
	 * ThemesAdapter, so the grid shows exactly what this list holds.
	 */
	ArrayList<ThemesClass> array_themes = new ArrayList<ThemesClass>();
	ThemesAdapter themes_adapter;
	
	//Themes
	ThemesClass themes_data;
	GetThemesTask get_themes_task;
	private Handler data_handler;
	
	//Progress
	private CustomProgressDialog mCustomProgressDialog;
	
	GridView gridview;
	public static Typeface roboto_font_type;
	//Action bar
	TextView txt_app_header; 
	
	//Google admob
	AdView admob_banner_view_bottom;
	AdRequest interstial_adRequest;
	AdRequest banner_adRequest;
	InterstitialAd admob_interstitial;
	Boolean show_ad;
	HomeWatcher mHomeWatcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_themes);
		
		// Created on the main thread before the task starts, so doInBackground can post results to
		// the UI thread; message 0 means the list is ready, 99 only closes the progress dialog.
		// With an empty list the grid gets no adapter at all.
		data_handler = new Handler() {   
			public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0: {
                	
                	if(array_themes.size()>0){   
                		themes_adapter = new ThemesAdapter(ThemesActivity.this, R.layout.theme_grid_raw, array_themes);
                		gridview.setAdapter(themes_adapter);
                	}
                	dismissProgressBar();
					
                    break;
                }             
                case 99: {
                	dismissProgressBar();
                	break;
                } 
                }
            }
		};
		
		
		// Both typefaces must exist before setupActionbar, which applies font_type to the header.
		roboto_font_type = Typeface.createFromAsset(getAssets(), AppHelper.roboto_font_path);
		font_type = Typeface.createFromAsset(getAssets(), AppHelper.font_path);
		
		
		//Action bar
		setupActionbar();
		
		//Google Admob
		LoadAd();
		
		// Must exist before execute() because onPreExecute shows it immediately.
		mCustomProgressDialog = new CustomProgressDialog(this);
		
		// Looked up before the task starts so the handler's setAdapter call has a view to fill.
		gridview = (GridView)findViewById(R.id.gridview);
		
		get_themes_task = new GetThemesTask();
		get_themes_task.execute();
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				
				//Store theme no
				Preferences_Value.setThemeNo(Preferences_Value.theme_no_key, position, ThemesActivity.this);
				
				
				// Store theme position
				Preferences_Value.setThemePosition(Preferences_Value.theme_position_key, position, ThemesActivity.this);
				
				// Redraws the grid so the check image moves to the new cell before the activity
				// closes.
				themes_adapter.notifyDataSetChanged();
				
				finish();
				overridePendingTransition(
						R.anim.slide_in_left,
						R.anim.slide_out_right);
				
				
			}
		});
	}
	
	private void setupActionbar(){
		txt_app_header = (TextView)findViewById(R.id.themes_txt_header);
		txt_app_header.setTypeface(font_type);
		txt_app_header.setText("Choose Theme");
	}
		

	private void LoadAd() {
		
		// On a home press the task is moved back, the activity finished and the app's own process
		// killed, so nothing of the app stays running.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
				
			@Override
			public void onHomePressed() { 
					Log.e("Home::", "On Home Called...");
					
					moveTaskToBack(true);
		           	finish();
		           	int pid = android.os.Process.myPid();
		            android.os.Process.killProcess(pid); 
		            
		            
			}

			@Override
			public void onHomeLongPressed() {
			}
		});
		mHomeWatcher.startWatch();
		
		
		// Google admob
		show_ad = true;
		
		admob_banner_view_bottom = (AdView)findViewById(R.id.banner_ad);  
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view_bottom.loadAd(banner_adRequest);		
				
				//Google admob interstitial ad
				admob_interstitial = new InterstitialAd(ThemesActivity.this);
				admob_interstitial.setAdUnitId(AppHelper.admob_interstial_ad_unit);
				interstial_adRequest  = new AdRequest.Builder().build();
				admob_interstitial.loadAd(interstial_adRequest);   
				// The interstitial is shown as soon as it loads, with no user action needed.
				admob_interstitial.setAdListener(new AdListener(){
		        public void onAdLoaded() {
		        	Log.e("Ad mob", "Ad loading...");
		        	 
		            if (admob_interstitial!=null && show_ad == true) {
		            	admob_interstitial.show();
		                
		            }
		        }
		    	
		        public void onAdFailedToLoad(int errorCode) {
		        	Log.e("Ad mob", "Ad Failed to Load...");
		        }

		        public void onAdLeftApplication() {
		            super.onAdLeftApplication();
		            
		        }
		    });
	
	}
		

	/*Fetch All Themes Images*/
	public class GetThemesTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... param) {
			try {
				
				// Cleared first so running the task again does not append a second copy of every
				// theme.
				array_themes.clear();
				
				
				// Runs from 1 to AppHelper.total_theme inclusive; each drawable name is a prefix
				// plus the number, e.g. theme 3 uses the three prefixes followed by "3".
				for(int i=1;i<=AppHelper.total_theme;i++){
					
					//Bg image
					String bg_image_name = AppHelper.theme_bg_img_prefix+i;
					int bg_thumb_res_id = getResources().getIdentifier(bg_image_name, "drawable", getPackageName());
					Bitmap theme_bitmap = BitmapFactory.decodeResource(getResources(), bg_thumb_res_id);  
					
					//Receive btn image
					String receive_name = AppHelper.theme_receive_img_prefix+i;
					int receive_thumb_res_id = getResources().getIdentifier(receive_name, "drawable", getPackageName());
					Bitmap theme_receive_bitmap = BitmapFactory.decodeResource(getResources(), receive_thumb_res_id);  
					
					//End btn image
					String end_name = AppHelper.theme_end_img_prefix+i;
					int end_thumb_res_id = getResources().getIdentifier(end_name, "drawable", getPackageName());
					Bitmap theme_end_bitmap = BitmapFactory.decodeResource(getResources(), end_thumb_res_id);  
					
					themes_data = new ThemesClass();
					themes_data.theme_no = i;
					themes_data.theme_bg = theme_bitmap;
					themes_data.theme_receive_button = theme_receive_bitmap;
					themes_data.theme_end_button = theme_end_bitmap;
					
					array_themes.add(themes_data);
					
				}
							
				// Reached only if every theme decoded without an exception; otherwise no message
				// is sent and onPostExecute alone closes the dialog.
				data_handler.sendMessage(data_handler.obtainMessage(0));
				
			}
			
				
			catch (Exception e) {
				e.printStackTrace();
			}
			
				
			// The result is unused; onPostExecute closes the dialog whatever happened.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressBar();
		}
	}
	
	
	
	/*Show ProgressBar*/
	public void showProgressBar() {
		// Recreates the dialog if it was never built, so showing never fails on null.
		if(mCustomProgressDialog != null)
			mCustomProgressDialog.show("");
		else {
			mCustomProgressDialog = new CustomProgressDialog(ThemesActivity.this);
			mCustomProgressDialog.show("");
		}
	}

	/*Dismiss ProgressBar*/
	public void dismissProgressBar() {
		if(mCustomProgressDialog != null)
			mCustomProgressDialog.dismiss("");
	}
	
	
	@Override
	protected void onDestroy() {
		// Set before stopping the watcher so a pending interstitial cannot show over a destroyed
		// activity.
		show_ad = false;
		mHomeWatcher.stopWatch();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Plays the same slide transition used when a theme is picked.
		finish();
		overridePendingTransition(
				R.anim.slide_in_left,
				R.anim.slide_out_right);
	}
}
