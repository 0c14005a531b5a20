/*
 * Shows a pick list built from the "STRINGS" intent extra under the "CAPTION" heading, and returns
 * the chosen position as the activity result code. onCreate inflates one option row for each
 * non-null string and stores it in layouts at that string's index. onClick turns the tapped view
 * back into that index. The cancel button and the back key both return -1. onTouch only tints a
 * row while it is pressed, and does not decide the choice.
 */
package com.garnofen.sopaletras;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ComboActivity extends Activity implements View.OnTouchListener, View.OnClickListener {

	private LinearLayout[] layouts = null;
	private Button btnCancel = null;
	private String caption = null;
	private String[] stringsArray = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_combo);

		stringsArray = getIntent().getStringArrayExtra("STRINGS");
		caption = getIntent().getStringExtra("CAPTION");
		
		LinearLayout comboSurface = (LinearLayout) findViewById(R.id.comboSurface);
		TextView comboCaption = (TextView) findViewById(R.id.comboCaption);
		comboCaption.setText(caption);
		
		// Sized like stringsArray, with null slots for skipped strings, so a row's index is the
		// same as its position in the original array even when some entries are null.
		layouts = new LinearLayout[stringsArray.length];
		
		for (int cont1=0;cont1<stringsArray.length;cont1++) {
			if (stringsArray[cont1] != null) {
				LayoutInflater.from(getApplicationContext()).inflate(R.layout.combo_option, comboSurface, true);
				// findViewById returns the first match in the tree, so this finds the row just
				// inflated only because every earlier row had its id cleared.
				layouts[cont1] = (LinearLayout)findViewById(R.id.layoutOption);
				layouts[cont1].setOnTouchListener(this);
				layouts[cont1].setOnClickListener(this);
				// Clear the ids so the next inflated option is the one found by findViewById
				layouts[cont1].setId(0);
				TextView layoutOptionText = (TextView)findViewById(R.id.layoutOptionText);
				layoutOptionText.setText(stringsArray[cont1]);
				layoutOptionText.setId(0);
			}
			else
				layouts[cont1] = null;
		}

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(Color.parseColor("#aaaa80"));
		}
		else
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Any other action, such as a move or a cancel, also restores white, so a row never
			// stays highlighted.
			v.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		else
			v.setBackgroundColor(Color.parseColor("#ffffff"));
		
		return false;
	}

	@Override
	public void onClick(View v) {
		// Stays -1 when v is btnCancel, because btnCancel is never stored in layouts, so
		// cancelling reports the same code as back.
		int response = -1;
		for (int cont1=0;cont1<stringsArray.length;cont1++) {
			if (v == layouts[cont1])
				response = cont1;
		}
		setResult(response);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean res = true;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		setResult(-1);
    		finish();
    	}
    	else
    		res = super.onKeyDown(keyCode, event);

    	return res;		
	}

}
