/*
 * Hosts the bubble game: it builds the game view, either from the bundled season levels or from a
 * level set passed in the launch intent, and routes menu choices, dialogs and the back key to the
 * view's game thread. Game mode, sound and hurry settings are static fields shared by every
 * instance, while the current level and the highest normal-style level reached are kept in the
 * "frozenbubble" preferences, saved each time the activity pauses. A paged overlay of 16 level
 * tiles, opened from the menu through a handler, lets the player restart at any level up to the
 * stored maximum after a confirmation dialog. A skip menu entry spends one stored chance to move
 * on to the next level.
 */
package com.ixvirix.newbubbledexlue1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity
{
   /**
    * Values for the static game mode; the menu treats every value other than GAME_NORMAL as
    * colorblind mode.
    */
   public static final int GAME_NORMAL = 0;
   public static final int GAME_COLORBLIND = 1;
   public static final int MENU_NEW_GAME = 9;
   public static final int MENU_SOUND_ON = 5;
   public static final int MENU_SOUND_OFF = 6;
   public static final int MENU_RUSH_ME = 8;
   public static final int MENU_DONT_RUSH_ME = 7;
   public static final int MENU_COLORBLIND_MODE_ON = 1;
   public static final int MENU_COLORBLIND_MODE_OFF = 2;
   public static final int MENU_FULLSCREEN_ON = 3;
   public static final int MENU_FULLSCREEN_OFF = 4;
   public static final int MENU_ABOUT = 10;
   public static final int MENU_EDITOR = 11;
   public static final int MENU_LEVEL_SELECT = 12;
   public static final int MENU_LEVEL_SKIP = 13;
   /**
    * Name of the private preferences file that holds "level", "level-acarde", "levelCustom" and
    * "maxlevel".
    */
   public static final String PREFS_NAME = "frozenbubble";
   /**
    * Dialog ids passed to showDialog; the level-confirmation dialog uses the literal id 100
    * instead of a constant.
    */
   static final int DIALOG_SKIP_PASSED = 1;
   static final int DIALOG_SKIP = 2;
   public static final int START_ACTIVITY_REQUEST_FOR_LEVEL_SELECTER = 10001;
   /**
    * Process-wide settings behind the menu toggles, read and written only through the synchronized
    * static accessors below.
    */
   private static int gameMode = 0;
   private static boolean soundOn = true;
   private static boolean dontRushMe = false;
   private GameView.GameThread mGameThread;
   private GameView mGameView;
   LevelManager mLevelManager;
   /**
    * Starts true in the constructor, so the window goes fullscreen on its first setFullscreen call
    * in onCreate.
    */
   private boolean fullscreen;
   private static final String EDITORACTION = "org.jfedor.frozenbubble.GAME";
   private RelativeLayout mFeatureView;
   /**
    * True while the view plays a level set passed in an intent; it decides which preference key
    * onPause writes and blocks updates to "maxlevel".
    */
   private boolean activityCustomStarted;
   /**
    * Runs on the thread that built the activity; the level-select menu entry posts an empty
    * message here to open the tile overlay.
    */
   Handler mStartHandler;
   /**
    * HIDE, or any value other than SHOW, hides the feature view when one exists; SHOW only writes
    * a log line.
    */
   Handler mHandler;
   public static final int SHOW = 1;
   public static final int HIDE = 2;
   
   /**
    * Decoded again in every onCreate; a bitmap already held and not yet recycled is recycled
    * before it is replaced.
    */
   public Bitmap bubble_1;
   public Bitmap bubble_2;
   public Bitmap bubble_3;
   public Bitmap bubble_4;
   public Bitmap bubble_5;
   public Bitmap bubble_6;
   public Bitmap bubble_7;
   public Bitmap bubble_8;
   
   public Bitmap background2;

   public static final int SOUND_WON = 0;
   public static final int SOUND_LOST = 1;
   public static final int SOUND_LAUNCH = 2;
   public static final int SOUND_DESTROY = 3;
   public static final int SOUND_REBOUND = 4;
   public static final int SOUND_STICK = 5;
   public static final int SOUND_HURRY = 6;
   public static final int SOUND_NEWROOT = 7;
   public static final int SOUND_NOH = 8;
   public static final int NUM_SOUNDS = 9;
   
   Button mLeftButton;
   Button mRightButton;
   LevelSelector l1;
   LevelSelector l2;
   LevelSelector l3;
   LevelSelector l4;
   LevelSelector l5;
   LevelSelector l6;
   LevelSelector l7;
   LevelSelector l8;
   LevelSelector l9;
   LevelSelector l10;
   LevelSelector l11;
   LevelSelector l12;
   LevelSelector l13;
   LevelSelector l14;
   LevelSelector l15;
   LevelSelector l16;
   RelativeLayout mLevelSelector;
   TextView mLevelDes;
   
   /**
    * Total number of selectable levels, taken from the length of the first season's level array;
    * tile indexes at or past it show as empty.
    */
   public static final int NUM_LEVELS = LevelManager.seaseons1.length;

   /**
    * Adds every item once; onPrepareOptionsMenu then hides one item of each on/off pair to match
    * the current setting.
    */
   public boolean onCreateOptionsMenu(Menu menu)
   {
      super.onCreateOptionsMenu(menu);
      menu.add(0, MENU_NEW_GAME, 0, R.string.menu_new_game);
      menu.add(0, MENU_LEVEL_SELECT, 0, R.string.menu_level_select);
      menu.add(0, MENU_LEVEL_SKIP, 0, "Skip Chance (" + Score.getSkipNumber(getBaseContext()) + ")");
      menu.add(0, MENU_COLORBLIND_MODE_ON, 0, R.string.menu_colorblind_mode_on);
      menu.add(0, MENU_COLORBLIND_MODE_OFF, 0, R.string.menu_colorblind_mode_off);
      menu.add(0, MENU_SOUND_ON, 0, R.string.menu_sound_on);
      menu.add(0, MENU_SOUND_OFF, 0, R.string.menu_sound_off);
      menu.add(0, MENU_FULLSCREEN_ON, 0, R.string.menu_fullscreen_on);
      menu.add(0, MENU_FULLSCREEN_OFF, 0, R.string.menu_fullscreen_off);
      menu.add(0, MENU_DONT_RUSH_ME, 0, R.string.menu_dont_rush_me);
      menu.add(0, MENU_RUSH_ME, 0, R.string.menu_rush_me);
      return true;
   }

   /**
    * Runs each time the menu opens, so visibility follows settings changed elsewhere. For example,
    * with sound on only "sound off" is shown.
    */
   public boolean onPrepareOptionsMenu(Menu menu)
   {
      super.onPrepareOptionsMenu(menu);
      menu.findItem(MENU_LEVEL_SELECT).setVisible(true);
      menu.findItem(MENU_SOUND_ON).setVisible(!getSoundOn());
      menu.findItem(MENU_SOUND_OFF).setVisible(getSoundOn());
      menu.findItem(MENU_COLORBLIND_MODE_ON).setVisible(getMode() == GAME_NORMAL);
      menu.findItem(MENU_COLORBLIND_MODE_OFF).setVisible(getMode() != GAME_NORMAL);
      menu.findItem(MENU_FULLSCREEN_ON).setVisible(!fullscreen);
      menu.findItem(MENU_FULLSCREEN_OFF).setVisible(fullscreen);
      menu.findItem(MENU_DONT_RUSH_ME).setVisible(!getDontRushMe());
      menu.findItem(MENU_RUSH_ME).setVisible(getDontRushMe());
      // The skip title is rebuilt here because the chance count can change between openings of the
      // menu.
      menu.findItem(MENU_LEVEL_SKIP).setTitle("Skip Chance (" + Score.getSkipNumber(getBaseContext()) + ")");
      return true;
   }

   /**
    * Each case applies its setting and logs an analytics event; the return value reports whether
    * the item id was recognised.
    */
   public boolean onOptionsItemSelected(MenuItem item)
   {
      
      boolean handled = false;
      
      switch(item.getItemId())
      {
      case MENU_NEW_GAME:  
    	  FlurryAgent.onEvent("NEW_GAME");
    	  hideFeatureView();
    	  // The feature view is hidden before the new game starts.
    	  mGameThread.newGame(); handled = true; break;
      case MENU_SOUND_ON:
    	  setSoundOn(true); 
    	  FlurryAgent.onEvent("SOUND_ON");
    	  handled = true; break;
      case MENU_SOUND_OFF:
    	  setSoundOn(false); 
    	  FlurryAgent.onEvent("SOUND_OFF");
    	  handled = true; break;
      case MENU_COLORBLIND_MODE_ON:
    	  setMode(GAME_COLORBLIND); 
    	  FlurryAgent.onEvent("COLORBLIND_MODE_ON");
    	  handled = true; break;
      case MENU_COLORBLIND_MODE_OFF:
    	  setMode(GAME_NORMAL); 
    	  FlurryAgent.onEvent("COLORBLIND_MODE_OFF");
    	  handled = true; break;
      case MENU_FULLSCREEN_ON:
    	  // The flag is set before setFullscreen, which reads it to pick the window flags.
    	  fullscreen = true; 
    	  FlurryAgent.onEvent("FULLSCREEN_ON");
    	  setFullscreen(); 
          handled = true; break;
      case MENU_FULLSCREEN_OFF:
    	  FlurryAgent.onEvent("FULLSCREEN_OFF");
    	  fullscreen = false; 
    	  setFullscreen(); 
    	  handled = true; break;
      case MENU_DONT_RUSH_ME:
    	  setDontRushMe(true); 
    	  FlurryAgent.onEvent("DONT_RUSH_ME");
    	  handled = true; break;
      case MENU_RUSH_ME:
    	  setDontRushMe(false); 
    	  FlurryAgent.onEvent("RUSH_ME");
    	  handled = true; break;
      case MENU_LEVEL_SELECT:
    	  // Opens the level overlay through mStartHandler rather than calling showLevelSelector
    	  // directly.
    	  mStartHandler.sendEmptyMessage(0);
    	  handled = true;
    	  break;
      case MENU_LEVEL_SKIP:
      {
    	  {
    		  // With zero chances only a toast appears and neither dialog opens; the chance is
    		  // spent later, in the DIALOG_SKIP "Yes" handler.
    		  int mskip = Score.getSkipNumber(getBaseContext());
    		  if(mskip > 0)
    		  {
    			  int max_level = this.getMaxLevel();
    			  // A skip is offered only on the highest level reached so far, or past the stored one.
    			  // On any earlier level the player gets the "no need" dialog and no chance is spent.
    			  if(mGameThread.getCurrentLevelIndex() >= max_level)
    			  showDialog(DIALOG_SKIP);
    			  else 
    			  showDialog(DIALOG_SKIP_PASSED); 
    		  }
    		  else 
    			  Toast.makeText(this, "Sorry no chance yet.\nPlease get more score to earn chance!", Toast.LENGTH_LONG).show();
    			  
    		  handled = true;
    	  }
    	}
      }
      
      
      
      return handled;
   }

   /**
    * Applies the fullscreen field to the window flags.
    */
   private void setFullscreen()
   {
      if(fullscreen)
      {
         // Only one of the two flags is set at a time.
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      }
      else
      {
         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      }

      // Asks the game view to lay itself out again, since the window area changes with the flags.
      mGameView.requestLayout();
   }

   /**
    * The accessors synchronize on the class, so a value written on one thread is seen by readers
    * on any other thread.
    */
   public static synchronized void setMode(int newMode)
   {
      gameMode = newMode;
   }

   public static synchronized int getMode()
   {
      return gameMode;
   }

   public static synchronized boolean getSoundOn()
   {
      return soundOn;
   }

   public static synchronized void setSoundOn(boolean so)
   {
      soundOn = so;
   }

   public static synchronized boolean getDontRushMe()
   {
      return dontRushMe;
   }

   public static synchronized void setDontRushMe(boolean dont)
   {
      dontRushMe = dont;
   }

   /**
    * Picks the level style from the launch extras, builds the game view from either a passed level
    * set or the main layout, restores saved state, then decodes the bubble and background bitmaps.
    */
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      
      Bundle bundle = this.getIntent().getExtras();
      // Without extras the style stays SEASON1; any "style" value other than SEASON2 also falls
      // back to SEASON1.
      int type = GameStyle.SEASON1;
      if(bundle != null)
      {
    	  type = bundle.getInt("style");
      }
      
      if(type == GameStyle.SEASON2)
    	  GameStyle.mCurrentStyle = GameStyle.SEASON2;
      else 
    	  GameStyle.mCurrentStyle = GameStyle.SEASON1;
         
         // The hardware volume keys adjust the game audio stream.
         this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
         
         Intent intent = this.getIntent();
         // A "levels" extra selects custom play: the byte array becomes the level set and the
         // stored "levelCustom" index is the default start.
         if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("levels"))
         {
            int startingLevel = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getInt("levelCustom", 0);
            // -2 is the "no extra" default, so an explicit "startingLevel" overrides the saved
            // index; for example, an extra of 3 starts at index 3 whatever "levelCustom" holds.
            int startingLevelIntent = intent.getIntExtra("startingLevel", -2);
            if(startingLevelIntent != -2)
               startingLevel = startingLevelIntent;
            this.activityCustomStarted = true;
            mGameView = new GameView(this, intent.getExtras().getByteArray("levels"), startingLevel);
            this.setContentView(mGameView);
         }
         else
         {
            this.activityCustomStarted = false;
            // Only the layout path has the feature view; it starts hidden, and in custom play
            // mFeatureView stays null.
            this.setContentView(R.layout.main);
            mGameView = this.findViewById(R.id.game);
            mFeatureView = this.findViewById(R.id.featureview);
            mFeatureView.setVisibility(View.GONE);
         }
         mGameThread = mGameView.getThread();
         // The game thread restores its saved state only when Android passes one, as after a
         // configuration change.
         if(savedInstanceState != null)
            mGameThread.restoreState(savedInstanceState);
         mGameView.requestFocus();
         // Applies the fullscreen field, which starts true, to the new window.
         this.setFullscreen();
      
      FlurryAgent.onPageView();
      
      // Dithering is turned on for every bitmap decoded below.
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inDither = true;
      if(bubble_1 != null && (!bubble_1.isRecycled()))
      {
    	  bubble_1.recycle();
    	  bubble_1 = null;
      }
      
      bubble_1 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_1, opts);
      
      if(bubble_2 != null && (!bubble_2.isRecycled()))
      {
    	  bubble_2.recycle();
    	  bubble_2 = null;
      }
      
      bubble_2 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_2, opts);
      
      if(bubble_3 != null && (!bubble_3.isRecycled()))
      {
    	  bubble_3.recycle();
    	  bubble_3 = null;
      }
      
      bubble_3 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_3, opts);
      
      if(bubble_4 != null && (!bubble_4.isRecycled()))
      {
    	  bubble_4.recycle();
    	  bubble_4 = null;
      }
      
      bubble_4 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_4, opts);
      
      if(bubble_5 != null && (!bubble_5.isRecycled()))
      {
    	  bubble_5.recycle();
    	  bubble_5 = null;
      }
      
      bubble_5 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_5, opts);
      
      if(bubble_6 != null && (!bubble_6.isRecycled()))
      {
    	  bubble_6.recycle();
    	  bubble_6 = null;
      }
      
      bubble_6 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_6, opts);
      
      if(bubble_7 != null && (!bubble_7.isRecycled()))
      {
    	  bubble_7.recycle();
    	  bubble_7 = null;
      }
      
      bubble_7 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_7, opts);
      
      if(bubble_8 != null && (!bubble_8.isRecycled()))
      {
    	  bubble_8.recycle();
    	  bubble_8 = null;
      }
      
      bubble_8 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_8, opts);
      
      if(background2 != null && (!background2.isRecycled()))
      {
    	  background2.recycle();
    	  background2 = null;
      }
      
      background2= BitmapFactory.decodeResource(getResources(), R.drawable.bg_s, opts);
   }

   /**
    * Score.updateSkipNumber is called each time the activity returns to the foreground, before the
    * menu can read the chance count.
    */
   protected void onResume()
   {
      super.onResume();
      Score.updateSkipNumber(getBaseContext());

   }

   /**
    * Pauses the game thread, then writes the current level index under a key chosen by mode:
    * custom sets use "levelCustom", the normal style "level", and any other style "level-acarde".
    */
   protected void onPause()
   {
      super.onPause();
      // The game thread is paused before its level index is read and stored.
      mGameView.getThread().pause();
      Intent intent = this.getIntent();
      if(intent != null && this.activityCustomStarted)
      {
         SharedPreferences sp = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
         SharedPreferences.Editor editor = sp.edit();
         editor.putInt("levelCustom", mGameThread.getCurrentLevelIndex());
         editor.commit();
      }
      else
      {
         SharedPreferences sp = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
         SharedPreferences.Editor editor = sp.edit();
         if(GameStyle.mCurrentStyle == GameStyle.SEASON1)
        	 editor.putInt("level", mGameThread.getCurrentLevelIndex());
         else 
        	 editor.putInt("level-acarde", mGameThread.getCurrentLevelIndex());

         editor.commit();
      }
     
// This runs after the current level is saved; only the normal style raises the maximum.
this.updateMaxLevel();
      

   }

   /**
    * The stored "maxlevel" only ever rises. A current level at or below it leaves it unchanged.
    * It holds the normal style's progress, which the level selector shows; custom sets and the
    * other style leave it alone.
    */
   public void updateMaxLevel()
   {
	   int currentLevel = mGameThread.getCurrentLevelIndex();
	  SharedPreferences sp = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	  SharedPreferences.Editor editor = sp.edit();
	  int maxLevel = sp.getInt("maxlevel", 0);
	  
	   // Example: with "maxlevel" at 7, leaving the normal style on index 9 stores 9, while
	   // leaving on index 5 keeps 7.
	   if(currentLevel > maxLevel && !this.activityCustomStarted && GameStyle.mCurrentStyle == GameStyle.SEASON1)
	   {
		   editor.putInt("maxlevel", currentLevel);
		   editor.commit();
	   }
	      
   }
   
   /**
    * Returns 0 when "maxlevel" has never been written.
    */
   public int getMaxLevel()
   {
	   SharedPreferences sp = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	   return sp.getInt("maxlevel", 0);
   }
   
   protected void onStop()
   {
	   super.onStop();
	   // Closes the analytics session when the activity stops.
	   FlurryAgent.onEndSession(this);
   }
   
   /**
    * Cleans up the game view, then drops the view and thread references.
    */
   protected void onDestroy()
   {
   	   super.onDestroy();
   	   if(mGameView != null)
   		   mGameView.cleanUp();
   	   mGameView = null;
   	   mGameThread = null;
   }

   protected void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      // The game thread writes its own state into the bundle that onCreate later hands to
      // restoreState.
      mGameThread.saveState(outState);
   }

   /**
    * Switches a running normal game to custom play when an intent with the editor action arrives;
    * once custom play is active, later intents are ignored.
    */
   protected void onNewIntent(Intent intent)
   {
      if(intent != null && EDITORACTION.equals(intent.getAction()) && !this.activityCustomStarted)
      {
         this.activityCustomStarted = true;
         int startingLevel = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getInt("levelCustom", 0);
         int startingLevelIntent = intent.getIntExtra("startingLevel", -2);
         if(startingLevelIntent != -2)
            startingLevel = startingLevelIntent;
         // The start index follows the same rules as in onCreate: the saved "levelCustom" unless a
         // "startingLevel" extra is given.
         mGameView = new GameView(this, intent.getExtras().getByteArray("levels"), startingLevel);
         setContentView(mGameView);
         // setContentView replaces the layout holding the tile overlay, so the reference is
         // cleared and showLevelSelector inflates a fresh overlay next time.
         mLevelSelector = null;
         mGameThread = mGameView.getThread();
         // Unlike onCreate, this path starts a new game straight away on the new thread.
         mGameThread.newGame();
         mGameView.requestFocus();
         this.setFullscreen();
      }

   }

@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
}



/**
 * Runs before onCreate, so the handlers belong to the thread that builds the activity and every
 * view reference begins null.
 */
public MainActivity()
{
	fullscreen = true;
	activityCustomStarted = false;
	// The handler's only job is to open the level overlay, whatever message it receives.
	mStartHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			showLevelSelector();
		}
	};
	
	mHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			// Checks mFeatureView for null because custom play never sets it.
			if(msg.what == SHOW)
			{
				Log.w("MainActivity", "show");
			}
			else if(mFeatureView != null) {
				mFeatureView.setVisibility(View.GONE);
			}
		}
	};
	
	bubble_1 = null;
	bubble_2 = null;
	bubble_3 = null;
	bubble_4 = null;
	bubble_5 = null;
	bubble_6 = null;
	bubble_7 = null;
	bubble_8 = null;
	
	background2 = null;
	mLeftButton = null;
	mRightButton = null;
	 l1 = null;
	 l2 = null;
	 l3 = null;
	 l4 = null;
	 l5 = null;
	 l6 = null;
	 l7 = null;
	 l8 = null;
	 l9 = null;
	 l10 = null;
	 l11 = null;
	 l12 = null;
	 l13 = null;
	 l14 = null;
	 l15 = null;
	 l16 = null;
	 mLevelSelector = null;
	 mLevelDes = null;
	 mShowLevelSelector = false;
	 mIndex = 0;
	 mConfirmLevel = 0;
}

/**
 * Posts the change to the UI thread, so callers on other threads may use it; it requires the
 * layout path, where mFeatureView is set.
 */
public void showFeatureView()
{
	runOnUiThread(new Runnable(){
		 public void run()
		   {
			   mFeatureView.setVisibility(View.VISIBLE);
		   }
	});

	
}

/**
 * Hides the view through mHandler instead of touching it directly, so the change happens on the
 * handler's thread.
 */
public void hideFeatureView()
{
	mHandler.sendEmptyMessage(HIDE);
}

/**
 * Builds the three dialogs this activity shows: the "no need" notice, the skip confirmation and
 * the level-selection confirmation with id 100; other ids go to the superclass.
 */
protected Dialog onCreateDialog(int id)
{
	  Dialog dialog;
	   if(id == DIALOG_SKIP_PASSED)
	      {
	             AlertDialog.Builder builder = new AlertDialog.Builder(this);
	             builder.setMessage("No need to use chance!\nFinish it like before or choose another level.");
	             
	             builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
	             dialog = builder.create();
	             return dialog;
	      }
	      
	   else if(id == DIALOG_SKIP)
	   {
	          AlertDialog.Builder builder = new AlertDialog.Builder(this);
	          builder.setMessage("Are you sure to use one chance to skip this level?\nYou would earn less chances at more difficulty levels behind.\nMaybe it's precious then.");
	          
	          builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The count is read again on confirmation, and the event records the value
					// before one chance is taken away.
					int mskip = Score.getSkipNumber(getBaseContext());
					
					Map<String, String> pa = new HashMap<String, String>();
					pa.put("level", String.valueOf(mGameThread.getCurrentLevelIndex()));
					pa.put("skipnumber", String.valueOf(mskip));
					FlurryAgent.onEvent("LEVEL_SKIP", pa);
					
					// Exactly one chance is spent; for example, 3 stored chances become 2, then
					// the next level starts.
					mskip -= 1;
					Score.setSkipNumber(getBaseContext(), mskip);
					hideFeatureView();
					mGameThread.nextGame();
				}
			});
          builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
          dialog = builder.create();
          return dialog;
	   }
	   else if(id == 100)
	   {
	       // Android builds a managed dialog once and keeps it, so this message only holds on
	       // first use; onPrepareDialog refreshes it.
	       AlertDialog.Builder builder = new AlertDialog.Builder(this);
         // The message shows the one-based number, so mConfirmLevel 0 reads "Level 1".
         builder.setMessage("You Selected Level " + (mConfirmLevel+1));
         builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Map<String, String> pa = new HashMap<String, String>();
					pa.put("level", String.valueOf(mConfirmLevel));
					FlurryAgent.onEvent("LEVEL_SELECT", pa);
					
					hideShowLevelSelector();
					hideFeatureView();
					// The overlay and feature view are hidden first, then play starts at the
					// chosen zero-based index.
					mGameThread.startGame(mConfirmLevel);
				}
			});
         builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
         dialog = builder.create();
         return dialog;
	   }
	   else 
		   return super.onCreateDialog(id);
}

/**
 * Runs before each showing of a managed dialog, so the confirmation text follows the tile most
 * recently tapped.
 */
protected void onPrepareDialog(int id, Dialog dialog)
{
   switch(id)
   {
      case 100:
      {
          ((AlertDialog)dialog).setMessage("You Selected Level " + (mConfirmLevel+1));
          break;
      }
      
      default:break;
   }
}

/**
 * While the level overlay is open, Back only closes it and the key is consumed; otherwise the
 * default handling applies.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {
	
	if(keyCode == KeyEvent.KEYCODE_BACK && mShowLevelSelector)
	{
		 hideShowLevelSelector();
		 return true;
	}
	else
		return super.onKeyDown(keyCode, event);
}



/**
 * mIndex is the first level index on the shown page, a multiple of 16, and mConfirmLevel is the
 * tile chosen for the confirmation dialog.
 */
boolean mShowLevelSelector = false;
int mIndex = 0;
int mConfirmLevel = 0;

/**
 * Opens the level overlay on its first page.
 */
public void showLevelSelector()
 {
	
 // The overlay is inflated and laid over the current content only once; later calls reuse the same
 // view and only make it visible again.
 if(mLevelSelector == null)
 {
 mLevelSelector = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.level_selector, null);
 this.addContentView(mLevelSelector, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
 }

 // The level manager is created lazily, on first use, and supplies the data drawn on unlocked
 // tiles.
 if(mLevelManager == null)
	 mLevelManager = new LevelManager(1, 0);

l1 = mLevelSelector.findViewById(R.id.l1);
l2 = mLevelSelector.findViewById(R.id.l2);
l3 = mLevelSelector.findViewById(R.id.l3);
l4 = mLevelSelector.findViewById(R.id.l4);
l5 = mLevelSelector.findViewById(R.id.l5);
l6 = mLevelSelector.findViewById(R.id.l6);
l7 = mLevelSelector.findViewById(R.id.l7);
l8 = mLevelSelector.findViewById(R.id.l8);
l9 = mLevelSelector.findViewById(R.id.l9);
l10 = mLevelSelector.findViewById(R.id.l10);
l11 = mLevelSelector.findViewById(R.id.l11);
l12 = mLevelSelector.findViewById(R.id.l12);
l13 = mLevelSelector.findViewById(R.id.l13);
l14 = mLevelSelector.findViewById(R.id.l14);
l15 = mLevelSelector.findViewById(R.id.l15);
l16 = mLevelSelector.findViewById(R.id.l16);

mLeftButton = mLevelSelector.findViewById(R.id.left_button);
mRightButton = mLevelSelector.findViewById(R.id.right_button);

if(mLevelSelector != null)
mLevelSelector.setVisibility(View.VISIBLE);

// Each call starts on page 0, whatever page was shown when the overlay was last closed.
setoffset(0);
mShowLevelSelector = true;

 }
 
 /**
  * Hides the overlay and clears the flag that onKeyDown checks, so Back works normally again.
  */
 public void hideShowLevelSelector()
 {
 mShowLevelSelector = false;
 if(mLevelSelector != null)
 mLevelSelector.setVisibility(View.GONE);
	
 }
 
 
 /**
  * Shows page offset of the level grid: page offset covers indexes offset*16 through offset*16+15,
  * and the arrow buttons reach the pages next to it.
  */
 public void setoffset(final int offset)
 {
 // Example: offset 2 gives mIndex 32, so the tiles show indexes 32 to 47.
 mIndex = offset*16;

 if(offset == 0)
 {
 mLeftButton.setEnabled(false);
 }
 else {
 mLeftButton.setEnabled(true);
 // Each listener keeps its own offset, so pressing left on page 2 calls setoffset(1).
 mLeftButton.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 setoffset(offset - 1);
 }
 });
 }

 // The right arrow is disabled once the page reaches the total count. If NUM_LEVELS were 40, page 2 (32
 // to 47) would be the last page and its tiles 40 to 47 would get -1.
 if((mIndex + 16) >= NUM_LEVELS)
 {
 mRightButton.setEnabled(false);
 }
 else {
 mRightButton.setEnabled(true);
 mRightButton.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 setoffset(offset + 1);
 }
 });
 }

 // Tiles at or below the stored maximum are unlocked; with none stored the maximum is 0, so only
 // the first level can be chosen.
 SharedPreferences sp = this.getBaseContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
 int startingLevel = sp.getInt("maxlevel", 0);        		  
 
 // A stored maximum of exactly 204 is raised to 205 here, both for this page and in preferences;
 // no other value is changed.
 if(startingLevel == 204)
 {
	 startingLevel = 205;
	 SharedPreferences.Editor editor = sp.edit();
	   editor.putInt("maxlevel", 205);
	   editor.commit();
 }

 // The listener is cleared first so a tile reused from an earlier page keeps no stale click
 // handler.
 l1.setOnClickListener(null);
 // Three cases per tile: index at or past NUM_LEVELS gets -1, index above the stored maximum gets
 // -2, any other index is drawn with its level data and made tappable. Example: with maximum 5,
 // indexes 0 to 5 open and 6 is locked.
 if(mIndex >= NUM_LEVELS)
 {
 l1.setLevel(mIndex, -1);
 }
 else if(mIndex > startingLevel)
 {
 l1.setLevel(mIndex, -2);
 }
 else
 {
 l1.setLevel(mIndex, mLevelManager.getLevel(mIndex));
 l1.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 // mIndex is read when the tile is tapped; it still equals this page's value because every page
 // change calls setoffset again.
 mConfirmLevel = mIndex;
 showDialog(100);
 }                		
 });
 }

 // Tiles l2 to l16 repeat the same three cases at offsets 1 to 15 from mIndex.
 l2.setOnClickListener(null);
 if((mIndex + 1) >= NUM_LEVELS)
 {
 l2.setLevel(mIndex + 1, -1);
 }
 else if((mIndex + 1) > startingLevel)
 {
 l2.setLevel(mIndex + 1, -2);
 }
 else {
 l2.setLevel(mIndex + 1, mLevelManager.getLevel(mIndex + 1));
 l2.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 1;
 showDialog(100);
 }                		
 });
 }

 l3.setOnClickListener(null);
 if((mIndex + 2) >= NUM_LEVELS)
 {
 l3.setLevel(mIndex + 2, -1);
 }
 else if((mIndex + 2) > startingLevel)
 {
 l3.setLevel(mIndex + 2, -2);
 }
 else {
 l3.setLevel(mIndex + 2, mLevelManager.getLevel(mIndex + 2));
 l3.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 2;
 showDialog(100);
 }
 });
 }

 l4.setOnClickListener(null);
 if((mIndex + 3) >= NUM_LEVELS)
 {
 l4.setLevel(mIndex + 3, -1);
 }
 else if((mIndex + 3) > startingLevel)
 {
 l4.setLevel(mIndex + 3, -2);
 }
 else {
 l4.setLevel(mIndex + 3, mLevelManager.getLevel(mIndex + 3));
 l4.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 3;
 showDialog(100);
 }
 });
 }

 l5.setOnClickListener(null);
 if((mIndex + 4) >= NUM_LEVELS)
 {
 l5.setLevel(mIndex + 4, -1);
 }
 else if((mIndex + 4) > startingLevel)
 {
 l5.setLevel(mIndex + 4, -2);
 }
 else {
 l5.setLevel(mIndex + 4, mLevelManager.getLevel(mIndex + 4));
 l5.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 4;
 showDialog(100);
 }
 });
 }

 l6.setOnClickListener(null);
 if((mIndex + 5) >= NUM_LEVELS)
 {
 l6.setLevel(mIndex + 5, -1);
 }
 else if((mIndex + 5) > startingLevel)
 {
 l6.setLevel(mIndex + 5, -2);
 }
 else {
 l6.setLevel(mIndex + 5, mLevelManager.getLevel(mIndex + 5));
 l6.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 5;
 showDialog(100);
 }
 });
 }

 l7.setOnClickListener(null);
 if((mIndex + 6) >= NUM_LEVELS)
 {
 l7.setLevel(mIndex + 6, -1);
 }
 else if((mIndex + 6) > startingLevel)
 {
 l7.setLevel(mIndex + 6, -2);
 }
 else {
 l7.setLevel(mIndex + 6, mLevelManager.getLevel(mIndex + 6));
 l7.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 6;
 showDialog(100);
 }
 });
 }

 l8.setOnClickListener(null);
 if((mIndex + 7) >= NUM_LEVELS)
 {
 l8.setLevel(mIndex + 7, -1);
 }
 else if((mIndex + 7) > startingLevel)
 {
 l8.setLevel(mIndex + 7, -2);
 }
 else {
 l8.setLevel(mIndex + 7, mLevelManager.getLevel(mIndex + 7));
 l8.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 7;
 showDialog(100);
 }
 });
 }

 l9.setOnClickListener(null);
 if((mIndex + 8) >= NUM_LEVELS)
 {
 l9.setLevel(mIndex + 8, -1);
 }
 else if((mIndex + 8) > startingLevel)
 {
 l9.setLevel(mIndex + 8, -2);
 }
 else {
 l9.setLevel(mIndex + 8, mLevelManager.getLevel(mIndex + 8));
 l9.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 8;
 showDialog(100);
 }
 });
 }

 l10.setOnClickListener(null);
 if((mIndex + 9) >= NUM_LEVELS)
 {
 l10.setLevel(mIndex + 9, -1);
 }
 else if((mIndex + 9) > startingLevel)
 {
 l10.setLevel(mIndex + 9, -2);
 }
 else {
 l10.setLevel(mIndex + 9, mLevelManager.getLevel(mIndex + 9));
 l10.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 9;
 showDialog(100);
 }
 });
 }

 l11.setOnClickListener(null);
 if((mIndex + 10) >= NUM_LEVELS)
 {
 l11.setLevel(mIndex + 10, -1);
 }
 else if((mIndex + 10) > startingLevel)
 {
 l11.setLevel(mIndex + 10, -2);
 }
 else {
 l11.setLevel(mIndex + 10, mLevelManager.getLevel(mIndex + 10));
 l11.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 10;
 showDialog(100);
 }
 });
 }

 l12.setOnClickListener(null);
 if((mIndex + 11) >= NUM_LEVELS)
 {
 l12.setLevel(mIndex + 11, -1);
 }
 else if((mIndex + 11) > startingLevel)
 {
 l12.setLevel(mIndex + 11, -2);
 }
 else {
 l12.setLevel(mIndex + 11, mLevelManager.getLevel(mIndex + 11));
 l12.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 11;
 showDialog(100);
 }
 });
 }

 l13.setOnClickListener(null);
 if((mIndex + 12) >= NUM_LEVELS)
 {
 l13.setLevel(mIndex + 12, -1);
 }
 else if((mIndex + 12) > startingLevel)
 {
 l13.setLevel(mIndex + 12, -2);
 }
 else {
 l13.setLevel(mIndex + 12, mLevelManager.getLevel(mIndex + 12));
 l13.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 12;
 showDialog(100);
 }
 });
 }

 l14.setOnClickListener(null);
 if((mIndex + 13) >= NUM_LEVELS)
 {
 l14.setLevel(mIndex + 13, -1);
 }
 else if((mIndex + 13) > startingLevel)
 {
 l14.setLevel(mIndex + 13, -2);
 }
 else {
 l14.setLevel(mIndex + 13, mLevelManager.getLevel(mIndex + 13));
 l14.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 13;
 showDialog(100);
 }
 });
 }

 l15.setOnClickListener(null);
 if((mIndex + 14) >= NUM_LEVELS)
 {
 l15.setLevel(mIndex + 14, -1);
 }
 else if((mIndex + 14) > startingLevel)
 {
 l15.setLevel(mIndex + 14, -2);
 }
 else {
 l15.setLevel(mIndex + 14, mLevelManager.getLevel(mIndex + 14));
 l15.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 14;
 showDialog(100);
 }
 });
 }

 l16.setOnClickListener(null);
 if((mIndex + 15) >= NUM_LEVELS)
 {
 l16.setLevel(mIndex + 15, -1);
 }
 else if((mIndex + 15) > startingLevel)
 {
 l16.setLevel(mIndex + 15, -2);
 }
 else {
 l16.setLevel(mIndex + 15, mLevelManager.getLevel(mIndex + 15));
 l16.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
 mConfirmLevel = mIndex + 15;
 showDialog(100);
 }
 });
 }

 // Each tile is redrawn so its new level value shows at once.
 l1.invalidate();
 l2.invalidate();
 l3.invalidate();
 l4.invalidate();
 l5.invalidate();
 l6.invalidate();
 l7.invalidate();
 l8.invalidate();
 l9.invalidate();
 l10.invalidate();
 l11.invalidate();
 l12.invalidate();
 l13.invalidate();
 l14.invalidate();
 l15.invalidate();
 l16.invalidate();

 // The range label is one-based and always spans 16 numbers, so page 2 reads "Level: 33 - 48".
 mLevelDes = findViewById(R.id.level);
 mLevelDes.setText("Level: " + (mIndex+1) + " - " + (mIndex+16));
 }

}
