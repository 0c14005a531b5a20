/*
 * Feeds a list view with one row per challenge from a ChallengeList, choosing for each position
 * between a full row, a "not available" row and an empty placeholder. getView reads the cbShowAll
 * switch from the hosting activity. It asks MainActivity whether a theme can be played and
 * GameActivity whether a package is installed, so the context passed in must be an Activity that
 * is both. Install and share themes skip the availability query and get a blue title with no
 * difficulty or help icon.
 */
package com.garnofen.sopaletras.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import cat.lib.utils.NumberToString;

import com.garnofen.sopaletras.MainActivity;
import com.garnofen.sopaletras.R;
import com.garnofen.sopaletras.classes.Challenge;
import com.garnofen.sopaletras.classes.ChallengeList;
import com.garnofen.sopaletras.classes.Tema;
import com.garnofen.sopaletras.interfaces.ChallengeInterface;
import com.garnofen.sopaletras.interfaces.GameActivity;

public class ChallengesAdapter extends ArrayAdapter<ChallengeInterface> {
	   private final Context context;
	   /**
	    * Kept alongside the superclass's copy of the items so getView can read typed Challenge
	    * objects through getItem.
	    */
	   private ChallengeList challenges = null;
	   
	   public ChallengesAdapter(Context context, ChallengeList challenges) {
		  // -1 is passed as the row layout; it is never inflated, because the overridden getView
		  // picks its own layouts and does not call the superclass.
		  super(context, -1, challenges.getItems());
		  this.challenges = challenges;
		  this.context = context;
	   }

	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
		  // Read on each call rather than cached, so each row follows the switch's state at the
		  // moment it is built.
		  boolean showMode = ((Switch)((Activity)context).findViewById(R.id.cbShowAll)).isChecked();
		  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  View rowView = null;
		  if (position==8)
			 showMode = true;
		  
		  Challenge challenge = challenges.getItem(position);
		  Tema tema = null;
		  // Starts true, so null challenges and install or share themes never reach the
		  // availability query and count as available.
		  boolean temaAvaliable = true;
		  if (challenge!=null) {
			 tema = challenge.getTema();
			 if (tema!=null &&
				   tema.isTemaInstall()==false &&
				   tema.isTemaShare()==false)
				temaAvaliable = ((MainActivity)context).temaAvailable(tema);
		  }
		  
		  boolean showRow = true;
		  // A null challenge, or one with no theme, is always hidden. Completed or unavailable
		  // challenges are hidden unless the switch (or position 8) forces show mode.
		  if (challenge==null || tema==null ||
				(challenge.getCompletada()==true && !showMode) ||
				(!temaAvaliable && !showMode)) {
			 showRow = false;
		  }
		  
		  // Hidden positions get the line_empty layout instead of null, because getView must
		  // return a view for every position the adapter counts.
		  if (showRow) {
			 if (temaAvaliable)
				rowView = inflater.inflate(context.getResources().getLayout(R.layout.line_challenge), parent, false);
			 else
				rowView = inflater.inflate(context.getResources().getLayout(R.layout.line_challenge_no_available), parent, false);
			 ImageView imTema = (ImageView)rowView.findViewById(R.id.imChallengeTema);
			 ImageView imAjuda = (ImageView)rowView.findViewById(R.id.imChallengeAjuda);
			 ImageView imDificultat = (ImageView)rowView.findViewById(R.id.imChallengeDificultat);
			 ImageView imComplited = (ImageView)rowView.findViewById(R.id.imComplited);
			 TextView txTitle = (TextView)rowView.findViewById(R.id.tvChallengeTitle);
			 TextView txSubtitle = (TextView)rowView.findViewById(R.id.tvChallengeSubtitle);
			 TextView txIndex = (TextView)rowView.findViewById(R.id.tvIndex);
					  
			 int dificultat = challenge.getDificultat();
			 int ajuda = challenge.getAjuda();
			 int idRecursImatgeTema = tema.getDrawableResource();
			 int idRecursTitolTema = tema.getTitleResource();
			 int idRecursSubtitolTema = tema.getSubtitleResource();
			 // Install themes show the challenge's own app name resource as subtitle instead of
			 // the theme's subtitle.
			 if (tema.isTemaInstall())
				idRecursSubtitolTema = challenge.getAppResourceName();
			 
			 int type = tema.getType();

			 // Challenge indices start at 0, so index 0 is shown as "1".
			 txIndex.setText(NumberToString.toString(challenge.getIndex()+1));
					  
			 txTitle.setTextColor(Color.BLACK);
			 if (temaAvaliable) {
				// dificultat -1 later hides the difficulty icon and ajuda 0 hides the help icon,
				// whatever values the challenge holds.
				if (tema.isTemaInstall() || tema.isTemaShare()) {
					txTitle.setTextColor(Color.parseColor("#00008f"));
					dificultat = -1;
					ajuda = 0;
				}
				
				int idRecursTitle = idRecursTitolTema;
				// For install challenges the title becomes the players_play string once the
				// challenge is completed or its package is already installed; otherwise the theme
				// title stays.
				if (tema.isTemaInstall()) {
					String paquetTema = challenge.getPackageToInstall();
					if (challenge.getCompletada()==true ||
						 ((GameActivity)context).appInstalled(paquetTema))
					idRecursTitle = R.string.players_play;
				}
					 
				txTitle.setText(context.getResources().getString(idRecursTitle));
				txSubtitle.setText(context.getResources().getString(idRecursSubtitolTema));
		
				// Runs after the blue title colour is set, so a completed install or share row
				// ends up grey.
				if (challenge.getCompletada()) {
					imComplited.setVisibility(View.VISIBLE);
					
					txTitle.setTextColor(Color.parseColor("#888888"));
					txSubtitle.setTextColor(Color.parseColor("#888888"));
					txIndex.setTextColor(Color.parseColor("#888888"));
				}
				else
					imComplited.setVisibility(View.GONE);
			 }
			 // Unavailable rows skip the block above, so code sets no title, subtitle or
			 // completion mark for them; only the image, index and icons.
			 imTema.setImageResource(idRecursImatgeTema);
			 // Each call inflates a fresh view, so the help icon only ever needs hiding, never
			 // re-showing.
			 if (ajuda==0)
				imAjuda.setVisibility(View.GONE);
						
			 // The six icons line up with Tema's difficulty codes 0 to 5, e.g. DIFICULTAT_NORMAL
			 // (2) shows icon_dificultat3; a value above 5 throws ArrayIndexOutOfBoundsException.
			 if (dificultat>=0) {
				int[] dificultats = { R.drawable.icon_dificultat1,
							             			  R.drawable.icon_dificultat2,
							             			  R.drawable.icon_dificultat3,
							             			  R.drawable.icon_dificultat4,
							             			  R.drawable.icon_dificultat5,
							             			  R.drawable.icon_dificultat6
				                      };
				imDificultat.setImageResource(dificultats[dificultat]);
			 }
			 else
				imDificultat.setVisibility(View.GONE);
		  }
		  else 
			 rowView = inflater.inflate(context.getResources().getLayout(R.layout.line_empty), parent, false);
		  
		  return rowView;
	   }
}
