/*
 * Draws one user tile in a grid. A square avatar fills the tile, with a badge at the top left, a
 * gift count at the top right, a name line centred at the bottom, optional look-at-me and premium
 * icons, and a centred progress spinner. The constructor creates every child, and initViews adds
 * them with MarginLayoutParams in a fixed order; that order is also the drawing order, so the
 * avatar sits beneath everything. bind copies a User into the children, onMeasure sizes the whole
 * tile from the avatar, and onLayout places each child by hand from measured sizes and margins,
 * skipping children that are GONE.
 */
package com.talbevan.meet24;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbevan.meet24.a.User;

public class UserGridItemView extends ViewGroup {
    
    private final ImageView avatarView;

    private final ImageView badgeView;

    private final TextView giftText;

    private final TextView nameView;

    private final ProgressBar waitView;
    
    private final ImageView lookBadgeView;

    /**
     * The last bound user, null until bind is first called.
     */
    private User user;
	/**
	 * Read only inside bind, so setShowRating must be called before bind to change the name text.
	 */
	private boolean showRating;
	private final ImageView premiumView;

    public UserGridItemView(Context context) {
        super(context);
        avatarView = new ImageView(context);
        badgeView = new ImageView(context);
        giftText = new TextView(context);
        nameView = new TextView(context);
        waitView = new ProgressBar(context);
        lookBadgeView = new ImageView(context);
        premiumView = new ImageView(context);
        initViews();
    }
    
    /**
     * Rounds half up for positive values: 3dp at density 1.5 gives (int)(4.5+0.5)=5. Negative
     * input truncates toward zero, so -1dp gives 0 at density 1 and -1 at density 2.
     */
    private int dpToPx(int dp) {
    	float density = getResources().getDisplayMetrics().density;
    	return (int) (dp * density + 0.5);
    }
    
    private void initViews() {
    	int paddingPx = dpToPx(1);
    	int marginPx = dpToPx(3);
    	
    	// This 1dp padding on every side is subtracted from the avatar in onMeasure and added back
    	// to the tile size.
    	setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    	
    	avatarView.setScaleType(ScaleType.CENTER_CROP);
    	MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	addView(avatarView, lp);
    	
    	badgeView.setScaleType(ScaleType.CENTER);
    	lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    	lp.setMargins(marginPx, marginPx, marginPx, marginPx);
    	addView(badgeView, lp);
    	
    	giftText.setGravity(Gravity.CENTER);
    	giftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    	giftText.setTextColor(Color.WHITE);
    	giftText.setShadowLayer(2, 1, 1, Color.BLACK);
    	giftText.setSingleLine();
    	giftText.setEllipsize(TextUtils.TruncateAt.END);
    	lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    	lp.setMargins(marginPx, marginPx, marginPx, marginPx);
    	addView(giftText, lp);
    	
    	lookBadgeView.setImageResource(R.drawable.look_at_me_badge);
    	lookBadgeView.setScaleType(ScaleType.CENTER);
    	lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    	lookBadgeView.setVisibility(View.GONE);
    	// paddingPx is reused here as a negative margin. onLayout reads only the leftMargin and
    	// bottomMargin of this badge, so the negative top margin has no effect on its position.
    	paddingPx = dpToPx(-1);
    	lp.setMargins(paddingPx, paddingPx, 0, 0);
    	addView(lookBadgeView, lp);
    	
    	premiumView.setImageResource(R.drawable.premium_icon);
    	premiumView.setScaleType(ScaleType.CENTER);
    	lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    	// Starts GONE, so it is neither measured nor laid out until bind makes it VISIBLE or
    	// INVISIBLE.
    	premiumView.setVisibility(View.GONE);
    	addView(premiumView, lp);
    	
    	// name view
    	nameView.setGravity(Gravity.CENTER);
    	nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    	nameView.setTextColor(Color.WHITE);
    	nameView.setShadowLayer(2, 1, 1, Color.BLACK);
    	nameView.setSingleLine();
    	nameView.setEllipsize(TextUtils.TruncateAt.END);
    	lp = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
    	// The wide left margin and the right margin only shrink the name's width in onMeasure.
    	// onLayout centres the name without offsetting it by these margins.
    	lp.setMargins(marginPx * 3, marginPx, marginPx, marginPx);
    	addView(nameView, lp);

    	waitView.setIndeterminate(true);
    	Drawable indeterminate = getResources().getDrawable(R.drawable.indeterminate);
    	waitView.setIndeterminateDrawable(indeterminate);
    	// Hidden until a caller shows it through getWaitView; once it is not GONE, onMeasure and
    	// onLayout include it.
    	waitView.setVisibility(View.GONE);
    	lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    	addView(waitView, lp);
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public User getUser() {
        return user;
    }

    public ProgressBar getWaitView() {
        return waitView;
    }

	public void hideLookBadge() {
		lookBadgeView.setVisibility(View.GONE);
	}

    public void bind(User user, final int position) {
        this.user = user;
        user.getAvatar().show(avatarView);
        // Lets code that holds only the avatar view read back the list position under
        // position_tag.
        avatarView.setTag(R.id.position_tag, position);
        user.getBadge().show(badgeView);
        int gift = user.getGiftCount();
    	// A count of zero or less leaves the label empty instead of showing 0.
    	if (gift > 0) {
    		giftText.setText(Integer.toString(gift));
    	} else {
    		giftText.setText("");
    	}

        // bind uses INVISIBLE, not GONE, so these icons are still measured and laid out. A bind
        // after hideLookBadge or hidePremiumIcon makes the icon visible again.
        if (user.getLookAtMe() > 0) {
            lookBadgeView.setVisibility(View.VISIBLE);
        } else {
            lookBadgeView.setVisibility(View.INVISIBLE);
        }
        
        if (user.isPremium()) {
        	premiumView.setVisibility(View.VISIBLE);
        } else {
        	premiumView.setVisibility(View.INVISIBLE);
        }
        
        String nameStr = user.getName();
        if (showRating) {
        	// For example, rating 5 and name Ann display "5 Ann".
        	nameStr = user.getRating() + " " + nameStr;
        }
        nameView.setText(nameStr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	int width = r - l;
    	int height = b - t;
        // The avatar starts at the top-left padding corner and uses its full measured size.
        avatarView.layout(getPaddingLeft(),
        		getPaddingTop(), 
        		getPaddingLeft() + avatarView.getMeasuredWidth(), 
        		getPaddingTop() + avatarView.getMeasuredHeight());
        
        int badgeLeft = getPaddingLeft() + ((MarginLayoutParams) badgeView.getLayoutParams()).leftMargin;
        int badgeTop = getPaddingTop() + ((MarginLayoutParams) badgeView.getLayoutParams()).topMargin;
        badgeView.layout(badgeLeft, badgeTop, badgeLeft + badgeView.getMeasuredWidth(), 
        		badgeTop + badgeView.getMeasuredHeight());
        
        // Right-aligned inside the padding and margin. With a tile 100 wide, padding 2, margin 6
        // and a text 10 wide, left is 100-2-6-10=82.
        int giftLeft = width - getPaddingRight() - 
        		((MarginLayoutParams) giftText.getLayoutParams()).rightMargin - giftText.getMeasuredWidth();
        int giftTop = getPaddingTop() + ((MarginLayoutParams) giftText.getLayoutParams()).topMargin;
        giftText.layout(giftLeft, giftTop, giftLeft + giftText.getMeasuredWidth(), 
        		giftTop + giftText.getMeasuredHeight());
        
        // Centred across the full width. With a tile 100 wide and a name 68 wide, left is 16.
        int nameLeft = (width - nameView.getMeasuredWidth()) / 2;
        int nameTop = height - getPaddingBottom() 
        		- ((MarginLayoutParams) nameView.getLayoutParams()).bottomMargin - nameView.getMeasuredHeight();
        nameView.layout(nameLeft, nameTop, nameLeft + nameView.getMeasuredWidth(), 
        		nameTop + nameView.getMeasuredHeight());
        
    	if (lookBadgeView.getVisibility() != View.GONE) {
    		// Anchored at the bottom left. At density 2 the left edge is 2 + (-1) = 1.
    		int left = getPaddingLeft() + ((MarginLayoutParams) lookBadgeView.getLayoutParams()).leftMargin;
            int top = height - getPaddingBottom() 
            		- ((MarginLayoutParams) lookBadgeView.getLayoutParams()).bottomMargin 
            		- lookBadgeView.getMeasuredHeight();
            lookBadgeView.layout(left, top, left + lookBadgeView.getMeasuredWidth(), 
            		top + lookBadgeView.getMeasuredHeight());
    	}
    	if (premiumView.getVisibility() != View.GONE) {
    		// Pinned to the right padding edge and stacked directly above the top of the name
    		// line.
    		int left = getMeasuredWidth() - getPaddingRight() - premiumView.getMeasuredWidth();
            int top = nameTop - premiumView.getMeasuredHeight();
            premiumView.layout(left, top, left + premiumView.getMeasuredWidth(), 
            		top + premiumView.getMeasuredHeight());
    	}
    	if (waitView.getVisibility() != View.GONE) {
    		// Centred in both directions over the avatar.
    		int left = (width - waitView.getMeasuredWidth()) / 2;
            int top = (height - waitView.getMeasuredHeight()) / 2;
            waitView.layout(left, top, left + waitView.getMeasuredWidth(), 
            		top + waitView.getMeasuredHeight());
    	}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is also passed as the height spec, so the MATCH_PARENT avatar comes out
        // square. An exact width of 100 at density 2 subtracts 2px of padding on each side, giving
        // a 96x96 avatar and a 100x100 tile.
        measureChildWithMargins(avatarView, widthMeasureSpec, 0, widthMeasureSpec, 0);
        measureChildWithMargins(badgeView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        measureChildWithMargins(giftText, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // The name gets exactly the avatar's width, and then measureChildWithMargins subtracts
        // padding and margins from it: 96 - 4 - 24 = 68 at density 2.
        int nameWidthSpec = MeasureSpec.makeMeasureSpec(avatarView.getMeasuredWidth(), MeasureSpec.EXACTLY);
        measureChildWithMargins(nameView, nameWidthSpec, 0, heightMeasureSpec, 0);
        if (waitView.getVisibility() != View.GONE) {
        	measureChildWithMargins(waitView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (lookBadgeView.getVisibility() != View.GONE) {
        	measureChildWithMargins(lookBadgeView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (premiumView.getVisibility() != View.GONE) {
        	measureChildWithMargins(premiumView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        // The tile's size comes only from the avatar plus padding; the other children overlay it
        // and never enlarge the tile.
        setMeasuredDimension(avatarView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), 
                avatarView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
    }

	public void setShowRating(boolean showRating) {
		this.showRating = showRating;
	}
    
    public void hidePremiumIcon() {
    	// GONE drops the icon from both measure and layout until the next bind.
    	premiumView.setVisibility(View.GONE);
    }
}
