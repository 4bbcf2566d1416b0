package com.Garbemex.TasbeehCounter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.Garbemex.database.PromotedApps;
import com.Garbemex.database.ServiceHandler;
import com.Garbemex.database.SqliteHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Splash Activity which loads promoted apps and starts the first activity 
 *
 */
public class SplashActivity extends Activity implements View.OnClickListener {

	private View touchtoplay;
	private Button rateus_btn, moreApp_btn, fblike_btn;
	private Handler mHandler;

	private SqliteHelper db;
	private ArrayList<PromotedApps> promoted_apps_list;
	private ServiceHandler service_handler;
	private ProgressDialog pDialog;

	private static String urlsetting = "http://promo.example/admin/our_other_apps/our_other_apps_process.php?action=Ads2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		// initialize handler
		mHandler = new Handler();
		// After 4000 ms this opens CounterActivity and finishes the splash, whether or not the
		// promoted apps have finished loading.
		mHandler.postDelayed(new Runnable() {
		
			@Override
			public void run() {

				Intent movetoCounter = new Intent(SplashActivity.this,
						CounterActivity.class);
				startActivity(movetoCounter);
				finish();

			}
		}, 4000);
		// give some initial values
		db = new SqliteHelper(this);
		promoted_apps_list = new ArrayList<PromotedApps>();
		service_handler = new ServiceHandler(this);

		// Link IDS
		touchtoplay = findViewById(R.id.touchtoplay);
		rateus_btn = (Button) findViewById(R.id.splash_ratus);
		moreApp_btn = (Button) findViewById(R.id.splash_moreapp);
		fblike_btn = (Button) findViewById(R.id.splash_fb);

		// Listners of buttons
		touchtoplay.setOnClickListener(this);
		rateus_btn.setOnClickListener(this);
		moreApp_btn.setOnClickListener(this);
		fblike_btn.setOnClickListener(this);

		// call AsyncTask to load splash promoted apps from server
		new Loading_promoted_Apps().execute();
	}

	@Override
	protected void onDestroy() {
		// the fetch may outlast the screen, so its progress dialog goes with it
		if (pDialog.isShowing())
			pDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		mHandler.removeCallbacks(changeAct);
		if(v==touchtoplay)
		{
			// Disabled after the first tap so that repeated taps open the page only once.
			touchtoplay.setClickable(false);
			Intent browserIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/examplepage"));
			startActivity(browserIntent);
		}
		else if(v==rateus_btn)
		{
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getPackageName())));
		}
		else if(v==moreApp_btn)
		{
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:\"Sample+Studio\"")));
		}
		else if(v==fblike_btn)
		{
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/examplepage")));
		}
	}


	
	
	/**
	 * Fetches the promoted apps list in the background, then replaces the stored table on the UI
	 * thread.
	 */
	private class Loading_promoted_Apps extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Not cancelable, so it stays on screen until onPostExecute or onDestroy dismisses it.
			pDialog = new ProgressDialog(SplashActivity.this);
			pDialog.setMessage("Logging in Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			System.out.println("in background");
			// Any exception, whether from the network, the JSON or a missing key, ends parsing
			// without a message, and the list is dropped so that the stored one is kept.
			try {
				System.out.println("url is in background=" + urlsetting);
				String json_string = service_handler.makeServiceCall(
						urlsetting, 1);
				System.out.println("json string in thread=" + json_string);
				JSONArray jsonArray = new JSONArray(json_string);
				System.out.println("json array size=" + jsonArray.length());

				// Every object needs all seven keys, because getInt or getString throws on a
				// missing one.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonobject = jsonArray.getJSONObject(i);
					PromotedApps promoted_apps = new PromotedApps();
					promoted_apps.setId(jsonobject.getInt("Id"));
					promoted_apps.setApp_name(jsonobject.getString("App_Name"));
					promoted_apps.setPacakge_name(jsonobject
							.getString("App_Package_Name"));
					promoted_apps.setImage_path(jsonobject
							.getString("App_Image"));
					promoted_apps.setApp_priority(jsonobject
							.getInt("App_Priority"));
					promoted_apps.setApp_type(jsonobject.getString("App_Type"));
					promoted_apps.setMore_apps_link(jsonobject
							.getString("More_Apps_Link"));

					promoted_apps_list.add(promoted_apps);

				}
			} catch (Exception e) {
				promoted_apps_list = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (pDialog.isShowing())
				pDialog.dismiss();

			// Delete comes before insert because id is the primary key and insertOrThrow fails on
			// an id already stored. If the fetch failed, the table stays as it was.
			if (promoted_apps_list != null) {
				db.delete_all_promoted_apps();
				db.addPromotedAppsData(promoted_apps_list);
			}
		}

	}
	
	
	/**
	 * Does the same as the delayed task posted in onCreate.
	 */
	private Runnable changeAct = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent(SplashActivity.this,
					CounterActivity.class);
			startActivity(intent);
			finish();

		}
	};

}
