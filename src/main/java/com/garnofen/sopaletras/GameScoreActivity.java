/*
 * Asks for a player name to go with a finished game's time and hands the result back to the
 * caller. onCreate reads the TIME, CODI and NAME extras, shows the formatted time only when it is
 * nonzero, and prefills the name field. Accept returns result code 1 with an Intent carrying the
 * edited name plus the unchanged time and codi. Cancel and the back key return RESULT_CANCELED
 * with no data.
 */
package com.garnofen.sopaletras;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.lib.utils.StringUtils;

import com.garnofen.sopaletras.utils.AppUtils;

public class GameScoreActivity extends Activity {
	
	private SharedPreferences settings = null;
	private MainActivity mainActivity = null;
	/**
	 * Hundredths of a second, because tempsAsString divides by 100 to get seconds; 0 keeps the
	 * time line hidden.
	 */
	private int time = 0;
	private String name = null;
	private String codi = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_game_score);

		//Parameters:
		time = getIntent().getIntExtra("TIME", 0);
		codi = getIntent().getStringExtra("CODI");
		name = getIntent().getStringExtra("NAME");
		
		TextView timeText = (TextView)findViewById(R.id.timeText);
		if ((timeText != null) && (time != 0)) {
			timeText.setVisibility(View.VISIBLE);
			String tempsStr = AppUtils.tempsAsString(time, true);
			// Puts the formatted time in place of the "#TIME#" marker in the resource text; for
			// example, 6534 becomes "1m 5s 34\"".
			String text = StringUtils.substString(getResources().getString(R.string.timeText), "#TIME#", tempsStr, (byte)1, 0);
			timeText.setText(text);
		}
		
		EditText eNewName = (EditText)findViewById(R.id.eNewName);
		if (eNewName != null) {
			eNewName.setText(StringUtils.notNull(name));
			eNewName.requestFocus();
		}

		LinearLayout btnAccept = (LinearLayout)findViewById(R.id.btnAccept);
		if (btnAccept != null) {
			btnAccept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the field again at click time, so the returned name is what the user
					// typed rather than the prefilled extra.
					EditText eNewName = (EditText)findViewById(R.id.eNewName);
					if (eNewName != null)
						name = eNewName.getText().toString();

					Intent intent = new Intent();
					intent.putExtra("NAME", name);
					intent.putExtra("TIME", time);
		    		intent.putExtra("CODI", codi);
		    		// Code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller must
		    		// test for 1 to detect acceptance.
		    		setResult(1, intent);
		    		finish();
				}
				
			});
		}
		
		LinearLayout btnCancel = (LinearLayout)findViewById(R.id.btnCancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
		    		setResult(RESULT_CANCELED);
		    		finish();
				}
				
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean res = true;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// Back behaves exactly like the cancel button.
    		setResult(RESULT_CANCELED);
    		finish();
    	}
    	else
    		res = super.onKeyDown(keyCode, event);
    			
		return res;
	}

}
