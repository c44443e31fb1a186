/*
 * Wraps a screen's content and swaps it for a loading, failure or empty-state view, with one shown
 * at a time. The content is the first child inflated from XML. It is captured in onFinishInflate
 * along with a loading view and a failure view built in code. Each show method clears all children
 * and adds the chosen one. Empty states are declared with chained addEmptyViewBean calls and then
 * built by finishAddEmptyViewBeans. The order they are added sets the positions used by
 * showEmptyView and the empty-view listener.
 */
package com.ixralio.collegedaily.views.datacontent.refactor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.views.datacontent.LoadingFrameLayout;
import com.ixralio.collegedaily.views.datacontent.bean.EmptyViewBean;

import java.util.ArrayList;
import java.util.List;

public class GlobalFrameLayout2 extends LinearLayout implements IGlobalView {

    private List<EmptyViewBean> emptyViewBeans;//各个页面的文字以及图片
    private List<View> emptyViews;//各个页面的显示
    private Context context;
    private LayoutInflater layoutInflater;
    private View realView;//真实页面
    private LoadingFrameLayout loadingFrameLayout;//加载中
    private FailFrameLayout2 failFrameLayout2;//失败时的界面
    private AlphaAnimation fadeAnimation;
    private OnClickEmptyViewListener onClickEmptyViewListener;
    private OnClickFailViewListener onClickFailViewListener;
    /**
     * Holds the value from the last showFailView call, handed back unchanged when the failure view
     * is tapped. It is 0 before any call.
     */
    private int faileAction;//失败的动作
    /**
     * Match-parent size used only when adding the loading view; other views are added with their
     * own or default parameters.
     */
    ViewGroup.LayoutParams layoutParams =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

    public GlobalFrameLayout2(Context context) {
        this(context,null);
    }

    public GlobalFrameLayout2(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public GlobalFrameLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context);
    }

    private void initParams(Context context) {
        setId(R.id.globalFrameLayout2);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        emptyViews = new ArrayList<>();
        emptyViewBeans =  new ArrayList<>();
        // Fades from transparent to opaque over 500 ms, slowing toward the end. The same object is
        // reused by every showRealView call.
        fadeAnimation = new AlphaAnimation(0f, 1f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setInterpolator(new DecelerateInterpolator());
    }

    private void initViews() {
        // Takes the first XML child as the real content, so the layout must declare it first; the
        // loading and failure views are created here in code.
        realView = getChildAt(0);
        loadingFrameLayout = new LoadingFrameLayout(context);
        failFrameLayout2 = new FailFrameLayout2(context);
        failFrameLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before the callback runs. Example: after showFailView(2), a tap
                // shows the loading view and then calls onclickFailView(2).
                showLoadingView();
                if (onClickFailViewListener!=null)
                    onClickFailViewListener.onclickFailView(faileAction);
            }
        });
    }

    /**
     * Call once, after all addEmptyViewBean calls. Each bean becomes one inflated view whose index
     * in emptyViews equals its bean index. Each view is also added as a child right away, so they
     * all appear until a show method clears them.
     */
    public void finishAddEmptyViewBeans(){
        if (emptyViewBeans==null) {
            new Throwable("请添加空页面");
            return;
        }
        int size = emptyViewBeans.size();
        for (int i = 0;i<size;i++){
            final EmptyViewBean emptyViewBean = emptyViewBeans.get(i);
            View emptyView = layoutInflater.inflate(R.layout.custom_layout_empty_data,null);
            ImageView iv_empty = (ImageView)emptyView.findViewById(R.id.iv_empty);
            iv_empty.setImageResource(emptyViewBean.getEmptyImageResId());
            // A non-empty button text takes priority: the button is shown and reports the
            // position. Otherwise the image reports it only if the bean is clickable, and
            // otherwise nothing responds to clicks.
            if (!TextUtils.isEmpty(emptyViewBean.getBtnText())){
                Button btn_empty = (Button)emptyView.findViewById(R.id.btn_empty);
                btn_empty.setVisibility(VISIBLE);
                btn_empty.setText(emptyViewBean.getBtnText());
                btn_empty.setOnClickListener(new OnClickListenerImpl(i));
            }else if (emptyViewBean.isClickable()){
                iv_empty.setOnClickListener(new OnClickListenerImpl(i));
            }
            emptyViews.add(emptyView);
            addView(emptyView);//正式加入显示
        }
    }

    /**
     * 显示空页面
     * @param position
     */
    @Override
    public void showEmptyView(int position) {
        removeAllViews();
        // position follows the order the beans were added. A position outside emptyViews makes
        // ArrayList.get throw IndexOutOfBoundsException, and so does any call before
        // finishAddEmptyViewBeans.
        addView(emptyViews.get(position));
    }

    /**
     * 显示加载中页面
     */
    @Override
    public void showLoadingView() {
        removeAllViews();
        addView(loadingFrameLayout,layoutParams);
    }

    /**
     * 显示真实页面
     */
    @Override
    public void showRealView() {
        removeAllViews();
        addView(realView);
        // Restarts the shared fade animation each time, so the content fades in over 500 ms.
        realView.startAnimation(fadeAnimation);
    }

    /**
     * 无动画显示真实页面
     */
    @Override
    public void showRealViewWithoutAnimation() {
        removeAllViews();
        addView(realView);
    }

    /**
     * 显示失败页面
     * @param faileAction
     */
    @Override
    public void showFailView(int faileAction) {
        removeAllViews();
        addView(failFrameLayout2);
        // Saved for the failure view's click listener, which reports it after switching to
        // loading.
        this.faileAction = faileAction;
    }

    /**
     * 设置点击空页面and失败页面回调
     * @param onClickEmptyViewListener
     * @param onClickFailViewListener
     */
    public void setOnClickGlobalViewListener(OnClickEmptyViewListener onClickEmptyViewListener,
                                             OnClickFailViewListener onClickFailViewListener){
        setOnClickEmptyViewListener(onClickEmptyViewListener);
        setOnClickFailViewListener(onClickFailViewListener);
    }

    /**
     * 设置空页面回调
     * @param onClickEmptyViewListener
     */
    public void setOnClickEmptyViewListener(OnClickEmptyViewListener onClickEmptyViewListener){
        this.onClickEmptyViewListener = onClickEmptyViewListener;
    }

    /**
     * 设置失败界面点击回调
     * @param onClickFailViewListener
     */
    public void setOnClickFailViewListener(OnClickFailViewListener onClickFailViewListener){
        this.onClickFailViewListener = onClickFailViewListener;
    }

    /**
     * 添加空页面内容
     * @param emptyImageResId
     */
    public GlobalFrameLayout2 addEmptyViewBean(int emptyImageResId){
        // Returns this so calls can be chained before finishAddEmptyViewBeans.
        emptyViewBeans.add(new EmptyViewBean(emptyImageResId));
        return this;
    }

    /**
     * 添加带动作的空业面内容
     * @param emptyImageResId
     * @param isClickable
     */
    public GlobalFrameLayout2 addEmptyViewBean(int emptyImageResId, boolean isClickable){
        emptyViewBeans.add(new EmptyViewBean(emptyImageResId,isClickable));
        return this;
    }

    /**
     * 添加带文字的空业面内容
     * @param emptyImageResId
     * @param btnText
     */
    public GlobalFrameLayout2 addEmptyViewBean(int emptyImageResId, String btnText){
        emptyViewBeans.add(new EmptyViewBean(emptyImageResId,btnText));
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews is called only from here, after inflation has added the XML children, so child
        // 0 exists.
        initViews();
    }

    private class OnClickListenerImpl implements OnClickListener{

        private int position;

        /**
         * Remembers which empty view it belongs to. The listener field is read at click time, so a
         * listener set after finishAddEmptyViewBeans still receives clicks.
         */
        public OnClickListenerImpl(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onClickEmptyViewListener!=null)
                onClickEmptyViewListener.onclickEmptyView(position);
        }
    }

    /**
     * 空页面点击监听
     */
    public interface OnClickEmptyViewListener{
        void onclickEmptyView(int position);
    }

    /**
     * 失败页面点击监听
     */
    public interface OnClickFailViewListener {
        void onclickFailView(int faileAction);
    }
}
