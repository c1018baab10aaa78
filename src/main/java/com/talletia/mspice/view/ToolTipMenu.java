/*
 * Lays out a central icon (the child with id net_layout) and menu item children, then fans the
 * items out along a circular arc of radius mRadius when any child is clicked. onMeasure records
 * the child count. onLayout, when bounds change, calls layoutButton, which stacks every child at
 * the icon's spot, hides the items on the first pass, and attaches click listeners. A click
 * notifies the listener, runs pathAnimation, flips the status, and blocks further clicks for 500
 * ms through the handler. pathAnimation reads the current status to choose between opening and
 * closing, so the status must be flipped only after the animation starts.
 */
package com.talletia.mspice.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.eldetix.mobile.R;

/**
 * 信息图标点击后要显示的菜单 view
 */
public class ToolTipMenu extends RelativeLayout {

	private String TAG = "ToolTipMenu";
	private int mRadius;
	private int ChildrenNum;
	private Context cx;

	public static final int DURATION = 200;
	private static final int MENU_CLICK_DELAY = 500;
	private static final int MEMUITME_DURATION = 200;
	private static final int ROTATE_DURATION = 150;
	private static final int MSG_MENU_CLICK_DELAY=1;

	// 起始角度（弧度）
	private static final double START_ANGLE = 3.4033920413889427;
	// 每个条目之间的角度（弧度）
	private static final double ITEM_ANGLE = 0.8726646259971648;

	private ValueAnimator menuAnimator;

	// menu status
	public enum Status {
		OPEN, CLOSE
	}

	private Status mCurrentStatus = Status.CLOSE;

	// 是否测量
	private boolean isMesure = false;
	private boolean isPortrait = false;
	private boolean mMenuClickable=true;

	public ToolTipMenu(Context context) {
		this(context, null);
	}

	public ToolTipMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToolTipMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.ToolTipMenu, defStyle, 0);
		// Styleable index 0 is the radius; it defaults to 70dp converted to pixels, for example
		// 140 px at density 2.
		mRadius = (int) typedArray.getDimension(
				0, TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
								getResources().getDisplayMetrics()));
		typedArray.recycle();
		this.cx=context;
	}

	/**
	 * The no-argument Handler is tied to the looper of the thread that creates the view. Its
	 * delayed message re-enables menu clicks.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==MSG_MENU_CLICK_DELAY){
				mMenuClickable=true;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 点击单项动画
	 *
	 * @param view
	 * @param pos
	 */
	private void AnimationForItem(View view, int pos) {
		// An item must be made visible before it opens; a closing item is set to GONE only when
		// its reverse animation ends.
		if (isMenuClose()) {
			view.setVisibility(View.VISIBLE);
			ItemOpen(view, pos);
		} else {
			ItemClose(view, pos);
		}
	}

	/**
	 * 点击大对象的动画
	 */
	private void AnimationForMenu(View view) {
		// 初始化信息 图标动画
		if (menuAnimator == null) {
			// The icon animator is created lazily once and stays bound to the first icon view
			// passed in.
			menuAnimator = getMenuAnimation(view);
		}
		if (isMenuClose()) {
			// start rotates the icon from 0 to 180 degrees, and reverse turns it back to 0.
			menuAnimator.start();
		} else {
			menuAnimator.reverse();
		}
	}

	/**
	 * 单项关闭
	 *
	 * @param v
	 * @param pos
	 */
	private void ItemClose(final View v, int pos) {
		ValueAnimator itemAnimator = getItemAnimator(v, pos);
		itemAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				v.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		// Reversing runs the value from 1 down to 0, so the item shrinks and fades back to its
		// stacked origin. The end listener is attached to a new animator each time.
		itemAnimator.reverse();
	}

	/**
	 * 单项打开
	 *
	 * @param v
	 * @param pos
	 */
	private void ItemOpen(View v, int pos) {
		ValueAnimator itemAnimator = getItemAnimator(v, pos);
		ObjectAnimator roValueAnimator = getRoValueAnimator(v);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(itemAnimator);
		// The spin starts only after the 200 ms move finishes, so a full open takes 350 ms.
		animatorSet.play(roValueAnimator).after(itemAnimator);
		animatorSet.start();
	}

	/**
	 * 创建单项移动动画
	 */
	private ValueAnimator getItemAnimator(final View v, final int pos) {
		ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(MEMUITME_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame scales the full offset by cVal. For example, with offsets 50 and -30
				// at cVal 0.5, the translation is 25 and -15, and alpha and scale are 0.5.
				float cVal = (Float) animation.getAnimatedValue();
				int left = getItemLeft(pos);
				int top = getItemTop(pos);
				v.setTranslationX(left * cVal);
				v.setTranslationY(top * cVal);
				v.setAlpha(cVal);
				v.setScaleX(cVal);
				v.setScaleY(cVal);
			}
		});
		return animator;
	}

	/**
	 * 获取Item左边的移动距离
	 * <p/>
	 */
	private int getItemLeft(int pos) {
		// The angle is START_ANGLE plus pos times ITEM_ANGLE. Portrait uses x = r·cos and
		// landscape uses x = r·sin, and the int cast truncates toward zero. The pos 0 branch gives
		// the same result as the general formula. pos is the child index, so the icon's place in
		// the child order shifts each item's angle.
		if (isPortrait) {
			int left = 0;
			if (pos == 0) {
				left = (int) (mRadius * Math.cos(START_ANGLE));
			} else {
				left = (int) (mRadius * Math.cos(pos * ITEM_ANGLE // 起始角度+pos个条目的角度
								+ START_ANGLE));
			}
			return left;

		} else {
			int left = 0;
			if (pos == 0) {
				left = (int) (mRadius * Math.sin(START_ANGLE));
			} else {
				left = (int) (mRadius * Math.sin(pos * ITEM_ANGLE // 起始角度+pos个条目的角度
								+ START_ANGLE));
			}
			return left;

		}
	}

	/**
	 * 获取Item上边的移动距离
	 */
	private int getItemTop(int pos) {
		// Portrait uses y = -r·sin, so the arc opens downward-mirrored compared with the standard
		// axes; landscape uses y = r·cos.
		if (isPortrait) {
			int top = 0;
			if (pos == 0) {
				top = -(int) (mRadius * Math.sin(START_ANGLE));
			} else {
				top = -(int) (mRadius * Math.sin(pos * ITEM_ANGLE //起始角度+pos个条目的角度
								+ START_ANGLE));
			}
			return top;

		} else {
			int top = 0;
			if (pos == 0) {

				top = (int) (mRadius * Math.cos(START_ANGLE));

			} else {
				top = (int) (mRadius * Math.cos(pos * ITEM_ANGLE //起始角度+pos个条目的角度
								+ START_ANGLE));
			}
			return top;

		}
	}

	/**
	 * 创建变化角度动画
	 */
	private ValueAnimator getMenuAnimation(View v) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation",
				new float[]{0.0F, 180F});
		animator.setDuration(MEMUITME_DURATION);

		return animator;
	}

	/**
	 * 创建点击转动动画
	 */
	private ObjectAnimator getRoValueAnimator(View v) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation",
				new float[]{0.0F, 450F, 360F});
		animator.setDuration(ROTATE_DURATION);

		return animator;
	}

	/**
	 * 布局每个 button
	 */
	private void layoutButton() {
		/**
		 * 获得子View的个数
		 */
		int num = getChildCount();
		/**
		 * 为每个View设置位置
		 */
		for (int i = 0; i < num; i++) {
			View child = this.getChildAt(i);
			// cr holds the measured width and cl the measured height.
			int cr = child.getMeasuredWidth();
			int cl = child.getMeasuredHeight();

			if (child.getId() == R.id.net_layout) {
				// 信息图标位置
				if (isPortrait) {
					// Portrait centres the child at the top: with width 300 and a 60-wide child, l
					// is 120 and r is 180.
					int l = getMeasuredWidth() / 2 - cr / 2;
					int t = 0;
					int r = getMeasuredWidth() / 2 + cr / 2;
					int b = cl;
					child.layout(l, t, r, b);
				} else {
					// Landscape pins the child to the right edge, centred vertically: with a
					// 300×200 layout and a 60×60 child, the bounds are (240, 70, 300, 130).
					int l = getMeasuredWidth() - cr;
					int t = getMeasuredHeight() / 2 - cl / 2;
					int r = getMeasuredWidth();
					int b = getMeasuredHeight() / 2 + cl / 2;
					child.layout(l, t, r, b);
				}
			} else {
				// 菜单列表页面位置
				if (isPortrait) {
					int l = getMeasuredWidth() / 2 - cr / 2;
					int t = 0;
					int r = getMeasuredWidth() / 2 + cr / 2;
					int b = cr;
					child.layout(l, t, r, b);
				} else {
					int l = getMeasuredWidth() - cr;
					int t = getMeasuredHeight() / 2 - cl / 2;
					int r = getMeasuredWidth();
					int b = getMeasuredHeight() / 2 + cl / 2;
					child.layout(l, t, r, b);
				}
				// Items are hidden only on the first layout pass. Later passes keep whatever
				// visibility the animations left.
				if (!isMesure) {
					child.setVisibility(View.GONE);
				}
			}
			// Every layout pass replaces each child's click listener, including the icon's.
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// mMenuClickable debounces clicks: once taken, further clicks are ignored
					// until the delayed message arrives 500 ms later.
					if(mMenuClickable) {
						mMenuClickable=false;
						if (listener != null) {
							listener.onClick(v, v.getId());
						}
						pathAnimation();
						changeStatus();
						handler.sendEmptyMessageDelayed(MSG_MENU_CLICK_DELAY,MENU_CLICK_DELAY);
					}
				}
			});
		}
		isMesure = true;
	}

	@Override
	public boolean onInterceptHoverEvent(MotionEvent event) {
		// Returning false lets hover events go on to the children.
		return false;
	}

	/**
	 * 点击子菜单项
	 */
	public interface OnToolTipMenuItemClickListener {
		public void onClick(View view, int pos);
	}

	private OnToolTipMenuItemClickListener listener;

    public void setTooltipMenuItemClickListener(
            OnToolTipMenuItemClickListener listener) {
        this.listener = listener;
    }

	/**
	 * 改变状态
	 */
	public void changeStatus() {
		// This only toggles the status field; callers must start the animation first.
		mCurrentStatus = (isMenuClose()) ? Status.OPEN : Status.CLOSE;
	}

	/**
	 * 关闭菜单
	 */
	public void closeMenu() {
		// The menu is toggled only when open, since calling pathAnimation while closed would open
		// it.
		if(mCurrentStatus==Status.OPEN){
			pathAnimation();
			changeStatus();
		}

	}

	public Status getStatus() {
		return mCurrentStatus;
	}

	public boolean isMenuClose() {
		return mCurrentStatus == Status.CLOSE;
	}


	/**
	 * 测量布局
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i("tag", "onmeasure");
		// pathAnimation iterates over this stored count, so children added after the last measure
		// are not animated until the next one.
		ChildrenNum = this.getChildCount();

		for (int i = 0; i < ChildrenNum; i++) {
			measureChild(this.getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// super is not called, so RelativeLayout's own positioning is replaced. Layout, listeners
		// and the first hiding happen only when the bounds change.
		if (changed) {
			layoutButton();
		}
	}

	/**
	 * 执行动画
	 */
	@SuppressLint("FloatMath")
	protected void pathAnimation() {
		for (int i = 0; i < ChildrenNum; i++) {
			final View view = this.getChildAt(i);
			if (view.getId() == R.id.net_layout) {
				AnimationForMenu(view);
			} else {
				AnimationForItem(view, i);
			}
		}
	}


	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * 设置横竖屏
	 *
	 * @param isPortrait
	 */
	public void setPortrait(boolean isPortrait) {
		// Arc offsets use the new value at once, but child positions change only on the next
		// layoutButton pass, which needs a bounds change.
		this.isPortrait = isPortrait;
	}

	public void requestLayout() {
		super.requestLayout();
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void setHovered(boolean hovered) {
        // As in the toolbar, the argument is ignored and hovered is always set to true.
        super.setHovered(true);
	}
}
