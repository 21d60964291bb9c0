/*
 * Main menu activity whose four buttons start the season-one game screen, start the arcade screen,
 * submit a score, or open this package's store page. A score submission shows a progress dialog
 * and runs the network call in a background AsyncTask. Back on the UI thread, the task dismisses
 * the dialog and reports the outcome in a toast. On success it opens the game-center profile
 * screen if the app is in its first-open state, and the leaderboard otherwise. Analytics sessions
 * open in onStart and close in onStop, so those two callbacks must stay paired.
 */
package com.ixvirix.newbubbledexlue1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;
import com.flurry.android.FlurryAgent;

import net.garberio.ad.poster.AppPosterManager;

public class FrozenBubble extends Activity
{

	
	/**
	 * Declared here but never read.
	 */
	public static final int HANDLER_SUBMIT_SCORE=100000;
	/**
	 * True from the start of submitScore until onPostExecute finishes.
	 */
	boolean isSubmitScore=false;
	/**
	 * Dialog shown while a submission runs; it is created in submitScore and dismissed in
	 * onPostExecute.
	 */
	ProgressDialog mInitDialog=null;
	SubmitScoreTask mSubmitScoreTask=null;
	boolean beforeSubmitFirst=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Constructed with this activity; the instance is not kept.
		new AppPosterManager(this);  
      
        setContentView(R.layout.main_activity);
        findViewById(R.id.episode1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	intent.setClassName("com.ixvirix.newbubbledexlue1", "com.ixvirix.newbubbledexlue1.MainActivity");
    			Bundle begBundle = new Bundle();
    			// Passes SEASON1 under the key "style" to the started activity.
    			begBundle.putInt("style",GameStyle.SEASON1);
    			intent.putExtras(begBundle);
    			// Request codes 100 and 101 tell the two game screens apart in any result
    			// callback.
    			startActivityForResult(intent,100);
            }
        });
        
        findViewById(R.id.arcade).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	intent.setClassName("com.ixvirix.newbubbledexlue1", "com.ixvirix.newbubbledexlue1.IxviRixActivity");
    			startActivityForResult(intent,101);
            }
        });
        
        findViewById(R.id.gamecenter).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	submitScore();
            }
        });
        
        findViewById(R.id.button_rating).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	_internalDirectToMarket();
            }
        });
        
        // The returned instance is discarded; the call is made for its initialisation with this
        // context.
        DoodleMobileSettings.getInstance(this);
		
        DoodleMobileAnaylise.onCreate(FrozenBubble.this);
        
        FlurryAgent.onPageView();
       
    }
	
	

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
        DoodleMobile.onEndSession(this);
        
        DoodleMobileAnaylise.onStop(FrozenBubble.this);
    }
    
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onStart()
    {
    	super.onStart();
    	// Opened here on every start and closed in onStop, so a session spans one visible period
    	// of the activity.
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        DoodleMobile.onStartSession(this, "YOUR_DOODLEMOBILE_APP_ID");
    }
    
    public void submitScore()
    {
    	// Captures the first-open flag as it was before the upload; onPostExecute reads the
    	// preference again itself.
    	beforeSubmitFirst = GameCenterPrefences.getIsFirstOpen();
    	
		isSubmitScore=true;
		// The three-argument show creates a non-cancelable dialog, so it stays up until
		// onPostExecute dismisses it.
		mInitDialog= ProgressDialog.show(FrozenBubble.this,  
				 getResources().getString(R.string.dm_submit_score_title),  
				 getResources().getString(R.string.dm_submit_score_text)); 
		// An AsyncTask instance can execute only once, so each submission builds a new task.
		mSubmitScoreTask=new SubmitScoreTask();
		mSubmitScoreTask.execute();
    }
    
    private class SubmitScoreTask extends AsyncTask<Integer,String,Integer>{
		@Override
		public void onPreExecute(){
			
		}
		
         @Override
         protected Integer doInBackground(Integer... params) { 
        	 // Runs off the UI thread; the returned status code is handed to onPostExecute on the
        	 // UI thread.
        	 return submitScoreIntenal();
         }

         @Override
         protected void onProgressUpdate(String... values) {
             super.onProgressUpdate(values);
         }
         @Override
         protected void onPostExecute(Integer result) {
             // Guarded so that a dialog which is null or already closed is not dismissed again.
             if(mInitDialog!=null&&mInitDialog.isShowing()){
            	 mInitDialog.dismiss();
            }
             if(result==APICode.SUCCESS){
     			Toast.makeText(getBaseContext(),  "Submit Score Success.", Toast.LENGTH_SHORT).show();
     			isSubmitScore=false;
     			// First open leads to the profile screen (request 100001); later opens lead to the
     			// leaderboard (request 100002).
     			if(GameCenterPrefences.getIsFirstOpen()){
     				Intent intent = new Intent(FrozenBubble.this,GameCenterActivity.class);
     				intent.putExtra("classname", "com.doodlemobile.gamecenter.ProfileActivity");
     				startActivityForResult(intent,100001);
     			}else{
     				Intent intent = new Intent(FrozenBubble.this,GameCenterActivity.class);
     				intent.putExtra("classname", "com.doodlemobile.gamecenter.LeaderBoardActivity");
     				startActivityForResult(intent,100002);
     				
     			}
     		}else if(result==APICode.NETWORK_UNREACHABLE){
     			Toast.makeText(getBaseContext(), "Submit Score Failed(Not Available Network)", Toast.LENGTH_SHORT).show();
     		}else{
     			Toast.makeText(getBaseContext(),  "Submit Score Failed.", Toast.LENGTH_SHORT).show();
     		}
            isSubmitScore=false;
         }
     }
    
    /**
     * Builds a SubmitScore request from the stored score and returns the status code from
     * Client.connect; it is called from doInBackground, off the UI thread.
     */
    public int submitScoreIntenal()
	{
		SubmitScore submitScoreAPI =new SubmitScore(getBaseContext(),Score.getScore(getBaseContext()));
		return Client.connect(getBaseContext(), submitScoreAPI);
	}
    private void _internalDirectToMarket(){
    	Intent intent=new Intent(Intent.ACTION_VIEW);
    	String storeUrl="market://details?id="+this.getPackageName();
    	intent.setData(Uri.parse(storeUrl));
    	// startActivity throws when no app can handle the URI; the catch turns that into a long
    	// toast.
    	try {
    		this.startActivity(intent);
    	} catch (Exception e) {
    		Toast toast = Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG);  
            toast.show();
    	}
    }
    
}
