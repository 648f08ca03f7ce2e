/*
 * Binds a list of topic replies to list rows, where each non-null CommentModel becomes a reply row
 * and a null entry stands for a divider row. getItemViewType classifies an entry by its picture
 * count or as the divider, getTypeSize turns that type back into a count or -1, and getView uses
 * the -1 to pick the divider layout before handing reply rows to renderData. renderData fills the
 * header, nickname, text, up to nine picture slots and up to five nested comments, and routes
 * clicks to the owning fragment. insertOtherDataList merges the pending appendOtherDataList
 * entries into the shown list and places the divider again at additionCount.
 */
package com.zallaro.nourishinglife.social.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.adapter.DataAdapter;
import com.zallaro.nourishinglife.common.adapter.DataViewHolder;
import com.zallaro.nourishinglife.common.util.ListUtils;
import com.zallaro.nourishinglife.common.view.MenuPopupWindow;
import com.zallaro.nourishinglife.common.view.PreImageView;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.social.fragment.ImagePreviewFragment;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.handler.TopicDetailsUIHandler;
import com.zallaro.nourishinglife.social.model.CommentModel;
import com.zallaro.nourishinglife.social.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

public class ReplyTopicItemAdapter extends DataAdapter<CommentModel>
{
	/**
	 * Type for a reply whose picture array is null or empty.
	 */
	public final static int ITEM_TYPE_DEFAULT = 0;
	
	/**
	 * Types 1 to 9 equal the number of pictures, because getItemViewType returns pics.length
	 * directly; getTypeSize relies on the same numbers.
	 */
	public final static int ITEM_TYPE_ONE = 1;
	public final static int ITEM_TYPE_TWO = 2;
	public final static int ITEM_TYPE_THREE = 3;
	
	public final static int ITEM_TYPE_FOUR = 4;
	public final static int ITEM_TYPE_FIVE = 5;
	public final static int ITEM_TYPE_SIX = 6;
	
	public final static int ITEM_TYPE_SEVEN = 7;
	public final static int ITEM_TYPE_EIGHT = 8;
	public final static int ITEM_TYPE_NINE = 9;
	
	/**
	 * Type for a null entry, drawn with the new_reply divider layout; getTypeSize maps it to -1.
	 */
	public final static int ITEM_TYPE_DIVIDE = 10;
	
	/**
	 * List position where insertOtherDataList inserts the null divider entry again after merging.
	 */
	private int additionCount;
	
	public int getAdditionCount() 
	{
		return additionCount;
	}

	public void setAdditionCount(int additionCount) 
	{
		this.additionCount = additionCount;
	}

	private List<CommentModel> additionDataList = new ArrayList<CommentModel>();
	private List<CommentModel> commentDataList = new ArrayList<CommentModel>();
	/**
	 * Pending entries: while this list is non-empty the divider shows its other-content view. The
	 * setter keeps the given list object itself, so the clear in insertOtherDataList also empties
	 * the caller's list.
	 */
	private List<CommentModel> appendOtherDataList = new ArrayList<CommentModel>();
	
	public List<CommentModel> getAppendOtherDataList() 
	{
		return appendOtherDataList;
	}

	public void setAppendOtherDataList(List<CommentModel> appendOtherDataList) 
	{
		this.appendOtherDataList = appendOtherDataList;
	}

	public List<CommentModel> getCommentDataList() 
	{
		return commentDataList;
	}

	public void setCommentDataList(List<CommentModel> commentDataList) 
	{
		this.commentDataList = commentDataList;
	}

	public int getCommentCount() 
	{
		return commentCount;
	}

	public void setCommentCount(int commentCount) 
	{
		this.commentCount = commentCount;
	}
	
	public List<CommentModel> getAdditionDataList() 
	{
		return additionDataList;
	}

	public void setAdditionDataList(List<CommentModel> additionDataList) 
	{
		this.additionDataList = additionDataList;
	}


	private int commentCount;
	
	private int index;
	
	public int getIndex() 
	{
		return index;
	}

	public void setIndex(int index) 
	{
		this.index = index;
	}
	
	@Override
	public void insertList(int indexPos, List<? extends CommentModel> data) 
	{
		insertList(indexPos, data, false);
	}

	/**
	 * Returns early for a negative position or for null or empty data. On an empty list only
	 * position 0 is accepted and any other position is dropped silently; on a non-empty list
	 * List.addAll places the data before the entry at indexPos. The view is refreshed only when
	 * isAhead is true, so callers passing false must notify themselves.
	 */
	@Override
	public void insertList(int indexPos, List<? extends CommentModel> data, boolean isAhead) 
	{
		if(indexPos < 0 || null == data || data.size() <= 0)
		{
			return;
		}
		if(!getDataList().isEmpty())
		{
			getDataList().addAll(indexPos, data);
		}
		else if(indexPos == 0)
		{
			getDataList().addAll(indexPos, data);
		}
		
		if(isAhead)
			notifyDataSetChanged();
	}
	
	public void insertOtherDataList()
	{
		// Does nothing unless entries are pending.
		if (!appendOtherDataList.isEmpty())
		{
			// Removes the first null, the current divider, so it can be placed again at
			// additionCount after the merge.
			getDataList().remove(null);
			// Pending entries go in at position 4 with no refresh; on an empty list insertList
			// drops them, since only position 0 is accepted there.
			insertList(4, appendOtherDataList, false);
			getDataList().add(getAdditionCount(), null);
			notifyDataSetChanged();
			// Emptied after the merge so the entries are not merged twice and the divider is drawn
			// with its other-content view hidden from then on.
			appendOtherDataList.clear();
			// Tells the fragment the merge happened; the cast requires the fragment to be a
			// TopicDetailsFragment.
			if(mFragment != null)
			{
				((TopicDetailsFragment)mFragment).isAppendedOtherDataList = true;
			}
		}
	}
	
	/**
	 * Turns a view type back into a picture count: 1 to 9 for the picture types, -1 for the
	 * divider, and 0 for the default type or any other value.
	 */
	private int getTypeSize(int type)
	{
		int num = 0;
		
		switch (type)
		{
			case ITEM_TYPE_ONE:
				
				num = 1;
				break;
				
			case ITEM_TYPE_TWO:
				
				num = 2;
				break;
				
			case ITEM_TYPE_THREE:
				
				num = 3;
				break;
				
			case ITEM_TYPE_FOUR:
				
				num = 4;
				break;
				
			case ITEM_TYPE_FIVE:
				
				num = 5;
				break;
				
			case ITEM_TYPE_SIX:
				
				num = 6;
				break;
				
			case ITEM_TYPE_SEVEN:
				
				num = 7;
				break;
				
			case ITEM_TYPE_EIGHT:
				
				num = 8;
				break;
				
			case ITEM_TYPE_NINE:
				
				num = 9;
				break;
				
			case ITEM_TYPE_DIVIDE:
				
				num = -1;
				break;
		}
		
		return num;
	}
	
	public ReplyTopicItemAdapter(Context context, BaseFragment fragment) 
	{
		super(context, fragment);
	}
	
	/**
	 * Covers the types 0 through 10 that getItemViewType returns; the adapter contract requires
	 * the count to exceed the largest type.
	 */
	@Override
	public int getViewTypeCount() 
	{
		return 13;
	}
	
	@Override
	public View getLayout(int position, DataViewHolder holder, ViewGroup parent) 
	{
		return getResourceView(R.layout.fragment_topic_reply_item);
	}
	
	/**
	 * Example: 12 pictures give type 9, 3 pictures give 3, and an empty or null array stays 0; a
	 * null item gives the divider type.
	 */
	@Override
	public int getItemViewType(int position) 
	{
		int itemType = ITEM_TYPE_DEFAULT;
		
		CommentModel model = (CommentModel) this.getItem(position);
		if(model != null)
		{
			String[] pics = model.getPics();
			if(pics != null)
			{
				itemType = (pics.length > 9) ? ITEM_TYPE_NINE : pics.length ;
			}
		}
		else
		{
			itemType = ITEM_TYPE_DIVIDE;
		}
		
		return itemType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A size of -1 means a null item, which is drawn with the new_reply layout instead of the
		// holder-based reply row.
		if(this.getTypeSize(getItemViewType(position)) == -1)
		{
			// With pending entries the divider shows its other-content view, wired to the
			// fragment's click handler.
			if(!appendOtherDataList.isEmpty())
			{
				// A recycled reply row cannot serve as a divider, so a fresh one is inflated; only
				// a view whose id is layout_new_reply is considered for reuse.
				if (convertView == null || convertView.getId() != R.id.layout_new_reply) 
				{
					View divView = getResourceView(R.layout.new_reply);
					divView.findViewById(R.id.topicdetails_othercontent).setOnClickListener(mFragment);
					divView.findViewById(R.id.topicdetails_othercontent).setVisibility(View.VISIBLE);
					return convertView = divView;
				}
				
				View otherContent = convertView.findViewById(R.id.topicdetails_othercontent);
				// A recycled divider is reused only when that view is hidden; it is then shown and
				// given the listener.
				if (otherContent != null && otherContent.getVisibility() == View.GONE) 
				{
					otherContent.setVisibility(View.VISIBLE);
					otherContent.setOnClickListener(mFragment);
					return convertView;
				}
				
				// Any other recycled divider, including one whose view is already visible, is
				// replaced by a newly inflated one.
				View divView = getResourceView(R.layout.new_reply);
				divView.findViewById(R.id.topicdetails_othercontent).setOnClickListener(mFragment);
				divView.findViewById(R.id.topicdetails_othercontent).setVisibility(View.VISIBLE);
				return convertView = divView;
			}
			else
			{
				// Same steps without pending entries, except the other-content view must end up
				// hidden and gets no listener.
				if (convertView == null || convertView.getId() != R.id.layout_new_reply) 
				{
					View divView = getResourceView(R.layout.new_reply);
					divView.findViewById(R.id.topicdetails_othercontent).setVisibility(View.GONE);
					return convertView = divView;
				}
				
				View otherContent = convertView.findViewById(R.id.topicdetails_othercontent);
				if (otherContent != null && otherContent.getVisibility() == View.VISIBLE) 
				{
					otherContent.setVisibility(View.GONE);
					return convertView;
				}
				
				View divView = getResourceView(R.layout.new_reply);
				divView.findViewById(R.id.topicdetails_othercontent).setVisibility(View.GONE);
				return convertView = divView;
			}
		}
		
		DataViewHolder holder = null; 
		
		// A divider view carries no holder tag, so it is treated like a missing view: a reply row
		// is inflated and its views are looked up once into a new holder.
		if(convertView == null || convertView.getId() == R.id.layout_new_reply)
		{
			holder = new DataViewHolder();
			convertView = getLayout(position, holder, parent);
			final int findViews[] = getFindViewByIDs() == null ? new int[0] : this.getFindViewByIDs();
			for (int viewID : findViews) {
				View target = convertView.findViewById(viewID);
				holder.setView(viewID, target);
			}
			
			convertView.setTag(holder);
			
		}else{
			// Recycled reply rows reuse the lookups stored in their tag.
			holder = (DataViewHolder) convertView.getTag();
		}
		
		renderData(position, holder);
		
		return convertView;
	}
	
	
	@Override
	public void renderData(int position, DataViewHolder holder) 
	{
		// Divider entries have nothing to bind.
		CommentModel model = (CommentModel) this.getItem(position);
		if(model == null)
			return;
		
		int num = getTypeSize(getItemViewType(position));
		
		ImageView sHeader = holder.getView(ImageView.class, R.id.topic_reply_iv_header);
		// Resets the header to the default before any profile image is loaded.
		sHeader.setBackgroundResource(R.drawable.icon_default);
		
		//将九宫格图片控件存入集合
		final ArrayList imgList = new ArrayList();
		
		// The nine slots are reset to the placeholder and hidden, then collected in grid order so
		// picture i lands in slot i; a slot missing from the holder is skipped, which moves later
		// pictures one slot forward.
		int[] imgIDs = this.getImageItemByIDs();
		
		for (int j = 0; j < 9; j++) 
		{
			PreImageView view = holder.getView(PreImageView.class, imgIDs[j]);
			
			if(view != null)
			{
				view.setImageResource(R.drawable.topic_detail_bg);
				view.setVisibility(View.GONE);
				imgList.add(view);
			}
		}
		// The comment button carries the reply itself as its tag, so the fragment's click handler
		// can tell which reply was tapped.
		ImageView sComment = holder.getView(ImageView.class, R.id.topic_reply_iv_comment);
		sComment.setOnClickListener(this.mFragment);
		sComment.setTag(model);
		
		// Stores the row position and the fragment's current page number on the model, which
		// travels as the button's tag.
		model.setTag(position);
		model.setPageNo(mFragment.getPageNo());
		
		final CommentModel commentModel = model;
		if (model != null) 
		{
			model.setTag(position);
			
			PersonInfoModel sender = model.getCreator();
			// A reply without a creator falls back to the creator of the topic passed in the
			// fragment arguments under topic.model.
			if (sender == null) 
			{
				TopicModel tmodel = (TopicModel) mFragment.getArguments().getSerializable("topic.model");
				if (tmodel != null)
				{
					sender = tmodel.getCreator();
				}
			}
			String pic = "";
			// Color and badge are reset first, because a recycled row may still carry official
			// styling from a previous reply.
			holder.getView(TextView.class, R.id.txt_nickname).setTextColor(mFragment.getResources().getColor(R.color.herparty_content));
			holder.getView(TextView.class, R.id.txt_nickname).setCompoundDrawables(null, null, null, null);
			if (sender != null) 
			{
				holder.getView(TextView.class, R.id.txt_nickname).setText(sender.getNickname());
				pic = sender.getProfileImg();
				//类型为1时显示官方标识
				if(sender.getType() == 1)
				{
					// The badge is bounded to its own size and placed to the right of the name,
					// and the name turns green.
					Drawable drawable= mFragment.getResources().getDrawable(R.drawable.official); 
	  	            
	  	            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight()); 
	  	            
	  	            holder.getView(TextView.class, R.id.txt_nickname).setTextColor(0xff7ac143);
	  	            
	  	            holder.getView(TextView.class, R.id.txt_nickname).setCompoundDrawables(null, null, drawable, null); 
				}
			}
			// With no image path the header keeps the default background set above.
			if(!TextUtils.isEmpty(pic))
				mFragment.getImageLoader().displayImage(pic, sHeader, BaseFragment.ROUND_IMAGE_OPTIONS, null);
			
			holder.getView(TextView.class, R.id.txt_topic_content).setText(model.getContent());
			holder.getView(TextView.class, R.id.txt_date).setText(BaseService.getTimeLabel(model.getCreateTime()));
			
			final String picPaths[] = model.getPics();
			if (picPaths != null && picPaths.length > 0) 
			{
	        	// Stops at whichever runs out first, the paths or the slots, so paths beyond the
	        	// ninth are not shown.
	        	for (int i = 0, length = picPaths.length; i < length && i < imgList.size(); i++) 
				{
					ImageView view = (ImageView) imgList.get(i);
					view.setTag(picPaths[i]);
					view.setImageResource(R.drawable.topic_detail_bg);
					view.setVisibility(View.VISIBLE);
					
					// A slot with an empty path is still visible with the placeholder, but gets no
					// image and no listeners here.
					if(!TextUtils.isEmpty(picPaths[i]))
					{
						ImageSize imageSize = null;
						
						if(NourishingLifeApplication.isNote2())
							imageSize = new ImageSize(200, 200);
						else
							imageSize = new ImageSize(400, 400);
						
						mFragment.displayNetWorkImage(picPaths[i], view, TopicDetailsFragment.CIRCLE_DETAIL_OPTIONS3, null);
						
						// Opens the preview at the tapped slot's position in imgList, passing all
						// paths and the slot views.
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle arg = new Bundle();
								arg.putInt("com.page.selected.index", imgList.indexOf(v));
								arg.putInt("com.image.from", 0);
								arg.putStringArrayList("com.pictures.path", ListUtils.StringArrayToArrayList(picPaths));
								arg.putParcelableArrayList("com.topic.images", imgList);

								mFragment.forwardFragment(new ImagePreviewFragment(), arg);
							}
						});
						
						// Long press stores this reply's id and report type 1 in
						// TopicDetailsFragment static fields, then shows menu mode 2 centered on
						// the topic details view.
						view.setOnLongClickListener(new View.OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								TopicDetailsFragment.reportId = commentModel.getId();
								TopicDetailsFragment.reportType = 1;
								mFragment.mPopupWindow = new MenuPopupWindow(BaseFragment.getOwnerActivity(), mFragment, 2);
		 						mFragment.mPopupWindow.showAtLocation(mFragment.getViewById(R.layout.fragment_herparty_topic_details), 
		 								Gravity.CENTER, 0, 0);
								return true;
							}
						});
					}
				}
			}
		}
		
		// Nested comments are rebuilt on each bind: the container is emptied, hidden and set to
		// wrap content before any rows are added.
		LinearLayout rLayout = holder.getView(LinearLayout.class, R.id.layout_more);
		if(rLayout.getChildCount() > 0)
			rLayout.removeAllViewsInLayout();
		
		rLayout.setVisibility(View.GONE);
		rLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		CommentModel[] comms = model.getComments();
		
		if (comms != null && comms.length > 0) 
		{
			rLayout.setVisibility(View.VISIBLE);
			
			// At most five nested comments are shown; for example seven give five rows plus a more
			// row, while five give five rows only.
			int length = (comms.length > 5) ? 5 : comms.length;
			rLayout.setVisibility(View.VISIBLE);
			
			for (int i = 0; i < length; i++) 
			{
				final CommentModel temp = comms[i];
				LinearLayout viewLayout = (LinearLayout) mInflater.inflate(R.layout.fragment_comment_item, null);
				
				TextView authorView = (TextView) viewLayout.findViewById(R.id.txt_comment_author);//发言者
				TextView contentView = (TextView) viewLayout.findViewById(R.id.txt_comment_content);
				TextView middleView = (TextView) viewLayout.findViewById(R.id.txt_comment_middle);
				TextView otherAuthorView = (TextView) viewLayout.findViewById(R.id.txt_comment_other_author);//被回复者
				
				// Each nested comment records its parent reply id, the row position and the page
				// number, and the row's tag carries it to the fragment's click handler.
				temp.setPid(model.getId());
				temp.setTag(position);
				temp.setPageNo(mFragment.getPageNo());
				viewLayout.setTag(temp);
				viewLayout.setOnClickListener(this.mFragment);
				
				// Same as a picture's long press, but with menu mode 3, and it also stores the
				// comment text in copyContent.
				viewLayout.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						TopicDetailsFragment.reportId = temp.getId();
						TopicDetailsFragment.reportType = 1;
						mFragment.mPopupWindow = new MenuPopupWindow(BaseFragment.getOwnerActivity(), mFragment, 3);
 						mFragment.mPopupWindow.showAtLocation(mFragment.getViewById(R.layout.fragment_herparty_topic_details), 
 								Gravity.CENTER, 0, 0);
 						TopicDetailsUIHandler.copyContent = temp.getContent(); 
						return true;
					}
				});
				
				// The comment text is prefixed with a colon and shown next to the names.
				String first = "", second = "", result = ":" + temp.getContent();
				
				PersonInfoModel creator = temp.getCreator();
				PersonInfoModel toUser = temp.getToUser();
				
				int firstType = 0, secondType = 0;
				
				if (creator != null) 
				{
					first = creator.getNickname();
					firstType = creator.getType();
				}
				
				if(toUser != null)
				{
					second = toUser.getNickname();
					secondType = toUser.getType();
				}
				
				Drawable drawable= mFragment.getResources().getDrawable(R.drawable.official); 
	            
	            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight()); 
				
				// Equal names, including both empty, show the author only; a different, non-empty
				// target shows author, middle text and target; otherwise the author alone. Type 1
				// on either side adds the badge and green color to that name.
				if(first.equals(second))
				{
					authorView.setText(first);
					
					if(firstType == 1)
					{
						authorView.setCompoundDrawables(null, null, drawable, null); 
						authorView.setTextColor(0xff7ac143);
	  	            }
				}
				else
				{
					if(!TextUtils.isEmpty(second))
					{
						if(firstType == 1)
						{
							authorView.setCompoundDrawables(null, null, drawable, null); 
							authorView.setTextColor(0xff7ac143);
		  	            }
						
						if(secondType == 1)
						{
							otherAuthorView.setCompoundDrawables(null, null, drawable, null); 
							otherAuthorView.setTextColor(0xff7ac143);
		  	            }
						
						middleView.setVisibility(View.VISIBLE);
						otherAuthorView.setVisibility(View.VISIBLE);
						otherAuthorView.setText(second);
						
						authorView.setText(first);
					}
					else
					{
						if(firstType == 1)
						{
							authorView.setCompoundDrawables(null, null, drawable, null); 
							authorView.setTextColor(0xff7ac143);
		  	            }
						authorView.setText(first);
					}
				}
				
				
				contentView.setText(result);
				
				rLayout.addView(viewLayout);
			}
			
			// The more row carries the parent reply as its tag, so the fragment's handler receives
			// the reply whose comments were cut at five.
			if(comms.length > 5)
			{
				View viewLayout = mInflater.inflate(R.layout.fragment_topicdetail_morecomment, null);
				
				rLayout.addView(viewLayout);
				
				viewLayout.setOnClickListener(this.mFragment);
				viewLayout.setTag(model);
			}
		}
	}

	/**
	 * IDs that getView looks up once per newly inflated reply row and stores in the holder;
	 * renderData reads them back through holder.getView.
	 */
	@Override
	public int[] getFindViewByIDs()
	{
		final int findViews[] = new int[20];
		findViews[0] = R.id.img_one;
		findViews[1] = R.id.img_two;
		findViews[2] = R.id.img_three;
		findViews[3] = R.id.img_four;
		findViews[4] = R.id.img_five;
		findViews[5] = R.id.img_six;	
		findViews[6] = R.id.img_seven;
		findViews[7] = R.id.img_eight;
		findViews[8] = R.id.img_nine;
		findViews[9] = R.id.txt_comment_middle;
		findViews[10] = R.id.txt_comment_other_author;
		findViews[11] = R.id.topic_reply_iv_header;
		findViews[12] = R.id.img_reply_padding;
		findViews[13] = R.id.txt_comment_author;
		findViews[14] = R.id.txt_comment_content;
		findViews[15] = R.id.txt_topic_content;
		findViews[16] = R.id.txt_date;
		findViews[17] = R.id.txt_nickname;
		findViews[18] = R.id.topic_reply_iv_comment;
		findViews[19] = R.id.layout_more;
		
		return findViews;
	}

	/**
	 * Slot IDs in grid order; renderData indexes this array from 0 to 8, so it must hold nine
	 * entries.
	 */
	public int[] getImageItemByIDs() 
	{
		final int[] ids = new int[9];
		ids[0] = R.id.img_one;
		ids[1] = R.id.img_two;
		ids[2] = R.id.img_three;
		ids[3] = R.id.img_four;
		ids[4] = R.id.img_five;
		ids[5] = R.id.img_six;
		ids[6] = R.id.img_seven;
		ids[7] = R.id.img_eight;
		ids[8] = R.id.img_nine;
		
		return ids;
	}
}
