/*
 * Runs a tap counter screen. Each press of the count button raises a static count; when a positive
 * limit is set, the count stops at that limit and every further press plays a sound and vibrates.
 * Count and limit are static fields, so they outlive a recreated activity, and onResume rebinds
 * views and listeners and reshows both values. Named snapshots of count and limit are saved to and
 * restored from a private preferences file under indexed keys, through dialogs whose list adapter
 * is rebuilt after each removal. On back press a stored setting and an in-memory flag choose
 * between a rate dialog and an exit dialog, which shows a promoted app picked at random from a
 * local database and downloaded in the background.
 */
package com.Garbemex.TasbeehCounter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garbemex.database.PromotedApps;
import com.Garbemex.database.SqliteHelper;
import com.Garbemex.ratesessions.AppSetting;
import com.Garbemex.ratesessions.SettingDataManger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

/**
 * Handles every click itself in onClick, which compares the clicked view by identity against the
 * view fields filled by AcessViews.
 */
public class CounterActivity extends Activity implements View.OnClickListener {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    // Ads
    private InterstitialAd interstitialAd;
    /**
     * Set to "show" by any button of the rate dialog, so later back presses in this instance go
     * straight to the exit dialog; a new instance starts with the other value again.
     */
    private String showexitdialogstring = "abc";
    /**
     * Static, so the count outlives this activity instance and is reshown by AcessViews on each
     * resume; only ResetCounter, a press of the count button or loading a saved counter changes
     * it.
     */
    private static int counter_incr = 0;
    /**
     * Zero means no limit; any positive value caps couterIncrease. Also static, and set from the
     * limit dialog or from a loaded counter.
     */
    private static int counter_limit = 0;

    /**
     * Created in LoadImage.onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * Loaded once in onCreate; its show-dialog value picks between the rate and exit dialogs on
     * back press, and both dialogs write it back through datamanager.
     */
    private AppSetting appsetting;
    private SettingDataManger datamanager;
    /**
     * Matched without regard to case against the stored setting in onBackPressed to go straight to
     * the exit dialog.
     */
    private String notshowDilogString = "DontShow";
    // TextView
    private TextView counterLimit_text;
    private TextView counter_count_text;

    // buttons
    private Button setlimit_btn, counter_reset_btn, counter_save_btn,
	    counter_count_btn;
    /**
     * Plain views rather than buttons; the dropdown entries sit inside dropdownContainer, which
     * more_btn toggles.
     */
    private View more_btn, dropdownContainer, loadsaved_btn, rateus_btn,
	    moreapp_btn, fblike_btn;
    // MediaPlayer to play sound when tasbeeh limit is ended
    private MediaPlayer mediaplayer;

    // Ads
    private AdView adview;
    // List view for displaying saved counter list
    private ListView savedlistview;
    /**
     * Replaced by a fresh adapter after each removal, so the list's item click reads through this
     * field rather than a captured local.
     */
    private SavedListAdapter listadapter;

    // variables add to load promoted apps

    private SqliteHelper db;
    /**
     * Filled in onCreate from the database; its size decides whether a promoted app is chosen at
     * all.
     */
    private ArrayList<PromotedApps> promoted_apps_list;
    /**
     * image_url gains the chosen app's image path; the package name feeds the exit dialog's image
     * click and the link feeds its more-apps search.
     */
    private String image_url, package_name_for_Rate, link_more_apps;

    private ImageView img;
    /**
     * Written by LoadImage on its background thread and read by showExitDialog; it stays null
     * until a download succeeds.
     */
    private Bitmap bitmap;

    // permission for storage
    public void checkRumTimePermissions() {
	// Storage permissions are asked for at run time only from Android 6.0 (API 23); on earlier
	// versions they are granted at install.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    if (ActivityCompat.checkSelfPermission(this,
		    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
		    || ActivityCompat.checkSelfPermission(this,
			    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
		// One request asks for both permissions when either is missing; 45 is the request code the
		// result would come back with.
		ActivityCompat
			.requestPermissions(
				this,
				new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE },
				45);
	    }
	}
    }

    /**
     * Initiallizing the activity
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.counterscreen);
	// Ads
	adview = (AdView) findViewById(R.id.adView);
	// The banner and the interstitial each get their own request; the interstitial only starts
	// loading here and is shown from onResume.
	AdRequest requst = new AdRequest.Builder().build();
	adview.loadAd(requst);
	// ///////// Interstial Ad
	// Create the interstitial.
	interstitialAd = new InterstitialAd(this);
	interstitialAd.setAdUnitId(AD_UNIT_ID);

	// Create ad request.
	AdRequest adRequest = new AdRequest.Builder().build();

	// Begin loading your interstitial.
	interstitialAd.loadAd(adRequest);
	// /////////////// Ends

	// ///////////////// Loading App Setting
	datamanager = new SettingDataManger(this);
	// Read once; later changes go back through datamanager.storeAppSetting.
	appsetting = datamanager.getAppSetting();
	// ///////////////////end

	// loading promoted apps
	db = new SqliteHelper(this);
	promoted_apps_list = db.getPromotedAppsData();
	image_url = "http://promo.example/admin/our_other_apps/";
	System.out.println("size after taking from database="
		+ image_url);

	// A promoted app is picked only when the database holds any; otherwise image_url stays the
	// bare base and no download starts.
	if (promoted_apps_list.size() > 0) {
	    Getting_Promoted_App_Data();

	}

	// Ending loading promoted apps

	checkRumTimePermissions();
    }

    @Override
    protected void onResume() {
	super.onResume();
	// ///////////// displaying interstiatial
	if (interstitialAd.isLoaded()) {
	    interstitialAd.show();
	}
	// //////////// Ends
	// Calling functions
	AcessViews();
	setListenerstobuttons();
	// A new player per resume, paired with the release in onPause.
	mediaplayer = MediaPlayer.create(this, R.raw.limitend);

	// Function calling ends
    }

    @Override
    protected void onPause() {
	// the player made on resume is released here, and the next resume makes a new one
	if (mediaplayer != null)
	    mediaplayer.release();
	super.onPause();
    }

    public void Getting_Promoted_App_Data() {

	Random ran = new Random();
	// Uniform pick over the list; the caller has checked that its size is above 0.
	int x = ran.nextInt(promoted_apps_list.size());

	// When an id-13 entry is drawn, the method calls itself to draw again, but only if some other
	// id exists; if every entry has id 13, nothing is chosen and no image loads.
	if (promoted_apps_list.get(x).getId() == 13) {
	    // the app with id 13 is skipped, pick again if another app is stored
	    for (PromotedApps app : promoted_apps_list) {
		if (app.getId() != 13) {
		    Getting_Promoted_App_Data();
		    break;
		}
	    }

	} else {
	    // otherwise take its data and load its image

	    image_url = image_url
		    + promoted_apps_list.get(x).getImage_path();
	    // Fields from the drawn entry stay set for the exit dialog's image and more-apps buttons.
	    package_name_for_Rate = promoted_apps_list.get(x).getPacakge_name();
	    link_more_apps = promoted_apps_list.get(x).getMore_apps_link();
	    System.out.println("image url=" + image_url);
	    // The download runs off the main thread and stores its result in the bitmap field for the
	    // exit dialog.
	    new LoadImage().execute(image_url);

	}
    }

    private void AcessViews() {
	/**
	 * starts accessing views
	 */
	more_btn = findViewById(R.id.top_more_btn);
	dropdownContainer = findViewById(R.id.dropdown_container);
	loadsaved_btn = findViewById(R.id.dropdown_loadsaved_btn);
	rateus_btn = findViewById(R.id.dropdown_Rate_us_btn);
	moreapp_btn = findViewById(R.id.dropdown_moreapp_btn);
	fblike_btn = findViewById(R.id.dropdown_Like_us_btn);
	counterLimit_text = (TextView) findViewById(R.id.counter_limitText);
	// The label shows the static limit in force, which outlives this instance.
	counterLimit_text.setText(counter_limit > 0 ? "Limit = " + counter_limit : "No limit");
	counter_count_text = (TextView) findViewById(R.id.counter_countText);
	// Shows the static count, so a screen that comes back keeps its value.
	counter_count_text.setText(Integer.toString(counter_incr));
	setlimit_btn = (Button) findViewById(R.id.counter_setlimit);
	counter_reset_btn = (Button) findViewById(R.id.counter_reset_btn);
	counter_save_btn = (Button) findViewById(R.id.counter_save_btn);
	counter_count_btn = (Button) findViewById(R.id.counter_count_btn);

	/**
	 * Ends accessing views
	 */

    }

    /**
     * Registers this activity as the single listener for all nine clickable views.
     */
    private void setListenerstobuttons() {
	more_btn.setOnClickListener(this);
	loadsaved_btn.setOnClickListener(this);
	rateus_btn.setOnClickListener(this);
	moreapp_btn.setOnClickListener(this);
	fblike_btn.setOnClickListener(this);
	setlimit_btn.setOnClickListener(this);
	counter_reset_btn.setOnClickListener(this);
	counter_save_btn.setOnClickListener(this);
	counter_count_btn.setOnClickListener(this);
    }

    // Data structure to hold data of Text view in listview and Remove
    // Button
    private class ViewHolder {
	/**
	 * Caches a row's views in the row's tag so recycled rows skip findViewById.
	 */
	TextView counterlistrow;
	View counter_rm_btn;
    }

    /**
     * listener for remove button in dialog
     */
    private interface CounterRMButtonClick {
	public void onRmbuttonclick(Counters counter);
    }

    // Adapter class for saved counter listview
    private class SavedListAdapter extends BaseAdapter {
	/**
	 * The list passed in is held as given; remove and load both read from it through getItem.
	 */
	private ArrayList<Counters> counterlist;
	private LayoutInflater mInflator;
	private CounterRMButtonClick rmclick;

	/**
	 * Set after construction; until then remove clicks do nothing because of the null check in
	 * getView.
	 */
	public void setOnRmClicklistener(CounterRMButtonClick listener) {
	    rmclick = listener;
	}

	public SavedListAdapter(Context context,
		ArrayList<Counters> list) {
	    counterlist = list;
	    mInflator = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
	    return counterlist.size();
	}

	@Override
	public Counters getItem(int position) {
	    return counterlist.get(position);
	}

	@Override
	public long getItemId(int position) {
	    // Row position doubles as the id, so ids are not stable across rebuilt adapters.
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    final Counters counter = getItem(position);
	    ViewHolder holder;
	    // A recycled row reuses the holder from its tag; a new row is inflated with no parent and
	    // tagged.
	    if (convertView == null) {
		// General ListView optimization code.
		holder = new ViewHolder();
		convertView = mInflator.inflate(
			R.layout.loadsavecounterlist_row, null);
		holder.counterlistrow = (TextView) convertView
			.findViewById(R.id.saveCountertext);

		holder.counter_rm_btn = convertView
			.findViewById(R.id.counter_rm_btn);

		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }

	    holder.counterlistrow.setText(counter.getCounterName() + ", "
		    + counter.getCounterCounts() + " Times");
	    // The listener is reset on every bind so a recycled row removes the counter it now shows,
	    // not the one it showed before.
	    holder.counter_rm_btn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    if (rmclick != null) {
			rmclick.onRmbuttonclick(counter);
		    }

		}
	    });
	    return convertView;
	}

    }

    /**
     * Click Listener
     */
    @Override
    public void onClick(View v) {
	// Views are compared by identity against the fields filled by AcessViews.
	if (v == more_btn) {
	    showHideMenu(dropdownContainer);
	} else if (v == loadsaved_btn) {
	    // Every action except the menu toggle and the like link closes the dropdown first.
	    HideMenu(dropdownContainer);
	    // Reads preferences once here, and the dialog reads them again when it builds its list.
	    if (!getCounterList().isEmpty()) { // checking if no counter is saved
					       // then
					       // don't show the dialog
		loadsavedlistDialog();
	    } else {
		Toast.makeText(this, "You have no saved counter.", Toast.LENGTH_LONG).show();

	    }

	} else if (v == rateus_btn) {

	    HideMenu(dropdownContainer);
	    final Intent rateintent = new Intent(Intent.ACTION_VIEW);
	    rateintent.setData(Uri.parse("market://details?id="
		    + getPackageName()));
	    startActivity(rateintent);

	} else if (v == moreapp_btn) {
	    HideMenu(dropdownContainer);
	    String MARKET = "market://search?q=pub:\"Sample+Studio\"";
	    final Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setData(Uri.parse(MARKET));
	    startActivity(i);
	} else if (v == fblike_btn) {
	    final Intent browserIntent = new Intent(Intent.ACTION_VIEW,
		    Uri.parse("https://www.facebook.com/samplepage"));
	    startActivity(browserIntent);
	} else if (v == setlimit_btn) {
	    HideMenu(dropdownContainer);
	    showlimitdialog();
	} else if (v == counter_reset_btn) {
	    HideMenu(dropdownContainer);
	    ResetCounter();
	} else if (v == counter_save_btn) {
	    HideMenu(dropdownContainer);
	    if (counter_incr != 0) { // checking if there is need to save counter
				     // then
				     // don't show the dialog
		showsaveDialog();
	    } else {
		Toast.makeText(this, "You have no need to save counter.", Toast.LENGTH_LONG).show();
	    }
	} else if (v == counter_count_btn) {
	    HideMenu(dropdownContainer);
	    couterIncrease();
	}

    }

    private void couterIncrease() {
	// A limit of 0 means unlimited counting in the else branch.
	if (counter_limit > 0) {
	    // Raise only while below the limit, so pressing never takes the count past a positive
	    // limit.
	    if (counter_incr < counter_limit) {
		counter_incr++;
		counter_count_text
			.setText(Integer.toString(counter_incr));

	    }
	    // Once the count reaches a nonzero limit it stays there, and every further press replays
	    // the sound and vibrates again. With a limit of 33, the press from 32 gives 33 and the
	    // alarm, and each later press keeps 33 and alarms again. A count already above a lower
	    // limit keeps its value and alarms on each press.
	    if (counter_incr >= counter_limit) {
		counter_count_text
			.setText(Integer.toString(counter_incr));
		mediaplayer.start(); // play the alarm sound
		// Vibrates for 1000 ms on each press at or over the limit.
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(1000);
	    }
	} else {
	    counter_incr++;
	    counter_count_text.setText(Integer.toString(counter_incr));
	}
    }

    private void ResetCounter() {
	// Clears only the count; the limit stays in force.
	counter_incr = 0;
	counter_count_text.setText(Integer
		.toString(counter_incr));
	Toast.makeText(this, "Your have reset your counter.", Toast.LENGTH_LONG).show();
    }

    /**
     * 
     * Saves counter in shared preferences
     */
    private void StoreCounter(ArrayList<Counters> counterlist) {

	// All saved counters live in one private preferences file named counter_state, keyed by index.
	SharedPreferences sharepref = getSharedPreferences("counter_state",
		MODE_PRIVATE);
	SharedPreferences.Editor editor = sharepref.edit();
	/** Clearing the old counter list */
	editor.clear();
	// Rewriting every entry after the clear keeps keys dense from 0 to size-1, which
	// getCounterList relies on; removing index 1 of three moves the old index 2 to 1.
	for (int i = 0; i < counterlist.size(); i++) {
	    Counters counter = counterlist.get(i);
	    editor.putString("counterName" + i, counter.getCounterName());
	    editor.putInt("counterlimit" + i, counter.getCounterLimit());
	    editor.putInt("countercount" + i, counter.getCounterCounts());
	}
	// The size key tells the reader how many indexed entries to read.
	editor.putInt("countelistSize", counterlist.size());
	// commit writes synchronously, so a read right after it sees the new list.
	editor.commit();
    }

    /** Get the saved counter list */
    private ArrayList<Counters> getCounterList() {
	ArrayList<Counters> templist = new ArrayList<Counters>();
	SharedPreferences mpref = getSharedPreferences("counter_state",
		MODE_PRIVATE);
	// A missing size reads as 0, giving an empty list on first run.
	int size = mpref.getInt("countelistSize", 0);

	for (int i = 0; i < size; i++) {
	    Counters counter = new Counters();
	    // Missing entries fall back to an empty name and zero limit and count.
	    counter.setCounterName(mpref.getString("counterName" + i, ""));
	    counter.setCounterLimit(mpref.getInt("counterlimit" + i, 0));
	    counter.setCounterCounts(mpref.getInt("countercount" + i, 0));
	    templist.add(counter);
	}

	return templist;
    }

    /** showing dialog for counter limit setting */
    private void showlimitdialog() {
	// The limit dialog has no title and a transparent window background, leaving the layout to
	// draw its own frame.
	final Dialog limitdialog = new Dialog(this);
	limitdialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // removing
								   // title bar
	limitdialog.getWindow().setBackgroundDrawable(
		new ColorDrawable(android.graphics.Color.TRANSPARENT));
	limitdialog.setContentView(R.layout.limitdialog);
	final EditText limitinput = (EditText) limitdialog
		.findViewById(R.id.limitdialog_edittext);
	Button ok_btn = (Button) limitdialog.findViewById(R.id.limitdialog_ok);
	ok_btn.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		String input = limitinput.getText().toString();

		// Empty input leaves the dialog open and the limit as it was.
		if (!input.equalsIgnoreCase("")) {
		    // Entering 0 turns limiting off again, while the label still reads Limit = 0.
		    counter_limit = Integer
			    .valueOf(input);
		    counterLimit_text.setText("Limit = "
			    + Integer.toString(counter_limit));
		    limitdialog.cancel();
		    limitdialog.dismiss();
		}
	    }
	});

	limitdialog.show();
    }

    /**
     * Shows the counter save dialog
     */

    private void showsaveDialog() {
	final Dialog savedialog = new Dialog(this);
	savedialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // removing
								  // title bar
	savedialog.getWindow().setBackgroundDrawable(
		new ColorDrawable(android.graphics.Color.TRANSPARENT));
	savedialog.setContentView(R.layout.savecounterdialog);
	final EditText titleinput = (EditText) savedialog
		.findViewById(R.id.savdialog_edittext);
	Button ok_btn = (Button) savedialog.findViewById(R.id.savedialog_ok);

	ok_btn.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v){
		String input = titleinput.getText().toString();

		// A blank title keeps the dialog open and shows a prompt instead.
		if (!input.equalsIgnoreCase("")) {
		    saveCounterdetails(input);
		    savedialog.cancel();
		    savedialog.dismiss();
		} else {
		    
		    Toast.makeText(CounterActivity.this, "Please Enter title to save counter.", Toast.LENGTH_LONG).show();
		}
	    }
	});

	savedialog.show();
    }

    /**
     * save the counter
     */
    private void saveCounterdetails(String countername) {
	// Appends to the list read fresh from preferences, then rewrites the whole list; entries with
	// the same name, count and limit are allowed.
	ArrayList<Counters> counterlist = getCounterList();
	Counters counter = new Counters();
	counter.setCounterName(countername);
	counter.setCounterLimit(counter_limit);
	counter.setCounterCounts(counter_incr);
	// Both branches append at the end, since adding at index size is the same as adding.
	if (counterlist.isEmpty()) {
	    counterlist.add(counter);
	} else {
	    counterlist.add(counterlist.size(), counter);
	}
	StoreCounter(counterlist);
	Toast.makeText(CounterActivity.this, "Counter Saved.", Toast.LENGTH_LONG).show();
    }

    /**
     * Showing saved counter list dialog using list view
     */
    private void loadsavedlistDialog() {
	final Dialog loadsavedialog = new Dialog(this);
	loadsavedialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // removing
								      // title
								      // bar
	loadsavedialog.getWindow().setBackgroundDrawable(
		new ColorDrawable(android.graphics.Color.TRANSPARENT));
	loadsavedialog.setContentView(R.layout.loadsavedcounterdialog);

	// The list and adapter are built once per opening; item clicks read through listadapter
	// because removals swap it.
	final ArrayList<Counters> savedlist = getCounterList();
	savedlistview = (ListView) loadsavedialog
		.findViewById(R.id.loadsavedlistview);
	listadapter = new SavedListAdapter(this, savedlist);
	savedlistview.setAdapter(listadapter);
	savedlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		// take the item from the current adapter, which is replaced after a removal
		Counters counter = listadapter.getItem(position);
		// Loading replaces both static values, so the loaded limit governs the next presses; a
		// saved limit of 0 shows as Limit = 0 yet means no limit.
		counter_incr = counter.getCounterCounts();
		counter_limit = counter
			.getCounterLimit();
		counterLimit_text.setText("Limit = " + counter_limit);
		counter_count_text.setText(Integer
			.toString(counter_incr));
		loadsavedialog.cancel();
		loadsavedialog.dismiss();

	    }

	});

	listadapter.setOnRmClicklistener(new CounterRMButtonClick() {

	    @Override
	    public void onRmbuttonclick(final Counters counter) {
		// The alert is shown first and the cancel listener attached after; both of its buttons
		// call cancel, which fires that listener.
		Dialog rmdialg = showAlert(counter);
		rmdialg.show();
		rmdialg.setOnCancelListener(new DialogInterface.OnCancelListener() {

		    @Override
		    public void onCancel(DialogInterface dialog) {
			// Checks preferences rather than the adapter, so the load dialog closes once the last
			// entry has been deleted; a cancel with entries left does nothing more.
			if (getCounterList().isEmpty()) {

			    loadsavedialog.cancel();
			    loadsavedialog.dismiss();
			    Toast.makeText(CounterActivity.this, "No saved counter to display", Toast.LENGTH_LONG).show();
			}

		    }
		});

	    }
	});

	loadsavedialog.show();
    }

    // decorating menu
    public void showHideMenu(View menuContainer) {
	// Toggling also attaches a vertical scale animation, growing from zero height when shown and
	// shrinking when hidden.
	if (menuContainer.getVisibility() == View.VISIBLE) {
	    menuContainer.setVisibility(View.GONE);
	    menuContainer.setAnimation(MenuUpAnim());

	} else {
	    menuContainer.setVisibility(View.VISIBLE);
	    menuContainer.setAnimation(MenuDownAnim());
	}
    }

    /**
     * Hides without animation and does nothing if the menu is already hidden.
     */
    public void HideMenu(View menuContainer) {
	if (menuContainer.getVisibility() == View.VISIBLE) {
	    menuContainer.setVisibility(View.GONE);

	}
    }

    public ScaleAnimation MenuDownAnim() {

	// Scales Y from 0 to 1 over 500 ms, pivoting at the view's top-left corner as this constructor
	// does.
	final ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
	anim.setDuration(500);
	return anim;

    }

    public ScaleAnimation MenuUpAnim() {
	// The reverse of MenuDownAnim, scaling Y from 1 to 0 over 500 ms.
	final ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
	anim.setDuration(500);
	return anim;
    }

    /**
     * Shows Alert before removing Counter
     * 
     * @param counter
     */

    private Dialog showAlert(final Counters counter) {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle("Remove Counter");
	// Back and outside touches can't close it, so only the two buttons do, each through cancel.
	builder.setCancelable(false);
	builder.setMessage("Are you sure to remove counter.");
	builder.setPositiveButton("Yes",
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			// The list is reloaded from preferences, and the first entry with the same name,
			// count and limit is removed. Entries alike in all three are interchangeable.
			ArrayList<Counters> counterlist = getCounterList();
			int i = 0;
			for (Counters mcounter : counterlist) {
			    if (counter.getCounterName().equals(
				    mcounter.getCounterName())
				    && counter.getCounterCounts() == mcounter.getCounterCounts()
				    && counter.getCounterLimit() == mcounter.getCounterLimit()) {
				// Removing by index and breaking at once keeps the for-each loop from iterating
				// over a changed list.
				counterlist.remove(i);
				break;
			    } else {
				i++;
			    }
			}
			StoreCounter(counterlist);
			// When the last counter is removed the adapter is left as it is. The cancel listener
			// set by the load dialog sees the empty list and closes that dialog. A rebuilt adapter
			// keeps the remove listener that the load dialog set, with that cancel listener.
			if (!counterlist.isEmpty()) {
			    CounterRMButtonClick rmclick = listadapter.rmclick;
			    listadapter = new SavedListAdapter(
				    CounterActivity.this, counterlist);
			    savedlistview.setAdapter(listadapter);
			    listadapter.setOnRmClicklistener(rmclick);

			    Toast.makeText(CounterActivity.this,
				    "Counter Removed.", Toast.LENGTH_LONG).show();
			}
			// This cancel is what triggers the load dialog's cancel listener.
			dialog.cancel();
			dialog.dismiss();
		    }
		});
	builder.setNegativeButton("Canecl",
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			dialog.dismiss();
		    }
		});

	return builder.create();
    }
    
    // Rate or exit dialog on back press
    @Override
    public void onBackPressed() {
	// The exit dialog shows when the stored setting is DontShow in any case, or when a rate-dialog
	// button was pressed in this instance; otherwise the rate dialog shows.
	if (notshowDilogString.equalsIgnoreCase(appsetting.getShowdialog())
		|| showexitdialogstring.equalsIgnoreCase("show")) {
	    showExitDialog();
	} else {
	    customrateDialog();
	}

    }

    /** Rate Dialog code */
    private void customrateDialog() {
	final Dialog localDialog = new Dialog(this);
	// Not cancelable, so back can't close it; later and never close it, while rate opens the store
	// and leaves it open.
	localDialog.setCancelable(false);
	localDialog.setContentView(R.layout.exit_dialog);
	localDialog.getWindow().setBackgroundDrawable(
		new ColorDrawable(android.graphics.Color.TRANSPARENT));
	Button later = (Button) localDialog.findViewById(R.id.later);
	Button never = (Button) localDialog.findViewById(R.id.never);
	Button rateapp = (Button) localDialog.findViewById(R.id.rateapp);

	later.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		// Later stores ShowDialog, so the rate dialog returns in a later session but not in this
		// one because of the in-memory flag.
		appsetting.setShowdialog("ShowDialog");
		datamanager.storeAppSetting(appsetting);
		showexitdialogstring = "show";
		localDialog.cancel();
		localDialog.dismiss();
	    }
	});

	never.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		appsetting.setShowdialog("DontShow");
		// Never and rate both store DontShow and the faltu marker, which the exit button checks
		// before writing the setting back.
		appsetting.setFalut("faltu");
		datamanager.storeAppSetting(appsetting);
		showexitdialogstring = "show";
		localDialog.cancel();
		localDialog.dismiss();
	    }
	});

	rateapp.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		appsetting.setShowdialog("DontShow");
		appsetting.setFalut("faltu");
		datamanager.storeAppSetting(appsetting);
		showexitdialogstring = "show";
		final Intent rateintent = new Intent(Intent.ACTION_VIEW);
		rateintent.setData(Uri.parse("market://details?id="
			+ getPackageName()));
		startActivity(rateintent);
	    }
	});

	localDialog.show();
    }

    private void showExitDialog() {
	final Dialog localDialog = new Dialog(this);
	localDialog.setCancelable(false);
	localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // removing
								   // title bar
	localDialog.setContentView(R.layout.decorated_exit_dialog);
	// The image view is kept in a field and given whatever bitmap the download produced; a null
	// bitmap leaves it blank.
	img = (ImageView) localDialog.findViewById(R.id.img_downloaded);
	Button but_exit = (Button) localDialog
		.findViewById(R.id.ExitDialog_Exit_btn);
	Button but_return = (Button) localDialog
		.findViewById(R.id.ExitDialog_return_btn);
	Button but_more_app = (Button) localDialog.findViewById(R.id.More_apps);

	img.setImageBitmap(bitmap);

	img.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		final Intent rateintent = new Intent(Intent.ACTION_VIEW);
		// Opens the store page of the promoted app chosen in onCreate.
		rateintent.setData(Uri.parse("market://details?id="
			+ package_name_for_Rate));
		startActivity(rateintent);

	    }
	});
	but_return.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		localDialog.cancel();
		localDialog.dismiss();
	    }
	});

	but_exit.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		localDialog.cancel();
		localDialog.dismiss();
		// Exit keeps DontShow once never or rate has stored the marker; otherwise it stores
		// showDialog, so the next session's first back press shows the rate dialog.
		if (appsetting.getFalut().equalsIgnoreCase("faltu"))
		    appsetting.setShowdialog("DontShow");
		else
		    appsetting.setShowdialog("showDialog");
		datamanager.storeAppSetting(appsetting);

		// The setting is stored before finishing, so the choice survives the activity closing.
		finish();
	    }
	});

	but_more_app.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Searches the store for the promoted app's link text wrapped in quotes.
		String MARKET = "market://search?q=\"" + link_more_apps + "\"";
		System.out.println("string market=" + MARKET);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(MARKET));
		startActivity(i);

	    }
	});

	localDialog.show();
    }

    // Downloads the promoted app image
       private class LoadImage extends AsyncTask<String, String, Bitmap> {
	@Override
	protected void onPreExecute() {
	    super.onPreExecute();

	    // Created hidden; onPostExecute dismisses it on both outcomes.
	    pDialog = new ProgressDialog(CounterActivity.this);
	    pDialog.setMessage("Loading ...");
	    pDialog.hide();

	}

	protected Bitmap doInBackground(String... args) {
	    try {
		// The content object is cast to a stream and decoded straight into the bitmap field that
		// the exit dialog reads.
		InputStream in = (InputStream) new URL(args[0]).getContent();
		bitmap = BitmapFactory.decodeStream(in);
		in.close();

	    } catch (Exception e) {
		// Any failure is printed, and the field keeps its earlier value, null if no download has
		// succeeded.
		e.printStackTrace();

	    }
	    return bitmap;
	}

	protected void onPostExecute(Bitmap image) {

	    // Both branches only dismiss the progress dialog; the image is read later from the field,
	    // not from this result.
	    if (image != null) {

		pDialog.dismiss();

	    } else {

		pDialog.dismiss();

	    }
	}
    }

}
