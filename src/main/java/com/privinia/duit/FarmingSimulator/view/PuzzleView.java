/*
 * Runs a tile-swapping picture puzzle inside a RelativeLayout. The bitmap given through setBitmap
 * is scaled to the view, cut into an mColumn by mColumn grid, shuffled, and shown as clickable
 * ImageViews placed with RIGHT_OF and BELOW rules. Two taps swap tiles through a short animation
 * on an overlay layout, and then checkSuccess compares each tile's tag with its grid slot. A
 * Handler ticks once per second for the countdown, and GameListener receives time, swap count,
 * completion and game-over events. The first measurement with a real height triggers init; later
 * rebuilds go through reset, nextLevel or resetBitmap.
 */
package com.privinia.duit.FarmingSimulator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PuzzleView extends RelativeLayout implements View.OnClickListener {
    private final static int TIME_CHANGED = 1;           //    时间改变
    private final static int GAME_COMPLETE = 2;        //  游戏完成
    /**
     * Field initializers run in declaration order, so isAutoStart is still false here and the game
     * starts paused.
     */
    private boolean isPaused = !this.isAutoStart;
    private boolean isInited;               //  是否 初始化结束
    private boolean isAniming;            //  是否  正在 做动画
    private boolean isGameSuccess;//  判断 游戏是否 完成  =游戏成功
    private boolean isGameOver;        //  判断游戏是否 结束   超时 游戏结束
    private boolean isTimeEnable;    //  是否  开启时间模式 计时模式 true 单个关卡限时完成时间
    private boolean isAutoStart;     //   是否自动生成 游戏  true  退出本页面 再进来的时候 会自动生成 游戏
    private boolean isMoving;
    private int mCount = 0;   //游动的 方格 图片个数
    private int mColumn = 3;     //游戏范围 n*n
    private int mPadding;   //四周的 填充值  字面意思
    private int mMargin = 1;     //拼图之间边距
    private ImageView[] mImagePieces;    // 拼图方格图片
    private int mWidth;              //  图片宽度
    private int mHeight;             //  图片高度
    private int mItemWidth;        //   拼图方格宽度
    private int mItemHeight;      //  拼图方格高度
    private ImageView fullView = new ImageView(getContext());
    /**
     * GameListener回调监听接口
     */
    public GameListener mListener;
    /**
     * 打乱顺序的bitmap-重建的bitmap
     */
    private List<ImagePieces> mItemBitmaps;
    /**
     * 需要的 bitmap
     */
    private Bitmap mBitmap;
    private int mTimes;         // 剩余时间
    private int gTimes;  //  总时间
    private ImageView mFirst;     //  第一张 点击 图片
    private ImageView mSecond;  //   第二张 点击 图片
    private RelativeLayout mAnimLayout;  //  动画 图层  compound动画复合
    /**
     * 显示的 答案
     */
    private boolean hintIsShow;

    /**
     * A TIME_CHANGED tick reports mTimes, then decrements it and schedules the next tick one
     * second later. When time mode is on and mTimes reaches 0, it sets isGameOver and stops
     * without rescheduling. Without time mode the ticks keep running and mTimes goes negative,
     * which still gives the elapsed time on completion.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case TIME_CHANGED:
                    if (isGameSuccess || isGameOver) return;
                    if (mListener != null && isTimeEnable) {
                        mListener.onTimeChanged(mTimes);
                        if (mTimes == 0) {
                            isGameOver = true;
                            mListener.onGameOver();
                            break;
                        }
                    }
                    mTimes--;
                    mHandler.sendEmptyMessageDelayed(TIME_CHANGED, 1000);      //   循环-时间改变
                    break;
                case GAME_COMPLETE:
                    if (mListener != null) {
                        // Elapsed seconds are gTimes - mTimes - 1. With 60 s, ticks report 60 down
                        // to 50 and leave mTimes at 49, so 60 - 49 - 1 = 10.
                        mListener.onGameComplete(mColumn - 1, gTimes - mTimes - 1, mCount); //  level   time   count
                    }
                    break;
            }
        }
    };

    /**
     * This constructor skips the dp conversion and padding lookup, so mMargin stays 1 px and
     * mPadding stays 0.
     */
    public PuzzleView(Context context) {
        super(context);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public PuzzleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 将1dp的拼图间隙转换为px
        mMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mMargin, getResources().getDisplayMetrics());
        // 获得布局中Padding最小的值
        mPadding = min(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom());
    }

    public void setGameListener(GameListener listener) {
        mListener = listener;

    }

    public void setTimeEnable(boolean enable) {
        isTimeEnable = enable;
    }

    public void setAutoStart(boolean autoStart) {
        isAutoStart = autoStart;
    }

    /**
     * 点击后进行数据判断
     */
    @Override
    public void onClick(View view) {

        // Tapping clears the hint flag, so the next showHint call tints again instead of clearing.
        hintIsShow = false;
        Log.e("CLICK", String.valueOf(isGameSuccess) + "-" + String.valueOf(isGameOver) + "-" + String.valueOf(isPaused));
        // Taps are ignored after success or game over, while paused, and during a swap animation,
        // so the selection cannot change mid-swap.
        if (!isGameSuccess && !isGameOver && !isPaused && !isAniming) {  //游戏没结束
            // Tapping the selected tile again removes its dark tint and cancels the selection.
            if (mFirst == view) {
                mFirst.setColorFilter(null);
                mFirst = null;
            } else if (mFirst == null) {   //第一次点击
                mFirst = (ImageView) view;
                mFirst.setColorFilter(Color.parseColor("#99000000"));
            } else { //第二次点击
                mSecond = (ImageView) view;
                exchangeView();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int nHeight = mHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = this.getMeasuredWidth();
        mHeight = this.getMeasuredHeight();

        Log.e("MEASURE", nHeight + "|" + mHeight);
        // init runs only once from here: the first time the measured height is positive and
        // differs from the previous pass. Later rebuilds call init directly through reset.
        if (!isInited && mHeight > 0 && nHeight != mHeight) {
            init();
            isInited = true;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * 获取多个值的最小值
     */
    private int min(int... params) {
        // Needs at least one argument, because params[0] seeds the running minimum.
        int min = params[0];
        for (int param : params) {
            if (min > param)
                min = param;
        }
        return min;
    }

    /**
     * 切图初始化
     */
    private void initBitmap() {
        if (mBitmap == null) {
            // If no picture was set, a blank 800 by 800 ARGB bitmap takes its place.
            int w = 800, h = 800;
            Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
            mBitmap = Bitmap.createBitmap(w, h, conf);
        }
        // Scales and center-crops mBitmap to the view size, so the pieces tile the view. The
        // scaled copy replaces mBitmap, and each init crops the current one again.
        if (mHeight > 0)
            mBitmap = ThumbnailUtils.extractThumbnail(mBitmap, mWidth, mHeight); //original mBitmap

        mItemBitmaps = splitImage(mBitmap, mColumn); //切图 -- 切mColumn*mColumn分图片
        // 让切好的图片乱序
        Collections.shuffle(mItemBitmaps);

    }

    private void init() {
        // Does nothing until the view has a height. Pieces are built only when a bitmap is
        // present; otherwise the view is left empty after removeAllViews, which also drops any old
        // overlay layout.
        if (mHeight != 0) {
            if (mListener != null) mListener.onInitImage(mBitmap);
            removeAllViews();
            hintIsShow = false;
            if (mBitmap != null) {

                initBitmap();

                if (isTimeEnable) {
                    // The time limit grows one minute per extra column: 3 columns give 60 s and 4
                    // columns give 120 s.
                    mTimes = (mColumn - 2) * 60;
                    gTimes = mTimes;
                    if (mListener != null) mListener.onTimeChanged(mTimes);
                }
                Log.e("AUTOSTART", String.valueOf(isAutoStart));
                // Starts the countdown before the pieces exist; the first tick is handled later on
                // the main thread.
                if (isAutoStart) resume();
                // 获取多少个，横/竖   切出来mColumn*mColumn块 的图片的宽和高
                mItemWidth = (mWidth - mPadding * 2 - mMargin * (mColumn - 1))
                        / mColumn;
                mItemHeight = (mHeight - mPadding * 2 - mMargin
                        * (mColumn - 1))
                        / mColumn;
                mImagePieces = new ImageView[mColumn * mColumn];
                for (int i = 0; i < mImagePieces.length; i++) {
                    ImageView item = new ImageView(getContext());
                    item.setOnClickListener(this);
                    item.setImageBitmap(mItemBitmaps.get(i).bitmap);
                    mImagePieces[i] = item;
                    // Ids start at 1 so each piece has a distinct nonzero id for the RIGHT_OF and
                    // BELOW rules of its neighbours.
                    item.setId(i + 1);  //  android:id  从1 开始计算  ---  item编号
                    // The tag reads "slot_correct". The first part picks the bitmap from
                    // mItemBitmaps, and the second is the grid cell that bitmap belongs to. "0_5"
                    // shows list entry 0, whose place is cell 5.
                    item.setTag(i + "_" + mItemBitmaps.get(i).index); // 顺序index
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            mItemWidth, mItemHeight);
                    // 不是最后一列，横向边距添加间隔
                    if ((i + 1) % mColumn != 0) {
                        lp.rightMargin = mMargin;
                    }
                    // 第一个存在左边之后其余存在左边
                    if (i % mColumn != 0) {
                        lp.addRule(RelativeLayout.RIGHT_OF,
                                mImagePieces[i - 1].getId());
                    }
                    // 不是第一行的id，添加上边位置
                    if ((i + 1) > mColumn) {
                        lp.topMargin = mMargin;
                        lp.addRule(RelativeLayout.BELOW,
                                mImagePieces[i - mColumn].getId()); //在i减去游戏范围  方格的id 的下面
                    }
                    addView(item, lp);

                }

                fullView.setImageBitmap(mBitmap);
                fullView.setVisibility(GONE);

                // Added after the pieces so it draws over them. It stays hidden until checkSuccess
                // reveals the whole picture.
                addView(fullView);
                Log.e("INIT", String.valueOf(mHeight));
            }
        }
    }

    private void exchangeView() { //交换视图
        // The count rises and is reported as soon as the swap starts, not when the animation ends.
        mCount++;  //count增加
        if (mListener != null) mListener.onViewChanged(mCount);
        mFirst.setColorFilter(null);
        // The swap is drawn with two copies on the overlay layout. The overlay is laid out inside
        // the padding, so positions subtract mPadding to line the copies up with the real tiles.
        setUpAnimLayout();    //设置animation 布局
        ImageView first = new ImageView(getContext());
        first.setImageBitmap(mItemBitmaps.get(getImageIndexByTag((String) mFirst.getTag())).bitmap); // 调整imageViewFirst ---> 序号
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                mItemWidth, mItemHeight);
        lp.leftMargin = mFirst.getLeft() - mPadding;
        lp.topMargin = mFirst.getTop() - mPadding;
        first.setLayoutParams(lp); //isi  leftm,  topm ---> animation layout
        mAnimLayout.addView(first);

        ImageView second = new ImageView(getContext());
        second.setImageBitmap(mItemBitmaps.get(getImageIndexByTag((String) mSecond.getTag())).bitmap);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                mItemWidth, mItemHeight);
        lp2.leftMargin = mSecond.getLeft() - mPadding;
        lp2.topMargin = mSecond.getTop() - mPadding;
        second.setLayoutParams(lp2);
        mAnimLayout.addView(second);

        // Each copy moves by the offset between the two tiles over 300 ms, and fillAfter keeps it
        // at the end point until the overlay is cleared.
        TranslateAnimation anim = new TranslateAnimation(0, mSecond.getLeft()
                - mFirst.getLeft(), 0, mSecond.getTop() - mFirst.getTop());
        anim.setDuration(300);
        anim.setFillAfter(true);
        first.startAnimation(anim);

        TranslateAnimation animSecond = new TranslateAnimation(0, mFirst.getLeft()
                - mSecond.getLeft(), 0, mFirst.getTop() - mSecond.getTop());
        animSecond.setDuration(300);
        animSecond.setFillAfter(true);
        second.startAnimation(animSecond);

        // Only the first copy's animation has a listener. It hides the real tiles at the start and
        // does the actual swap at the end.
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAniming = true;
                mFirst.setVisibility(INVISIBLE);
                mSecond.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps both tag parts and shows the bitmap named by the new slot part. This way
                // each tile's image and its correct index move together.
                String firstTag = (String) mFirst.getTag();
                String secondTag = (String) mSecond.getTag();
                String[] firstParams = firstTag.split("_");
                String[] secondParams = secondTag.split("_");
                mFirst.setImageBitmap(mItemBitmaps.get(Integer.parseInt(secondParams[0])).bitmap);
                mSecond.setImageBitmap(mItemBitmaps.get(Integer.parseInt(firstParams[0])).bitmap);
                mFirst.setTag(secondTag);
                mSecond.setTag(firstTag);

                mFirst.setVisibility(VISIBLE);
                mSecond.setVisibility(VISIBLE);
                // Clears the selection and overlay before checkSuccess, and isAniming is lowered
                // only after the check, so taps stay blocked until the result is known.
                mFirst = mSecond = null;
                mAnimLayout.removeAllViews();
                checkSuccess();
                isAniming = false;
            }
        });
    }

    /**
     * 设置动画图层
     */
    private void setUpAnimLayout() {
        if (mAnimLayout == null) {
            mAnimLayout = new RelativeLayout(getContext());
            addView(mAnimLayout);
        }
    }

    /**
     * 传入一个tag求出其index
     */
    private int getIndexByTag(String tag) {
        // Returns the second tag part, the cell where the shown piece belongs. A tag without an
        // underscore throws.
        String[] split = tag.split("_");
        return Integer.parseInt(split[1]);
    }

    /**
     * 传入一个tag求出其image index
     */
    private int getImageIndexByTag(String tag) {
        // Returns the first tag part, the mItemBitmaps position of the shown bitmap.
        String[] split = tag.split("_");
        return Integer.parseInt(split[0]);
    }

    /**
     * Takes effect only at the next init, which comes from the first measurement or from reset.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void resetBitmap(Bitmap bitmap, boolean start) {
        // reset turns a non-paused state into isAutoStart, so start = true makes the rebuilt game
        // begin its countdown at once.
        isPaused = !start;
        setBitmap(bitmap);
        reset();
    }

    public void setBitmapDrawable(int resId) {

        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        setBitmap(bitmap);
    }

    public void setLevel(int i) {
        // Level i means an (i + 2) by (i + 2) grid, so level 1 is 3 by 3. The change applies at
        // the next init.
        mColumn = i + 2;   //  游戏级别 + 2  --  isi 3 dulu
    }

    public int getLevel() {
        return mColumn - 2;
    }

    /**
     * 判断是否 拼图成功 结束
     */
    public void checkSuccess() {
        // The puzzle is solved when every tile's correct index equals its position in
        // mImagePieces. Filters are cleared on all tiles, which also removes hint tints after each
        // swap.
        boolean isSuccess = true;
        ImageView first;
        for (int i = 0; i < mImagePieces.length; i++) {
            first = mImagePieces[i];
            Log.e("TAG", "" + getIndexByTag((String) first.getTag()));
            if (getIndexByTag((String) first.getTag()) != i) {
                isSuccess = false;
            }
            first.setColorFilter(null);

        }
        if (isSuccess) {
            // 游戏成功完成
            fullView.setVisibility(VISIBLE);
            isGameSuccess = true;
            // Setting isPaused blocks further taps and hints. Removing pending ticks stops the
            // countdown, so no game-over can follow.
            isPaused = true;  // buat callback
            mHandler.removeMessages(TIME_CHANGED);   //双重统计  所以删除一种
            if (mListener != null)   // 拼图完成回调
                mListener.onGameComplete(mColumn - 1, gTimes - mTimes - 1, mCount);
        }

    }

    /**
     * 显示答案
     */
    public void showHint() {
        // No hints after success or while paused. Each call toggles between tinting misplaced
        // tiles red and clearing all tints.
        if (isGameSuccess || isPaused) return;
        for (int i = 0; i < mImagePieces.length; i++) {
            ImageView img = mImagePieces[i];
            if (!hintIsShow) {
                if (getIndexByTag((String) img.getTag()) != i) {
                    img.setColorFilter(Color.parseColor("#75FF0000"));
                }
            } else {
                img.setColorFilter(null);
            }
        }
        hintIsShow = !hintIsShow;
    }

    /**
     * 下一级
     */
    public void nextLevel() {
        // Adds one row and one column and rebuilds. The time limit grows by 60 s through init.
        mColumn++;
        reset();
    }

    /**
     * 重新开始游戏
     */
    public void reset() {
        Log.e("reset", isAutoStart + " - " + !isPaused);
        // Once isAutoStart is true it stays true. A game that was running also makes this and
        // later rebuilds start their countdown automatically.
        isAutoStart = isAutoStart || !isPaused;
        Log.e("autostart", String.valueOf(isAutoStart));
        // Dropping the reference makes setUpAnimLayout create a new overlay, since init's
        // removeAllViews detaches the old one.
        mAnimLayout = null;
        isGameSuccess = false;   //  游戏成功 设置为false
        isGameOver = false;   //    游戏结束false
        mCount = 0;          // count 设置为0
        if (mListener != null) mListener.onViewChanged(mCount);
        // Pending ticks must be cleared before init sets the new time. Otherwise an old tick chain
        // would keep running next to the one resume starts.
        mHandler.removeMessages(TIME_CHANGED);
        init();
    }

    public void resume() {   // 剩余时间
        // The check keeps a second tick chain from starting. The tick is sent without delay, so
        // the listener gets the current time at once.
        if (!mHandler.hasMessages(TIME_CHANGED)) {
            isPaused = false;
            mHandler.sendEmptyMessage(TIME_CHANGED);  // 发送 isi no 1
        }

    }

    /**
     * mTimes is kept, so resume continues the countdown from the same value.
     */
    public void pause() {  // 剩余时间
        isPaused = true;
        mHandler.removeMessages(TIME_CHANGED);


    }

    public boolean isRunning() { // 正在运行的游戏
        // True only while a tick is pending and the game is not paused. After game over no tick is
        // pending, so this is false.
        return (mHandler.hasMessages(TIME_CHANGED)) && !isPaused;
    }

    public void destroy() {    // 摧毁游戏
        this.removeAllViews();
        this.destroyDrawingCache();
        mHandler.removeMessages(TIME_CHANGED);
        // Clears every pending message and callback on the handler, not only the timer ticks.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 将图片切成mPiece * mPiece块
     */
    private List<ImagePieces> splitImage(Bitmap bitmap, int piece) {

        List<ImagePieces> pieces = new ArrayList<ImagePieces>(piece * piece);
        // 每个ImagePieces的宽度
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Integer division drops leftover pixels at the right and bottom edges: a 901 px width cut
        // into 4 pieces gives 225 px each, and the last pixel is unused.
        int pw = width / piece;
        int ph = height / piece;
        for (int i = 0; i < piece; i++) {
            for (int j = 0; j < piece; j++) {
                ImagePieces imagePieces = new ImagePieces();
                // Pieces are numbered row by row, so the piece at row i and column j of a 3 by 3
                // grid gets index i * 3 + j.
                imagePieces.setIndex(i * piece + j);  // 编号
                Log.e("TAG", "pieces index" + (i * piece + j));

                int x = j * pw;
                int y = i * ph;
                imagePieces.setBitmap(Bitmap.createBitmap(bitmap, x, y, pw, ph)); //切分的图片
                pieces.add(imagePieces);
            }
        }

        return pieces;

    }

    /**
     * 每个ImagePieces的数据，
     * index 为正确的index
     */
    class ImagePieces {
        /**
         * index is the grid cell this slice belongs to, and bitmap is the slice itself.
         */
        int index = 0;
        Bitmap bitmap = null;

        void setIndex(int i) {
            index = i;
        }

        void setBitmap(Bitmap bp) {
            bitmap = bp;
        }

    }

    /**
     * level and time come from checkSuccess, time is the remaining seconds in onTimeChanged, and
     * count is the number of swaps made so far.
     */
    public interface GameListener {

        void onGameComplete(int level, int time, int count);

        void onGameOver();

        void onTimeChanged(int time);

        void onInitImage(Bitmap bitmap);

        void onViewChanged(int count);
    }
}
