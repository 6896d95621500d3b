/*
 * Draws the bottom player bar: book cover, name, chapter label, progress, and play, next and list
 * buttons. The bar reads AppState for what it shows, and refresh first reloads play state from
 * storage. Button clicks go to the PlaybackControls listener, while touch events only swap pressed
 * images. setplaystate and updateProgress are driven from outside as playback changes.
 */
package com.example.cxt8_client;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

public class component_btmplayer extends FrameLayout 
                                 implements View.OnClickListener , View.OnTouchListener {

	/**
	 * Must be set before any button is clicked, because onClick calls it without a null check.
	 */
	public PlaybackControls listener;
	ImageView playButton;
	TextView chapterView;
	ImageView bookPicView;
	TextView  bookNameView; 
	ProgressBar progressBar;
	ImageView nextButton;
	ImageView listButton;
	
	public void updateProgress()
	{
		// Scales position and segment into the bar's value, e.g. position 0.5 and duan 1 give
		// 166.5 + 333 = 499 after truncation.
		int v = (int)(AppState.position*333 + AppState.duan* 333.0);
		progressBar.setProgress(v);
	}
	
	public component_btmplayer(Context context) 
	{
		super(context);
		init(context);
	}
	
	public component_btmplayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.component_btmplayerbar,this);
		// In the layout editor only the inflated layout is shown; no views are looked up or wired.
		if(!this.isInEditMode())
		{
			bookPicView = (ImageView) findViewById(R.id.btmplayer_img_bookpic);
			bookNameView = (TextView)findViewById(R.id.btmplayer_bookname);
			chapterView = (TextView) findViewById(R.id.btmplayer_chapterName);
			listButton = (ImageView) findViewById(R.id.btmplayer_btnlist);
			playButton = (ImageView) findViewById(R.id.btmplayer_btnplayAndStop);
			nextButton = (ImageView) findViewById(R.id.btmplayer_btnNext);
			progressBar = (ProgressBar) findViewById(R.id.btmplayer_progressBar);
			updateProgress();
			playButton.setOnClickListener(this);
			playButton.setOnTouchListener(this);
		
			listButton.setOnClickListener(this);
			listButton.setOnTouchListener(this);
		
			nextButton.setOnClickListener(this);
			nextButton.setOnTouchListener(this);
			
			refresh();
		}
	}
	
	public void refresh()
	{
		// Reloading from storage replaces the in-memory ciid, cdid, chapter, mode and names with
		// the last saved values.
		AppState.loadPlayState(this.getContext());
		// A cdid of 0 or -1 means nothing to play: the labels clear and play and next are
		// disabled. The list button is never disabled here, so showPlayPage can still open the
		// site root.
		if(AppState.cdid > 0)
		{
			Bitmap bitmap = null;
			try {
				bitmap = BookPicCache.loadPicBitmap(getContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Without a cached cover, the previous image stays.
			if(bitmap != null)
			{
				bookPicView.setImageBitmap(bitmap);
			}
			bookNameView.setText(AppState.bookName);
			chapterView.setText("第" + AppState.chapterNo +"集" + AppState.cdName);
			playButton.setEnabled(true);
			nextButton.setEnabled(true);
			listButton.setEnabled(true);
		}
		else
		{
			bookNameView.setText("");
			chapterView.setText("");
			playButton.setEnabled(false);
			nextButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btmplayer_btnplayAndStop)
		{
			android.util.Log.e("PlayerService","Button PlayAndStop invoked!");
			// The choice between pause and play follows AppState.playing, which setplaystate keeps
			// in step with the broadcasts.
			if(AppState.playing)
			{
				listener.pause();
			}
			else
			{
				listener.play();
			}
		}
		else if(view.getId() == R.id.btmplayer_btnNext)
		{		
			listener.next();
		}
		else if(view.getId() == R.id.btmplayer_btnlist)
		{
			listener.showPlayPage();
		}
	}


	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(view.getId() == R.id.btmplayer_btnplayAndStop)
		{
			ImageView imgview = (ImageView)view;
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if(AppState.playing)
				{
					imgview.setImageResource(R.drawable.pause2);
				}
				else
				{
					imgview.setImageResource(R.drawable.btn_play2);
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				if(AppState.playing)
				{
					imgview.setImageResource(R.drawable.pause);
				}
				else
				{
					imgview.setImageResource(R.drawable.btn_play);
				}
			}
		}
		else if(view.getId() == R.id.btmplayer_btnlist )
		{
			ImageView imgview = (ImageView)view;
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				imgview.setImageResource(R.drawable.btm_list2);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				imgview.setImageResource(R.drawable.btm_list);
			}
		}
		else if(view.getId() == R.id.btmplayer_btnNext)
		{
			ImageView imgview = (ImageView)view;
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				imgview.setImageResource(R.drawable.btn_next2);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				imgview.setImageResource(R.drawable.btn_next);
			}
		}
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}
	
	public void setplaystate(boolean playing)
	{
		// Writes the shared flag that onClick and onTouch read to pick the action and the image.
		AppState.playing = playing;
		if(playing)
		{
			playButton.setImageResource(R.drawable.pause);
		}
		else
		{
			playButton.setImageResource(R.drawable.btn_play);
		}
	}

}
