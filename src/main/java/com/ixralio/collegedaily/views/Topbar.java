/*
 * A title bar view built entirely in code from the attributes of its layout tag. The constructor
 * copies the styled attributes into fields, then init() builds three regions: a back area on the
 * left, a centred title area and an optional control area on the right. It adds them to this
 * FrameLayout in that order. Every clickable child routes to onClick, which switches on the view
 * id and calls finish() on the hosting Activity or one of the registered listener interfaces. The
 * public setters after construction act on child views that only exist for certain attribute
 * combinations, so they depend on how the bar was declared.
 */
package com.ixralio.collegedaily.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.utils.DensityUtils;

/**
 * Message:标题栏
 */
public class Topbar extends FrameLayout implements View.OnClickListener {
    public final static int BACKMODE_OTHER = 0;                    //返回键作用模式：顶部栏返回键点击事件自定义
    /**
     * In init this mode gives the back layout a zero size, no child and no click listener.
     */
    public final static int BACKMODE_NORMAL = 1;                   //返回键作用模式：顶部栏返回键不显示
    public final static int BACKMODE_FINISH = 2;                   //返回键作用模式：顶部栏返回键为关闭当前页面
    public final static int TYPE_CONTROL_ONE = 0;                  //左右位置：左
    public final static int TYPE_CONTROL_TWO = 1;                  //左右位置：右
    public final static int TITLEMODE_CLICK = 0;                   //中间部分点击模式
    public final static int TITLEMODE_NORMAL = 1;                   //中间部分普通模式
    public final static int TITLEMODE_EDIT = 2;                   //中间部分编辑模式
    private final static int ETITTEXT_TITLE_ID = 1234;              //标题栏编辑框ID

    private LinearLayout ll_title_layout;
    private FrameLayout fl_back_layout;
    private FrameLayout fl_control_one_dot_layout;                 //控制键的帧布局
    private FrameLayout fl_control_two_dot_layout;
    private ImageView iv_back_image;                               //返回键图片
    private ImageView iv_title_lable;                        //标题旁边的图标
    private ImageView iv_control_one_image;                        //控制键图片
    private ImageView iv_control_two_image;                        //控制键图片
    private ImageView iv_control_one_dot;                          //控制键上的圆点
    private ImageView iv_control_two_dot;
    private TextView tv_back_text;                                 //返回键文字
    private TextView tv_control_one_text;                          //控制键文字
    private TextView tv_control_two_text;
    private MarqueeTextView tv_title;                        //标题文字
    private EditText et_title;                        //标题文编辑框
    private RelativeLayout rl_control_layout;
    /**
     * backMode takes the BACKMODE_* values and titleMode the TITLEMODE_* values; backMode is read
     * again at click time and can be changed through setBackMode.
     */
    private int backMode, titleMode;                               //返回键模式是哪种？
    private String backText, titleText, controlOneText, controlTwoText;   //返回键，标题栏，控制键显示的文本
    private int backBg, titleBelowBg, controlOneBg, controlTwoBg, controlDotBg;  //返回键，标题栏下方，控制键的背景
    private int backTextColor, titleTextColor, controlOneTextColor, controlTwoTextColor; //返回键，标题栏，控制键的文字颜色
    private float titleTextSize;

    /**
     * A dp value, converted by dp2px only while init builds the back layout, so changing it after
     * construction has no effect.
     */
    private int backLayoutWidth = 50;                                                      //如果返回栏内没有放文字，而是ImageView,那让它的宽度为一样
    /**
     * 15dp converted to pixels, used only as the left and right padding of the text-based control
     * layout.
     */
    private int space;                                             //控制栏距离右边的间距
    private Context context;

    private boolean isSearching;
    private OnOtherListener onOtherListener;                       //其他（即返回键）的监听器
    private OnControlTwoListener onControlTwoListener;             //控制键二的监听器
    private OnControlOneListener onControlOneListener;             //控制键一的监听器
    private OnTitleListener onTitleListener;             //中间部分的监听器


    /**
     * Reads every attribute into a field first, because init builds all views purely from those
     * fields. A resource id of 0 marks an absent image, and the control-area checks in init rely
     * on that.
     */
    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        space = DensityUtils.dp2px(context, 15);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
        // An absent mode attribute falls back to the normal mode.
        backMode = typedArray.getInt(R.styleable.Topbar_backMode, BACKMODE_NORMAL);
        titleMode = typedArray.getInt(R.styleable.Topbar_titleMode, TITLEMODE_NORMAL);
        backBg = typedArray.getResourceId(R.styleable.Topbar_backBg, 0);
        backText = typedArray.getString(R.styleable.Topbar_backText);
        backTextColor = typedArray.getColor(R.styleable.Topbar_backTextColor, 0xff000000);
        titleText = typedArray.getString(R.styleable.Topbar_titleText);
        titleBelowBg = typedArray.getResourceId(R.styleable.Topbar_titleBelowBg, 0);
        titleTextColor = typedArray.getColor(R.styleable.Topbar_titleTextColor, 0xff000000);
        titleTextSize = typedArray.getDimension(R.styleable.Topbar_titleTextSize, 16);
        controlOneBg = typedArray.getResourceId(R.styleable.Topbar_controlOneBg, 0);
        controlTwoBg = typedArray.getResourceId(R.styleable.Topbar_controlTwoBg, 0);
        // Unlike the other image attributes, the dot falls back to a real drawable, so a dot shown
        // by showDot always has an image.
        controlDotBg = typedArray.getResourceId(R.styleable.Topbar_controlDotBg, R.mipmap.ic_launcher);
        controlOneText = typedArray.getString(R.styleable.Topbar_controlOneText);
        controlTwoText = typedArray.getString(R.styleable.Topbar_controlTwoText);
        controlOneTextColor = typedArray.getColor(R.styleable.Topbar_controlOneTextColor, 0xffffffff);
        controlTwoTextColor = typedArray.getColor(R.styleable.Topbar_controlTwoTextColor, 0xffffffff);
        init();
        typedArray.recycle();
    }

    /**
     * Builds the whole view tree once from the attribute fields. The back, title and control
     * regions are each decided by their own mode or text/image attributes, and the method must run
     * exactly once, because it adds views and assigns fixed ids.
     */
    @SuppressLint("RtlHardcoded")
    public void init() {
        // Gives the bar a fixed id so other layouts can position views relative to it.
        setId(R.id.topbar);
        //返回键帧布局,即最左边的部分
        fl_back_layout = new FrameLayout(context);
        FrameLayout.LayoutParams fl_back_params = null;
        // NORMAL collapses the back area to 0 by 0 so nothing occupies the left edge. FINISH and
        // OTHER reserve a 50dp full-height strip. Any other value leaves the params null.
        if (backMode == BACKMODE_NORMAL) {
            fl_back_params = new FrameLayout.LayoutParams(DensityUtils.dp2px(context, 0), 0, Gravity.LEFT);
        } else if (backMode == BACKMODE_FINISH || backMode == BACKMODE_OTHER) {
            fl_back_params = new FrameLayout.LayoutParams(DensityUtils.dp2px(context, backLayoutWidth), LayoutParams.MATCH_PARENT, Gravity.LEFT);
        }
        fl_back_layout.setLayoutParams(fl_back_params);
        // This id is what onClick switches on to recognise a back press, since the click listener
        // sits on this layout rather than on its child.
        fl_back_layout.setId(R.id.topbar_back);
        if (backMode == BACKMODE_FINISH || backMode == BACKMODE_OTHER) {
            // A null or empty backText chooses the image form using backBg; any text chooses the
            // centred text form instead, and only one of the two back views is ever created.
            if (TextUtils.isEmpty(backText)) {
                //返回键图片
                iv_back_image = new ImageView(context);
                FrameLayout.LayoutParams tv_back_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tv_back_params.gravity = Gravity.CENTER_VERTICAL;
                tv_back_params.leftMargin = DensityUtils.dp2px(context, 12);
                iv_back_image.setLayoutParams(tv_back_params);
                iv_back_image.setImageResource(backBg);
                iv_back_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                //返回键监听
                fl_back_layout.setOnClickListener(this);
                //将图片加入帧布局中
                fl_back_layout.addView(iv_back_image);
            } else {
                //返回键文字
                tv_back_text = new TextView(context);
                FrameLayout.LayoutParams tv_back_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                tv_back_text.setLayoutParams(tv_back_params);
                tv_back_text.setText(backText);
                tv_back_text.setTextColor(backTextColor);
                //返回键监听
                fl_back_layout.setOnClickListener(this);
                //将文字加入帧布局中
                fl_back_layout.addView(tv_back_text);
            }
        }
        //标题线性布局，即中间部分
        ll_title_layout = new LinearLayout(context);
        // Title clicks are recognised in onClick through this id, but only TITLEMODE_CLICK
        // attaches a listener to the layout.
        ll_title_layout.setId(R.id.topbar_title);
        ll_title_layout.setOrientation(LinearLayout.HORIZONTAL);
        ll_title_layout.setGravity(Gravity.CENTER);
        // The title is centred in the whole bar rather than placed after the back area, so it
        // stays in the middle whatever the widths of the left and right regions are.
        FrameLayout.LayoutParams ll_title_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        ll_title_layout.setLayoutParams(ll_title_params);
        //标题文字
        tv_title = new MarqueeTextView(context);
        tv_title.setText(titleText);
        // Pixel units because titleTextSize already holds a pixel value from getDimension.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        tv_title.setTextColor(titleTextColor);
        tv_title.setSingleLine(true);
        tv_title.setGravity(Gravity.CENTER);
        ll_title_layout.addView(tv_title);
        // Only click mode adds the icon from titleBelowBg and a click listener; in normal mode the
        // title layout never reaches onTitleListener.
        if (titleMode == TITLEMODE_CLICK) {
            //标题文字下方的箭头
            iv_title_lable = new ImageView(context);
            iv_title_lable.setImageResource(titleBelowBg);
            ll_title_layout.addView(iv_title_lable);
            //标题监听
            ll_title_layout.setOnClickListener(this);
        } else if (titleMode == TITLEMODE_EDIT) {
            //标题旁边的编辑框
            et_title = new EditText(context);
            et_title.setId(ETITTEXT_TITLE_ID);
            // Edit mode sizes the field as screen width minus twice the back key's width (its image,
            // else its text, else the empty back layout), leaving equal room on both sides; a 1080px
            // screen with a 60px back image gives 960px.
            int ScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
            View backView = iv_back_image != null ? iv_back_image : tv_back_text != null ? tv_back_text : fl_back_layout;
            backView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams et_title_param = new FrameLayout.LayoutParams(
                    ScreenWidth - backView.getMeasuredWidth() * 2,
                    LayoutParams.WRAP_CONTENT);
            et_title.setLayoutParams(et_title_param);
            et_title.setBackgroundResource(R.drawable.shape_lan_solid_dark);
            et_title.setTextColor(context.getResources().getColor(R.color.white_text));
            // The field accepts numeric input only.
            et_title.setInputType(InputType.TYPE_CLASS_NUMBER);
            ll_title_layout.addView(et_title);
            // The edit field starts hidden beside the title; callers reach it through
            // getTitleEditText to show and read it.
            et_title.setVisibility(GONE);
        }
        //控制帧布局，即最右边的帧布局
        if (TextUtils.isEmpty(controlOneText) && TextUtils.isEmpty(controlTwoText)) {
            //两个控制键都没有文字，即只有图片
            if (controlOneBg != 0 || controlTwoBg != 0) {
                //控制图层
                rl_control_layout = new RelativeLayout(context);
                // The image-based control area is built only when both control texts are empty and
                // at least one image id is non-zero. If either text is set, the text branch below
                // wins and the image attributes are ignored. With neither, rl_control_layout stays
                // null and is never added.
                FrameLayout.LayoutParams fl_control_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
                rl_control_layout.setLayoutParams(fl_control_params);
                rl_control_layout.setGravity(Gravity.CENTER);

                if (controlOneBg != 0) {
                    //控制键1帧布局,即带圆点的图标
                    fl_control_one_dot_layout = new FrameLayout(context);
                    fl_control_one_dot_layout.setId(R.id.topbar_control_one);
                    FrameLayout.LayoutParams iv_control_one_image_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    iv_control_one_image_params.gravity = Gravity.CENTER_VERTICAL;
                    //控制键1图片
                    iv_control_one_image = new ImageView(context);
                    iv_control_one_image.setImageResource(controlOneBg);
                    iv_control_one_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    iv_control_one_image.setId(R.id.topbar_control_one);
                    //控制键一监听
                    iv_control_one_image.setOnClickListener(this);
                    iv_control_one_image.setLayoutParams(iv_control_one_image_params);
                    // 12dp of horizontal padding widens the touch area around the icon; control
                    // two gets no such padding and is scaled with CENTER_CROP instead.
                    iv_control_one_image.setPadding(DensityUtils.dp2px(getContext(), 12), 0, DensityUtils.dp2px(getContext(), 12), 0);
                    fl_control_one_dot_layout.setLayoutParams(iv_control_one_image_params);
                    //控制键1上的圆点
                    iv_control_one_dot = new ImageView(context);
                    FrameLayout.LayoutParams iv_control_one_dot_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
                    iv_control_one_dot.setImageResource(controlDotBg);
                    iv_control_one_dot.setLayoutParams(iv_control_one_dot_params);
                    // Padding of 8dp on top and right pulls the dot inward from the frame's
                    // top-right corner so it sits over the icon.
                    iv_control_one_dot.setPadding(0, DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8), 0);
                    //将图片和圆点加入帧布局中
                    fl_control_one_dot_layout.addView(iv_control_one_image);
                    fl_control_one_dot_layout.addView(iv_control_one_dot);
                    rl_control_layout.addView(fl_control_one_dot_layout);
                    // Dots start hidden and are only revealed through showDot.
                    iv_control_one_dot.setVisibility(View.GONE);
                }
                if (controlTwoBg != 0) {
                    //控制键2帧布局
                    fl_control_two_dot_layout = new FrameLayout(context);
                    fl_control_two_dot_layout.setId(R.id.topbar_control_two);
                    FrameLayout.LayoutParams iv_control_two_image_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    //控制键2图片
                    iv_control_two_image = new ImageView(context);
                    iv_control_two_image.setImageResource(controlTwoBg);
                    iv_control_two_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    //控制键二监听
                    iv_control_two_image.setId(R.id.topbar_control_two);
                    iv_control_two_image.setOnClickListener(this);
                    iv_control_two_image.setLayoutParams(iv_control_two_image_params);
                    fl_control_two_dot_layout.setLayoutParams(iv_control_two_image_params);
                    //控制键2上的圆点
                    iv_control_two_dot = new ImageView(context);
                    FrameLayout.LayoutParams iv_control_two_dot_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
                    iv_control_two_dot.setImageResource(controlDotBg);
                    iv_control_two_dot.setLayoutParams(iv_control_two_dot_params);
                    //将图片和圆点加入帧布局中
                    iv_control_two_dot.setPadding(0, DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8), 0);
                    fl_control_two_dot_layout.addView(iv_control_two_image);
                    fl_control_two_dot_layout.addView(iv_control_two_dot);
                    rl_control_layout.addView(fl_control_two_dot_layout);
                    iv_control_two_dot.setVisibility(View.GONE);
                }
                // With both icons present, control two is placed to the right of control one;
                // otherwise both frames would sit at the same default position in the
                // RelativeLayout. A lone icon keeps that default position.
                if (controlOneBg != 0 && controlTwoBg != 0) {
                    RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    rl_params.addRule(RelativeLayout.RIGHT_OF, R.id.topbar_control_one);
                    fl_control_two_dot_layout.setLayoutParams(rl_params);
                }
            }
        } else if (!TextUtils.isEmpty(controlOneText) || !TextUtils.isEmpty(controlTwoText)) {
            //控制帧布局，即最右边的帧布局
            rl_control_layout = new RelativeLayout(context);
            // Text branch: the whole control area gets the 15dp space padding on both sides, e.g.
            // about 45px at density 3.
            FrameLayout.LayoutParams rl_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
            rl_control_layout.setLayoutParams(rl_params);
            rl_control_layout.setPadding(space, 0, space, 0);
            rl_control_layout.setGravity(Gravity.CENTER);
            if (!TextUtils.isEmpty(controlOneText)) {
                //控制键1帧布局
                fl_control_one_dot_layout = new FrameLayout(context);
                fl_control_one_dot_layout.setId(R.id.topbar_control_one);
                //控制键1文字
                tv_control_one_text = new TextView(context);
                tv_control_one_text.setText(controlOneText);
                tv_control_one_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                tv_control_one_text.setTextColor(controlOneTextColor);
                //控制键1监听
                tv_control_one_text.setId(R.id.topbar_control_one);
                tv_control_one_text.setOnClickListener(this);
                //控制键1上的圆点
                iv_control_one_dot = new ImageView(context);
                FrameLayout.LayoutParams iv_control_one_dot_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
                iv_control_one_dot.setImageResource(controlDotBg);
                // Unlike the image branch, the dot here has no padding, so it sits exactly at the
                // frame's top-right corner.
                iv_control_one_dot.setLayoutParams(iv_control_one_dot_params);

                //将文字和圆点加入帧布局中
                fl_control_one_dot_layout.addView(tv_control_one_text);
                fl_control_one_dot_layout.addView(iv_control_one_dot);
                rl_control_layout.addView(fl_control_one_dot_layout);
                iv_control_one_dot.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(controlTwoText)) {
                //控制键2帧布局
                fl_control_two_dot_layout = new FrameLayout(context);
                fl_control_two_dot_layout.setId(R.id.topbar_control_two);
                //控制键2文字
                tv_control_two_text = new TextView(context);
                tv_control_two_text.setText(controlTwoText);
                tv_control_two_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                tv_control_two_text.setTextColor(controlTwoTextColor);
                //控制键2监听
                tv_control_two_text.setId(R.id.topbar_control_two);
                tv_control_two_text.setOnClickListener(this);
                //控制键2上的圆点
                iv_control_two_dot = new ImageView(context);
                FrameLayout.LayoutParams iv_control_two_dot_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
                iv_control_two_dot.setImageResource(controlDotBg);
                iv_control_two_dot.setLayoutParams(iv_control_two_dot_params);

                //将文字和圆点加入帧布局中
                fl_control_two_dot_layout.addView(tv_control_two_text);
                fl_control_two_dot_layout.addView(iv_control_two_dot);
                rl_control_layout.addView(fl_control_two_dot_layout);
                iv_control_two_dot.setVisibility(View.GONE);
            }
            // When both texts exist, control two follows control one with an 8dp gap, e.g. about
            // 24px at density 3.
            if (!TextUtils.isEmpty(controlOneText) && !TextUtils.isEmpty(controlTwoText)) {
                RelativeLayout.LayoutParams rl_params_textview = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rl_params_textview.leftMargin = DensityUtils.dp2px(context, 8);
                rl_params_textview.addRule(RelativeLayout.RIGHT_OF, R.id.topbar_control_one);
                fl_control_two_dot_layout.setLayoutParams(rl_params_textview);
            }
        }
        // Added in this order, so in this FrameLayout the control area draws above the centred
        // title where they overlap.
        addView(fl_back_layout);
        addView(ll_title_layout);
        if (rl_control_layout != null) {
            addView(rl_control_layout);
        }
    }

    /**
     * Only delegates to the superclass; the bar adds no focus handling of its own.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 设置返回时的监听，在类外设置
     */
    public void setOnOtherListener(OnOtherListener onOtherListener) {
        // Needed before any back press in BACKMODE_OTHER, because onClick throws when this
        // listener is missing.
        this.onOtherListener = onOtherListener;
    }

    /**
     * 设置中间标题的监听，在类外设置
     */
    public void setOnTitleListener(OnTitleListener onTitleListener) {
        // Optional: a title click with no listener is silently ignored.
        this.onTitleListener = onTitleListener;
    }

    /**
     * 设置控制键1的监听，在类外设置
     */
    public void setOnControlOneListener(OnControlOneListener onControlOneListener) {
        // Must be set before control one can be tapped, otherwise onClick throws.
        this.onControlOneListener = onControlOneListener;
    }

    /**
     * 设置控制键2的监听，在类外设置
     */
    public void setOnControlTwoListener(OnControlTwoListener onControlTwoListener) {
        // Must be set before control two can be tapped, otherwise onClick throws.
        this.onControlTwoListener = onControlTwoListener;
    }

    /**
     * 设置TitleText的最大长度
     */
    public void setTitleMaxLength(int max) {
        // Caps the title width at max ems. A later switchTitleMarquee or setTitleText changes the
        // ellipsis or the layout params again.
        tv_title.setMaxEms(max);
        //当文字超过时显示省略号
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Works only when the back key was built as text (FINISH or OTHER mode with a non-empty
     * backText), because it uses tv_back_text. The margin is in dp, and the new CENTER_VERTICAL
     * gravity replaces the CENTER gravity from init, so the text moves from centred to
     * left-aligned with the margin.
     */
    public void setBackMarginLeft(int marginLeft) {
        FrameLayout.LayoutParams tv_back_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        tv_back_params.leftMargin = DensityUtils.dp2px(getContext(), marginLeft);
        tv_back_text.setLayoutParams(tv_back_params);
    }

    /**
     * 设置titleText的内容
     */
    public void setTitleText(String titleText) {
        // Besides the text, resets both the title layout and the title view to wrap content. This
        // undoes the fixed 100dp width that marquee mode sets and re-centres the layout.
        tv_title.setText(titleText);
        FrameLayout.LayoutParams newLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        ll_title_layout.setLayoutParams(newLayout);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_title.setLayoutParams(llParams);
    }

    /**
     * Returns the title view itself, not its text.
     */
    public MarqueeTextView getTitleText() {
        return tv_title;
    }

    /**
     * 设置文本控制键颜色
     */
    public void setControlOneTextColor(int controlOneTextColor) {
        // Requires control one to have been built from controlOneText, because tv_control_one_text
        // is only created in the text branch.
        tv_control_one_text.setTextColor(controlOneTextColor);
    }

    /**
     * 设置控制键image的背景
     */
    public void setControlOneResource(int controlOneBg) {
        // Requires control one to have been built as an image, because iv_control_one_image only
        // exists in the image branch.
        iv_control_one_image.setImageResource(controlOneBg);
    }

    /**
     * 设置控制键2image的背景
     */
    public void setControlTwoResource(int controlTwoBg) {
        // Requires control two to have been built as an image, for the same reason.
        iv_control_two_image.setImageResource(controlTwoBg);
    }

    /**
     * 控制键上的小圆点
     *
     * @param controlType 是哪个控制键
     * @param control     显示与不显示
     */
    private void controlDot(int controlType, int control) {
        // control is a View visibility constant. A dot that init never built is skipped through
        // the null checks, and any controlType other than the two TYPE_CONTROL values does
        // nothing.
        switch (controlType) {
            case TYPE_CONTROL_ONE:
                if (iv_control_one_dot == null) {
                    return;
                }
                iv_control_one_dot.setVisibility(control);
                break;
            case TYPE_CONTROL_TWO:
                if (iv_control_two_dot == null) {
                    return;
                }
                // This case falls through into default, which only breaks, so the result is the
                // same as a break here.
                iv_control_two_dot.setVisibility(control);
            default:
                break;
        }
    }

    /**
     * 显示控制键上的小圆点
     */
    public void showDot(int controlType) {
        // For example, showDot(TYPE_CONTROL_TWO) reveals the dot over control two if that control
        // exists, and otherwise does nothing.
        controlDot(controlType, VISIBLE);

    }

    /**
     * 隐藏控制键上的小圆点
     */
    public void hideDot(int controlType) {
        controlDot(controlType, GONE);
    }

    @Override
    public void onClick(View v) {
        // Only four ids reach here: the back layout, the title layout and the inner view of each
        // control. For the back key, FINISH casts the constructor context to Activity, so the bar
        // must be inflated with an Activity context. OTHER throws if no listener is set, and
        // NORMAL never gets a listener. The title case, unlike the others, ignores a missing
        // listener.
        switch (v.getId()) {
            case R.id.topbar_back:
                //返回键
                if (backMode == BACKMODE_FINISH) {
                    ((Activity) context).finish();
                } else if (backMode == BACKMODE_OTHER) {
                    if (onOtherListener != null) {
                        onOtherListener.onOtherListener();
                    } else {
                        throw new NullPointerException("请先调用setOnOtherListener()");
                    }
                }
                break;
            case R.id.topbar_control_one:
                //控制键1
                if (onControlOneListener != null) {
                    onControlOneListener.onControlOneListener();
                } else {
                    throw new NullPointerException("请先调用setOnControlOneListener()");
                }
                break;
            case R.id.topbar_control_two:
                //控制键2
                if (onControlTwoListener != null) {
                    onControlTwoListener.onControlTwoListener();
                } else {
                    throw new NullPointerException("请先调用setOnControlTwoListener()");
                }
                break;
            case R.id.topbar_title:
                //标题栏
                if (onTitleListener != null) {
                    onTitleListener.onTitleListener();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 动态设置返回键的背景
     */
    public void setBackBg(int backBg) {
        this.backBg = backBg;
        // Requires the image form of the back key (FINISH or OTHER mode with an empty backText);
        // the new id is also stored in backBg.
        iv_back_image.setImageResource(this.backBg);
    }

    /**
     * 返回控制键1的图片
     */
    public ImageView getControlOneImage() {
        return iv_control_one_image;
    }

    /**
     * 动态切换标题栏为跑马灯还是显示省略号
     */
    public void switchTitleMarquee(boolean isMarquee) {
        // Marquee mode fixes the title at 100dp wide and scrolls longer text repeatedly. The other
        // mode returns to wrap content and cuts long text with an ending ellipsis.
        if (isMarquee) {
            tv_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv_title.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 100), ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_title.setLayoutParams(llParams);
            tv_title.setHorizontallyScrolling(true);
        } else {
            tv_title.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_title.setLayoutParams(llParams);
        }
    }

    /**
     * Stores the mode that onClick reads on the next back press and hides the back layout whatever
     * the value; the views are not rebuilt for the new mode.
     */
    public void setBackMode(int mode) {
        this.backMode = mode;
        fl_back_layout.setVisibility(GONE);
    }

    public EditText getTitleEditText() {
        return et_title;
    }

    /**
     * Does nothing if control one was not built as text.
     */
    public void setControl_one_tex(String controlOneText) {
        if (tv_control_one_text != null) {
            tv_control_one_text.setText(controlOneText);
        }
    }

    public TextView getTv_control_one_text() {
        return tv_control_one_text;
    }

    /**
     * Only replaces the field: the view already in the layout stays in place, and later calls such
     * as setControlOneTextColor act on the new view instead.
     */
    public void setTv_control_one_text(TextView tv_control_one_text) {
        this.tv_control_one_text = tv_control_one_text;
    }

    public void hideTitle() {
        // The title is centred independently of the other regions, so hiding it leaves the back
        // and control areas in place.
        ll_title_layout.setVisibility(GONE);
    }

    public void showTitle() {
        ll_title_layout.setVisibility(VISIBLE);
    }

    /**
     * 其他（即返回键）的监听器
     */
    public interface OnOtherListener {
        /**
         * Called from onClick on a back press when backMode is BACKMODE_OTHER.
         */
        void onOtherListener();
    }

    /*
     * 中间部分的监听器
     */
    public interface OnTitleListener {
        /**
         * Called from onClick when the title is tapped, which only happens in TITLEMODE_CLICK.
         */
        void onTitleListener();
    }

    /**
     * 控制键一的监听器
     */
    public interface OnControlOneListener {
        /**
         * Called from onClick when control one's image or text is tapped.
         */
        void onControlOneListener();
    }

    /**
     * 控制键二的监听器
     */
    public interface OnControlTwoListener {
        /**
         * Called from onClick when control two's image or text is tapped.
         */
        void onControlTwoListener();
    }

}
