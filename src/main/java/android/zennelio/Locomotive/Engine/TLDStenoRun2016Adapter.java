/*
 * Presents a list of quiz words as swipeable pages, one MPage per TLWord, through an Android
 * PagerAdapter. A pager position indexes _mWordId, and that value selects a record in _mDB, which
 * GetWord parses once and caches in _mWordData. Every page that instantiateItem creates is also
 * kept in _mBuffer until destroyItem drops it. SpeakWord, InitAss and GetPageWord therefore reach
 * only pages the pager currently holds. Taps on a page's views all go to the one listener passed
 * in, and that listener decides what moving on means.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

import java.util.ArrayList;
import java.util.List;

import ttm.totomi.Locomotive.RC.R;

public class TLDStenoRun2016Adapter extends PagerAdapter {

    private final TLEngine _mEngine;
    private final Activity _mActivity;
    private final TLTitle _mTitle;
    private final int _mDBId;
    /**
     * Maps a pager position to a record index in _mDB; its length fixes how many word pages exist.
     */
    private final int[] _mWordId;
    private final JMMStringArray _mDB;

    /**
     * Cache parallel to _mWordId; a slot stays null until GetWord first loads that position.
     */
    private final TLWord[] _mWordData;

    /**
     * Pages currently attached to the container, added in instantiateItem, removed in destroyItem
     * and searched linearly by mGetPage.
     */
    private final List<MPage> _mBuffer = new ArrayList<MPage>();

    /**
     * One LayoutParams instance is shared by every TextView on every page, so the constructor's
     * margins apply to all of them, and any later change would affect every page at once.
     */
    private final LinearLayout.LayoutParams _mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
            , LinearLayout.LayoutParams.MATCH_PARENT);

    /**
     * A single page that inflates the item layout, fills title, word, optional second line,
     * answer, help text, image and choices, and remembers its position so the adapter can find it
     * again.
     */
    private class MPage extends FrameLayout {

        private final int _mIndex;
        private final TLWord _mWord;
        private final boolean _mAssAuto;
        private final View _mDlgRoot;

        public MPage(int inIndex, TLWord inWord, boolean inAssAuto, String inFFF)
        {
            super(_mActivity);

            _mAssAuto = inAssAuto;
            _mWord = inWord;
            _mIndex = inIndex;

            LayoutInflater inflater = LayoutInflater.from(_mActivity);
            _mDlgRoot = inflater.inflate(R.layout.stenorun2016item, null);
            this.addView(_mDlgRoot);
            // Each view given this listener forwards taps to _mListen, so tapping the root, texts,
            // image or choices all trigger the same OnNext callback.
            _mDlgRoot.setOnClickListener(_mOnNextCheckListen);
            TLDColor.SetBackColor(_mDlgRoot);

            TextView tv = (TextView) _mDlgRoot.findViewById(R.id.stenorun_title);
            tv.setTextSize(_mEngine.GetTextSize(20));
            // Shows the word's own _mId as the question number, not the pager position.
            tv.setText("第" + _mWord._mId + "題");
            tv.setTextSize(_mEngine.GetTextSize(20));
            TLDColor.SetTextColor(tv);
            tv.setOnClickListener(_mOnNextCheckListen);

            tv = (TextView) _mDlgRoot.findViewById(R.id.stenorun_word);
            tv.setOnClickListener(_mOnNextCheckListen);
            tv.setText("\r\n" + _mWord._mText + "\r\n");
            tv.setTextSize(_mEngine.GetTextSize(20));
            TLDColor.SetTextColor(tv);
            tv.setLayoutParams(_mLayoutParams);

            tv = (TextView) _mDlgRoot.findViewById(R.id.stenorun_wordB);
            String str = _mWord._mTitleB;
            // The secondary line is collapsed when _mTitleB is empty; the shared layout params are
            // still applied in both cases.
            if (JMM.strIsEmpty(str))
                tv.setVisibility(View.GONE);
            else
            {
                tv.setTextSize(_mEngine.GetTextSize(20));
                tv.setOnClickListener(_mOnNextCheckListen);
                tv.setVisibility(View.VISIBLE);
                tv.setText(str);
                TLDColor.SetTextColor(tv);
            }
            tv.setLayoutParams(_mLayoutParams);


            tv = (TextView) _mDlgRoot.findViewById(R.id.stenorun_ass);
            tv.setTextSize(_mEngine.GetTextSize(20));
            TLDColor.SetTextColor(tv);
            str = "\r\n答案：" + _mWord._mAss;
            tv.setText(str);
            tv.setOnClickListener(_mOnNextCheckListen);
            tv.setLayoutParams(_mLayoutParams);

            tv = (TextView) _mDlgRoot.findViewById(R.id.stenorun_help);
            tv.setTextSize(_mEngine.GetTextSize(20));
            tv.setText("");
            tv.setOnClickListener(_mOnNextCheckListen);
            tv.setLayoutParams(_mLayoutParams);
            TLDColor.SetHelpColor(tv);

            ImageView iv = (ImageView) _mDlgRoot.findViewById(R.id.icon1);
            // The image uses the title's _mFFF handed over from instantiateItem; with no bitmap
            // the ImageView is cleared and set to GONE so it takes no space.
            Bitmap bitmap = _mEngine.LoadImage(_mWord, _mEngine.GetImageSize(), inFFF);
            if (bitmap != null)
            {
                TLConfig.SetImage(iv, bitmap,_mEngine.GetImageSize());
                iv.setVisibility(View.VISIBLE);
                iv.setOnClickListener(_mOnNextCheckListen);
            }
            else
            {
                iv.setImageBitmap(null);
                iv.setVisibility(View.GONE);
            }

            // Every page starts unrevealed, but with _mAssAuto set InitAss still takes the reveal
            // branch and shows the answer.
            InitAss(false);
        }

        public TLWord Word() {
            return _mWord;
        }

        private final OnClickListener _mOnNextCheckListen = new OnClickListener() {
            @Override
            public void onClick(View view) {
                _mListen.TLDStenoRun2016AdapterListen_OnNext();
            }
        };

        public boolean Is(int inIndex)
        {
            return _mIndex == inIndex;
        }

        /**
         * With _mAssAuto it speaks GetSpeakTestItemAndAss; otherwise GetSpeakAss once revealed, or
         * GetSpeakTestAndItem before.
         */
        public void SpeakWord(boolean inIsShow) {
            if (_mAssAuto)
                _mEngine.SpeakText(_mWord.GetSpeakTestItemAndAss());
            else if (inIsShow)
                _mEngine.SpeakText(_mWord.GetSpeakAss());
            else
                _mEngine.SpeakText(_mWord.GetSpeakTestAndItem());
        }

        /**
         * Fills the three choice views only when item 2 is non-empty; otherwise it returns without
         * touching them, leaving those views as the layout defines them.
         */
        private void mInitAssItem(boolean inIsShow) {
            String str = _mWord.GetItem(2);
            if (JMM.strIsEmpty(str))
                return;

            int[] data = {
                    R.id.stenorun_sel_0,
                    R.id.stenorun_sel_1,
                    R.id.stenorun_sel_2
            };

            TextView tv;
            for (int i = 0; i < 3; i++) {
                tv = (TextView) _mDlgRoot.findViewById(data[i]);
                tv.setOnClickListener(_mOnNextCheckListen);
                str = _mWord.GetItem(i);
                tv.setText(str);
                tv.setTextSize(_mEngine.GetTextSize(20));
                tv.setVisibility(View.VISIBLE);

                // After reveal each choice gets SetAssColor with true only where its index equals
                // _mAssId, e.g. _mAssId 1 marks the middle choice; before reveal all use the plain
                // text color.
                if (inIsShow)
                    TLDColor.SetAssColor(tv, i == _mWord._mAssId);
                else
                    TLDColor.SetTextColor(tv);

                tv.setLayoutParams(_mLayoutParams);
            }
        }

        /**
         * The hidden state applies only when inIsShow and _mAssAuto are both false: the answer
         * view is gone and choices are plain. Otherwise the answer shows, help carries _mQAText,
         * and choices are marked.
         */
        public void InitAss(boolean inIsShow) {
            TextView ass = (TextView) _mDlgRoot.findViewById(R.id.stenorun_ass);
            TextView help = (TextView) _mDlgRoot.findViewById(R.id.stenorun_help);

            if ((!inIsShow) && (!_mAssAuto)) {
                ass.setVisibility(View.GONE);
                help.setVisibility(View.VISIBLE);
                // Help stays visible even here, holding only empty lines, so the page ends with
                // the same block of blank space in both states.
                String str = "\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n ";
                help.setText(str);
                mInitAssItem(false);
            } else {
                ass.setVisibility(View.VISIBLE);
                help.setVisibility(View.VISIBLE);
                String str = _mWord._mQAText;
                if (JMM.strIsEmpty(str))
                    help.setText("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n ");
                else
                    help.setText("\r\n" + str + "\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n ");
                mInitAssItem(true);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getCount reports _mWordId.length + 1 positions, but GetWord returns a word only for
        // positions that pass the JMM.isinmath check; for any other position no view is added and
        // null is returned.
        TLWord word = GetWord(position);
        if (word == null)
            return null;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        MPage page = new MPage(position, word, _mAssAuto, _mTitle._mFFF);
        container.addView(page, layoutParams);
        // Registering the page lets the index-based methods find it; destroyItem must remove it,
        // or mGetPage would keep returning a detached page.
        _mBuffer.add(page);

        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null)
            return;

        // The cast relies on the object being the MPage that instantiateItem returned.
        container.removeView((MPage) object);
        _mBuffer.remove((MPage)object);
    }

    @Override
    public int getCount() {
        // One position more than there are entries in _mWordId.
        return _mWordId.length + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the MPage view itself as the page key.
        return view == object;
    }

    public boolean Is(int inIndex)
    {
        return JMM.isinmath(_mWordId.length, inIndex, 0);
    }

    /**
     * Returns null when the pager has not created that position or has destroyed it, so the
     * callers below then do nothing.
     */
    private MPage mGetPage(int inIndex)
    {
        for (int i = 0; i < _mBuffer.size(); i++)
            if (_mBuffer.get(i).Is(inIndex))
                return _mBuffer.get(i);
        return null;
    }

    public void SpeakWord(int inIndex, boolean inIsShow) {
        MPage page = mGetPage(inIndex);
        if (page != null)
            page.SpeakWord(inIsShow);
    }

    public  void InitAss(int inIndex, boolean inIsShow) {
        MPage page = mGetPage(inIndex);
        if (page != null)
            page.InitAss(inIsShow);
    }

    public TLWord GetPageWord(int inIndex)
    {
        MPage page = mGetPage(inIndex);
        if (page != null)
            return page.Word();
        else
            return null;
    }

    /**
     * The first call for a valid position builds a TLWord from the record chosen by _mWordId, e.g.
     * position 2 with _mWordId {7,3,9} reads record 9; later calls return the cached object.
     */
    public TLWord GetWord(int inIndex)
    {
        if (!JMM.isinmath(_mWordId.length, inIndex, 0))
            return null;

        if (_mWordData[inIndex] != null)
            return _mWordData[inIndex];

        _mWordData[inIndex] = new TLWord();
        _mWordData[inIndex].Init(_mDBId, _mDB.GetAt(_mWordId[inIndex]));

        return _mWordData[inIndex];
    }

    public TLDStenoRun2016Adapter(TLEngine inEngine
            , Activity inActivity
            , TLTitle inTitle
            , int inDBId
            , JMMStringArray inDB
            , int[] inWordId
            , boolean inAssAuto
            , TLDStenoRun2016AdapterListen inListen)
    {
        // Sets the margins on the shared params once, before any page exists.
        _mLayoutParams.setMargins(10, 5, 30, 5);
        _mListen = inListen;
        _mWordId = inWordId;
        _mDB = inDB;
        _mDBId = inDBId;
        _mTitle = inTitle;
        _mAssAuto = inAssAuto;
        // Sized to the word list so that every valid position has a cache slot.
        _mWordData = new TLWord[inWordId.length];
        _mEngine = inEngine;
        _mActivity = inActivity;
    }

    private final TLDStenoRun2016AdapterListen _mListen;
    private final boolean _mAssAuto;

    /**
     * Implemented by the owning screen and invoked on any tap within a page.
     */
    public interface TLDStenoRun2016AdapterListen
    {
        void TLDStenoRun2016AdapterListen_OnNext();
    }
}
