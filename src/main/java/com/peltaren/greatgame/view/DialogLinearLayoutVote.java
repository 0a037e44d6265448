/*
 * A vote-count picker that keeps an EditText, a SeekBar and two press-and-hold buttons in step. A
 * count n is stored as SeekBar progress n - 1, so after setHasVote(h) the valid counts are 1..h.
 * Typed text is clamped and pushed into the seekbar, and seekbar changes are written back as text.
 * Holding minus or plus animates the seekbar toward 0 or its max. The confirm button reports the
 * current count through OnVoteListener, and the cancel button forwards a cancel.
 */
package com.peltaren.greatgame.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peltaren.greatgame.R;

public class DialogLinearLayoutVote extends LinearLayout implements TextWatcher, View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    private SeekBar mSeekbar;
    private TextView mTvCurrVote;

    private Button mBtncancel;
    private Button mbtnSure;
    private EditText mEtVote;
    private ImageView mIvReduce;
    private ImageView mIvPlus;
    private ValueAnimator mValueAnimator;
    /**
     * The largest allowed count, which is also the upper clamp for typed text.
     */
    private int mMaxProgress = 0;
    private OnVoteListener mOnVoteListener;

    public DialogLinearLayoutVote(Context context) {
        super(context);
    }

    public DialogLinearLayoutVote(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogLinearLayoutVote(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvCurrVote = (TextView) findViewById(R.id.dialog_saji_tv_count);
        mIvReduce = (ImageView) findViewById(R.id.dialog_saji_iv_reduce);
        mIvReduce.setOnTouchListener(this);

        mIvPlus = (ImageView) findViewById(R.id.dialog_saji_iv_plus);
        mIvPlus.setOnTouchListener(this);

        mSeekbar = (SeekBar) findViewById(R.id.dialog_saji_seekbar);
        mSeekbar.setOnSeekBarChangeListener(this);

        mbtnSure = (Button) findViewById(R.id.dialog_saji_bt_sure);
        mbtnSure.setOnClickListener(this);

        mBtncancel = (Button) findViewById(R.id.dialog_saji_bt_cancel);
        mBtncancel.setOnClickListener(this);

        mEtVote = (EditText) findViewById(R.id.dialog_saji_et_vote);

        mEtVote.addTextChangedListener(this);


    }

    /**
     * 显示 剩余某赞
     */
    public void setHasVote(int hasVote) {
        // The max is stored before the text is set because setting "1" runs afterTextChanged,
        // which clamps against it. For example, setHasVote(5) gives a seekbar range of 0..4 and
        // counts of 1..5.
        mMaxProgress = hasVote;
        mEtVote.setText(String.valueOf(1));
        mTvCurrVote.setText(String.valueOf(mMaxProgress));
        mSeekbar.setMax(mMaxProgress - 1);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * Empty or non-numeric text makes parseInt throw, and the catch leaves the seekbar unchanged.
     * Out-of-range input is rewritten, which runs this method again with the clamped value; for
     * example, typing 9 with a max of 5 rewrites the text to 5 and sets progress 4.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        try {
            int num = Integer.parseInt(editable.toString());
            if (num < 1) {
                num = 1;
                mEtVote.setText(String.valueOf(num));
            } else if (num > mMaxProgress) {
                num = mMaxProgress;
                mEtVote.setText(String.valueOf(mMaxProgress));
            }

            // 移动EditText 光标到最后
            mEtVote.setSelection(mEtVote.getText().length());
            //  editText 的判断变化 改变 seekbar 的progress
            mSeekbar.setProgress(num - 1);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Sends progress + 1, the count the user sees, not the raw progress.
        if (R.id.dialog_saji_bt_sure == v.getId()) {
            if (mOnVoteListener != null) {
                mOnVoteListener.onSelected(mSeekbar.getProgress() + 1);
            }
        } else if (R.id.dialog_saji_bt_cancel == v.getId()) {
            if (mOnVoteListener != null) {
                mOnVoteListener.cancel();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Writing the count back as text triggers afterTextChanged, which sets the same progress
        // again.
        mEtVote.setText(String.valueOf(progress + 1));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void setOnVoteListener(OnVoteListener onVoteListener) {
        mOnVoteListener = onVoteListener;
    }

    public interface OnVoteListener {
        void cancel();

        void onSelected(int num);
    }

    /**
     * Returning true takes the whole gesture, so the button also receives the later UP or CANCEL.
     * Pressing starts a slide toward the bound, and releasing stops it where it is.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int start = mSeekbar.getProgress();
        int end = mSeekbar.getMax();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 如果是减号，设为0
                if (R.id.dialog_saji_iv_reduce == view.getId()) {
                    // Minus slides toward progress 0, while plus keeps end as the seekbar max.
                    end = 0;
                }
                mValueAnimator = getSeekBarAnimation(start, end);
                if (mValueAnimator != null) {
                    mValueAnimator.start();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                int endS = mSeekbar.getProgress();
                if (mValueAnimator != null) {
                    mValueAnimator.cancel();
                    mValueAnimator.end();
                }
                // This compares against the progress read at the top of this call. When the two
                // match, the release steps by one within 0..max; for example, plus at progress 3
                // of max 4 gives 4.
                if(endS  == start){
                    if (R.id.dialog_saji_iv_reduce == view.getId()) {
                        if (endS > 0){
                            endS--;
                        }
                    } else if (R.id.dialog_saji_iv_plus == view.getId()) {
                        if (endS < end){
                            endS++;
                        }
                    }
                }
                mSeekbar.setProgress(endS);
                break;
        }
        return true;
    }

    /**
     * 设置 seebar 动画
     */
    private ValueAnimator getSeekBarAnimation(int start, int end) {
        ValueAnimator va = null;
        if (start != end) {
             va = ValueAnimator.ofInt(start, end);
            va.setInterpolator(new AccelerateInterpolator());
            va.setDuration(800);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    mSeekbar.setProgress(value);
                }
            });

        }
        return va;
    }
}
