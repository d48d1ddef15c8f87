/*
 * Builds one section's view. createSectionView inflates the section layout, sets the caption from
 * the section name, hides the view-more button, takes the section's items as issues and calls
 * addIssueViews, which appends one thumbnail-and-name view per item into the category menu. Each
 * thumbnail's tag holds its index, and IssueClickListener uses it to look the item up in this
 * builder's issues, so the list must still match when clicks arrive.
 */
package com.ralvotor.whitelabel.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralvotor.whitelabel.catalog.Section;
import com.ralvotor.whitelabel.catalog.TitleInfo;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionBuilder implements Serializable{
	
	private LinearLayout sectionView;
	private TextView captionView,viewMoreButton;
	private LinearLayout categoryMenu;
	private Section section;
	private LayoutInflater inflater;
    Context context; 
    /**
     * Replaced on each createSectionView call; clicks on views built earlier then resolve against
     * the newer list.
     */
    ArrayList issues;
    public SectionBuilder(Context context)
    {
    	this.context=context;
    	issues=new ArrayList();
		 inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public LinearLayout createSectionView(Section section)
    {
    	this.section=section;
    	sectionView = (LinearLayout) inflater.inflate(R.layout.section_list_titles_slider,null);
    	captionView=(TextView) sectionView.findViewById(R.id.tvSectionListHeaderCaption);
    	viewMoreButton=(TextView) sectionView.findViewById(R.id.btnSectionListHeaderViewMore);
    	viewMoreButton.setVisibility(View.GONE);
    	captionView.setText(this.section.getName());
    	categoryMenu=(LinearLayout) sectionView.findViewById(R.id.llCategorySelectorMenu);
    	issues=this.section.getItems();
    	addIssueViews();
    	return sectionView;
    }
    /**
     * Needs createSectionView first to set categoryMenu; on a fresh builder issues is empty and
     * the loop adds nothing. Calling it twice appends duplicate views.
     */
    public void addIssueViews()
    {
    	String thumbUrl;
    	View issueView;
    	LinearLayout productHolder;
    	ImageView productImage;
    	TextView productDate;
    	    	
    	// One AQuery bound to the context loads every thumbnail; image(url, true, true) lets it
    	// use its memory and file caches.
    	AQuery imgLoader=new AQuery(this.context);
    	for (int i=0;i<issues.size();i++)
    	{
    		issueView=inflater.inflate(R.layout.issuestable_holder, null);
			productHolder=(LinearLayout)issueView.findViewById(R.id.ll_issueholder);
			productImage=(ImageView)issueView.findViewById(R.id.iv_productImage);
			productDate=(TextView)issueView.findViewById(R.id.tv_productdate);
			
			// Each item is cast to TitleInfo; any other element type throws ClassCastException
			// here.
			thumbUrl=((TitleInfo) issues.get(i)).getThumbPath();
			productDate.setText(((TitleInfo) issues.get(i)).getName());
			imgLoader.id(productImage).image(thumbUrl, true, true);
			// Stored as an Integer; IssueClickListener parses its toString back to the index.
			productImage.setTag(i);
			productImage.setOnClickListener(new IssueClickListener(this));
			issueView.setPadding(10, 0, 10, 0);
			categoryMenu.addView(issueView);
    	}
    }
}
