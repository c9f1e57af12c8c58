/*
 * Wraps one row view and finds its bold text, text and image children by id on first request. Each
 * found view is cached in a field so later calls skip findViewById.
 */
package com.quarara.android.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarara.android.R;

public class ViewCache{
	/**
	 * Must be non-null, since every getter searches it.
	 */
	private View baseView;     
	private TextView textView;
	private TextView textViewBold;    
	private ImageView imageView;
	    public ViewCache(View baseView) {
	      this.baseView = baseView;
	     }
	    public TextView getTextViewBold() { 
	      // Null marks a view not yet looked up, so a row without this id is searched again on
	      // every call.
	      if (textViewBold == null) { 
	    	  textViewBold = (TextView) baseView.findViewById(R.id.row_text_bold); 
	      } 
	      return textViewBold;
	     }
	    public TextView getTextView() { 
		      if (textView == null) { 
		        textView = (TextView) baseView.findViewById(R.id.row_text); 
		      } 
		      return textView;
		     }
	    public ImageView getImageView(){
	      if(imageView==null){
	        imageView=(ImageView)baseView.findViewById(R.id.row_image);
	      }
	      return imageView;
	     }
	  }
