/*
 * Supplies a ViewPager with one PageView per position, with the page count taken from VolumeState,
 * and releases each page's bitmap when the pager drops it.
 */
package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ralvotor.whitelabel.logging.Logger;

public class PagesAdapter extends PagerAdapter
{
  private Context context;
  
  public int updateCount=0;
  public PagesAdapter(Context context)
  {
	  Logger.log("com.ralvotor.whietlabel.viewer.PagesAdapter", " PagesAdapter ");
    this.context = context;

  }

  @Override
  public int getItemPosition(Object object)
  {
    // POSITION_NONE marks every item as changed, so notifyDataSetChanged recreates all live pages.
    return  PagerAdapter.POSITION_NONE;
  }

  @Override
  public Parcelable saveState()
  {
    // No state is saved, so nothing is restored when the pager is recreated.
    return null;
  }
  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    // Position 0 maps to page 1, matching the 1-based page numbers compared with the current page.
    PageView pdfView = new PageView (this.context,position+1);
    container.addView (pdfView);

    return pdfView;
  }
  
  @Override
  public void restoreState(Parcelable state, ClassLoader loader)
  {
  }

  @Override
  public void startUpdate(View container)
  {
  }
  
  @Override
  public void destroyItem(View container, int position, Object object)
  {
    ((ViewPager) container).removeView((PageView) object);
    ((PageView) object).release();
    // Requests a collection right after the dropped page's bitmap is recycled.
    System.gc();
  }
  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view==object;
  }

  @Override
  public int getCount()
  {
    return VolumeState.getPageCount();
  }

  @Override
  public void finishUpdate(View container)
  {
	  this.updateCount++;
  }
  
}
