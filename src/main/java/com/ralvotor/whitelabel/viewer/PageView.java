/*
 * A pager page that first shows a placeholder with its number and a progress bar, then swaps to a
 * MuPdfView of its bitmap. The placeholder posts the shared updateTask on this view's handler.
 * That task fills bitmap and calls showBitmapLayout. release cancels the task and recycles the
 * bitmap.
 */
package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

public class PageView extends RelativeLayout{


	public int pageNum=0;
	Bitmap bitmap=null;
	Context context;
	LayoutInflater inflater;
	/**
	 * Built without a looper argument, so it posts to the looper of the thread that constructs
	 * this view.
	 */
	Handler handler=new Handler();
	/**
	 * A single instance per view lets removeCallbacks cancel it by identity.
	 */
	Runnable updateTask=new PageUpdateTask(this);
    public PageView(Context context, int pageNum) {
        super(context);
        this.context=context;
        this.pageNum=pageNum;
        inflater= (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setGravity(Gravity.CENTER);



       showPlaceholder();
       
    }
    
    
    // Shows a progress placeholder and schedules loading of the page bitmap.
    private void showPlaceholder()
    {
    	
        Logger.log("com.ralvotor.app.viewer.PDFView", "getView pagenum "+pageNum);

        Logger.log("com.ralvotor.app.viewer.PDFView", "getView getchildcount = "+getChildCount());
        	
        	// Clears earlier content so the placeholder is the only child.
        	removeAllViews();
        	
        Logger.log("com.ralvotor.app.viewer.PDFView", "getView mbitmap "+bitmap);
        	View v=	inflater.inflate(R.layout.small_progress_bar, null);
            RelativeLayout waitLayout = (RelativeLayout) v.findViewById(R.id.layout_wait);
            
            ProgressBar pb=(ProgressBar)v.findViewById(R.id.progress_bar);
            TextView tv=(TextView)v.findViewById(R.id.pageno);
            pb.setBackgroundResource(R.drawable.busy);
            tv.setText("Page "+pageNum);
            tv.setTextColor(Color.BLACK);
            waitLayout.setOnClickListener(new BroadcastClickListener(this));
            addView(v);
            // Cancelling before posting keeps a single poll chain queued; the 1 ms delay starts
            // the first check almost at once.
            handler.removeCallbacks(updateTask);
    		handler.postDelayed(updateTask,1);
        
	
    	
        Logger.log("com.ralvotor.app.viewer.PDFView", "getView end ");
    	
    }
    
    /**
     * Polling is cancelled before recycling so a queued run does not touch this view afterwards.
     */
    public void release()
    {
        Logger.log("com.ralvotor.app.viewer.PDFView", " onDestroy");

		handler.removeCallbacks(updateTask);

        if(bitmap!=null)
        {
        	bitmap.recycle();
        	// Nulling after recycle keeps showBitmapLayout from using a recycled bitmap.
        	bitmap=null;
        }
    }
    
    protected void showBitmapLayout()
    {
    	if(this.bitmap!=null)
    	{
		removeAllViews();
		// Replaces every child with a page view built from the bitmap; with a null bitmap nothing
		// changes.
		MuPdfView mupdfview=new MuPdfView(context, this.bitmap,this.pageNum);
		RelativeLayout container=mupdfview.getContainer();
		// A tap on the page toggles the bars as one on the placeholder does.
		container.setOnClickListener(new BroadcastClickListener(this));
        Logger.log("com.ralvotor.app.viewer.PDFView", "getView rl1 "+container);
		addView(container);
    	}
    }
    
}
