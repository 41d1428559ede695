/*
 * Lists on-demand courses in pages, sorted by newest or hottest and filtered by a grade and a
 * subject chosen from two label grids, and opens the VOD screen for a tapped course. Loads go
 * through a Handler: sendQueryMsg posts a delayed course query and sendQueryTop posts a delayed
 * pair of grade and subject queries, and each one replaces only its own pending message. isNewest,
 * gradeKey and subjectKey decide which list and filter the course query uses when it fires.
 * isRefresh and page decide whether the query fetches page 1 or the next page. Both course
 * callbacks and both label callbacks share one success listener, which tells them apart by command
 * id.
 */
package com.dalretra.tecp.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.dalretra.tecp.constants.Constants;
import com.dalretra.tecp.http.HttpCallBack;
import com.dalretra.tecp.http.HttpCommand;
import com.dalretra.tecp.http.HttpEngine;
import com.dalretra.tecp.http.data.CourseResponse;
import com.dalretra.tecp.http.data.GradeOrSubjectInfo;
import com.dalretra.tecp.http.data.GradeOrSubjectResponse;
import com.dalretra.tecp.http.data.Page;
import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.ui.adapter.GradeOrSubjectAdp;
import com.dalretra.tecp.ui.adapter.MainCourseAdp;
import com.dalretra.tecp.ui.base.BaseFragment;
import com.dalretra.tecp.ui.widgets.PullToRefreshView;
import com.dalretra.tecp.ui.widgets.ScrollGridView;
import com.dalretra.tecp.ui.widgets.ScrollListView;
import com.dalretra.tecp.utils.IntentUtils;
import com.dalretra.tecp.utils.ToastUtils;
import com.dalretra.tecp.utils.Utils;
import com.dalretra.tecp.utils.XBitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends BaseFragment {

    /**
     * There are two separate what codes, so a new course query cancels only a pending course query
     * and never a pending label query, and the reverse.
     */
    private final static int HANDLER_QUERY_COMMAND = 241;
    private final static int HANDLER_QUERY_TOP = 242;

    private Button newestBtn, hottestBtn;

    private ScrollGridView gradeGv, subjectGv;

    private PullToRefreshView coursePv;
    private ScrollListView courseLv;

    private MainCourseAdp courseAdp;

    private GradeOrSubjectAdp gradeAdp,subjectAdp;

    /**
     * Chooses the newest or the hottest list. Only a tab click that differs from the current value
     * changes it, so tapping the active tab reloads nothing.
     */
    private boolean isNewest = true;

    /**
     * True for a load from page 1 (header indicator) and false for a next-page load (footer
     * indicator). Replies read it again to pick which indicator to close.
     */
    private boolean isRefresh = true;

    private BitmapUtils bitmapUtils;

    private int green, gray;
    private Drawable tabNormal, tabFocus;

    /**
     * Filter keys set by CheckedListener. Both are null until a label is picked, and become an
     * empty string when the label with text "全部" is picked.
     */
    private String gradeKey, subjectKey;

    /**
     * Both sort orders share this one page state. A tab switch goes through loadAgain, which
     * clears it, so next-page numbers never carry over from the other list.
     */
    private Page page;

    private HttpCallBack<CourseResponse> newCallBack;
    private HttpCallBack<CourseResponse> hotCallBack;
    private HttpCallBack<GradeOrSubjectResponse> gradeCallBack;
    private HttpCallBack<GradeOrSubjectResponse> subjectCallBack;

    /**
     * The tab drawables are loaded once in setContentView. trigger does nothing while either of
     * them is null.
     */
    private void initDrawable() {
        tabNormal = getActivity().getResources().getDrawable(R.drawable.shape_tab_n);
        tabFocus = getActivity().getResources().getDrawable(R.drawable.shape_tab_s);
    }

    private void initColor() {
        green = getActivity().getResources().getColor(R.color.lightgreen);
        gray = getActivity().getResources().getColor(R.color.txt_gray);
    }

    private void initBitmapUtils() {
        bitmapUtils = XBitmapUtils.getInstance(getActivity());
    }

    private HttpCallBack.OnSuccessListener successListener = new HttpCallBack.OnSuccessListener() {

        @Override
        public void onSuccess(int cmd, Object object) {

            // Runs for every success, label replies included, so a grade or subject reply also
            // closes the indicator chosen by the current isRefresh.
            refreshComplete();

            switch (cmd) {
                // The newest and hottest course lists, then the grade and subject lists; both sort
                // orders share one handler and one page state.
                case HttpCommand.OPT_QUERY_NEW_COURSE:
                case HttpCommand.OPT_QUERY_HOT_COURSE:
                    postSuc((CourseResponse) object);
                    break;
                case HttpCommand.OPT_QUERY_GRADE:
                case HttpCommand.OPT_QUERY_SUBJECT:
                    postSuc(cmd, (GradeOrSubjectResponse) object);
                    break;
                default:
                    break;
            }

        }
    };

    private HttpCallBack.OnFailureListener failureListener = new HttpCallBack.OnFailureListener() {

        @Override
        public void onFailure(int cmd) {
            refreshComplete();
        }

        @Override
        public void onError(int command, String errCode) {
            refreshComplete();
        }
    };

    /**
     * Only the two course callbacks get failureListener; grade and subject failures do not call
     * refreshComplete.
     */
    private void initHttpCallBack() {
        newCallBack = new HttpCallBack<>(HttpCommand.OPT_QUERY_NEW_COURSE, CourseResponse.class);
        hotCallBack = new HttpCallBack<>(HttpCommand.OPT_QUERY_HOT_COURSE, CourseResponse.class);

        gradeCallBack = new HttpCallBack<>(HttpCommand.OPT_QUERY_GRADE, GradeOrSubjectResponse.class);
        subjectCallBack = new HttpCallBack<>(HttpCommand.OPT_QUERY_SUBJECT, GradeOrSubjectResponse.class);


        newCallBack.setSuccessListener(successListener);
        hotCallBack.setSuccessListener(successListener);

        newCallBack.setFailureListener(failureListener);
        hotCallBack.setFailureListener(failureListener);

        gradeCallBack.setSuccessListener(successListener);
        subjectCallBack.setSuccessListener(successListener);
    }


    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // isNewest and both keys are read when the message fires, so the latest tab and filter
            // choices apply.
            if (msg.what == HANDLER_QUERY_COMMAND) {
                if (isNewest) {
                    postNewCourses(gradeKey, subjectKey);
                } else {
                    postHotCourses(gradeKey, subjectKey);
                }
            } else if (msg.what == HANDLER_QUERY_TOP) {
                postGrade();
                postSubject();
            }
            return false;
        }
    });

    /**
     * Repeated calls within 500 ms produce a single query, fired 500 ms after the last call. For
     * example, picking a grade and then a subject 200 ms later sends one query that carries both
     * keys.
     */
    private void sendQueryMsg() {
        if (handler.hasMessages(HANDLER_QUERY_COMMAND))
            handler.removeMessages(HANDLER_QUERY_COMMAND);

        Message msg = handler.obtainMessage(HANDLER_QUERY_COMMAND);
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * A single message refreshes both label grids at once, and it is debounced the same way as the
     * course query.
     */
    private void sendQueryTop() {
        if (handler.hasMessages(HANDLER_QUERY_TOP))
            handler.removeMessages(HANDLER_QUERY_TOP);

        Message msg = handler.obtainMessage(HANDLER_QUERY_TOP);
        handler.sendMessageDelayed(msg, 500);
    }

    @Override
    protected void setContentView(LayoutInflater inflater, ViewGroup container) {
        // The resources, bitmap loader and callbacks are set up here, together with the layout.
        rootView = inflater.inflate(R.layout.fragment_main_course, container, false);
        initColor();
        initDrawable();
        initBitmapUtils();
        initHttpCallBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches the labels again and reloads the course list from page 1.
        sendQueryTop();
        loadAgain();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending course and label queries so none fire after destroy.
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void findView() {
        coursePv = (PullToRefreshView) findViewByID(R.id.pv_main_course);
        coursePv.setListenerState(PullToRefreshView.STATE_BOTH);
        gradeGv = (ScrollGridView) findViewByID(R.id.gv_main_course_grade);
        subjectGv = (ScrollGridView) findViewByID(R.id.gv_main_course_subject);
        newestBtn = (Button) findViewByID(R.id.btn_main_course_newest);
        hottestBtn = (Button) findViewByID(R.id.btn_main_course_hottest);
        courseLv = (ScrollListView) findViewByID(R.id.lv_main_course);
        // A view made again for this fragment gets the adapters it already has.
        gradeGv.setAdapter(gradeAdp);
        subjectGv.setAdapter(subjectAdp);
        courseLv.setAdapter(courseAdp);
    }

    @Override
    protected void setListener() {
        newestBtn.setOnClickListener(clickListener);
        hottestBtn.setOnClickListener(clickListener);
        coursePv.setOnPullDownListener(pullDownListener);

        courseLv.setOnItemClickListener(itemClickListener);
        // The xUtils listener takes the pauseOnScroll and pauseOnFling flags: false and true here
        // pause image loading only during a fling.
        courseLv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false,
                true));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick())
                return;

            // The tab is restyled before the state check, so tapping the active tab restyles it
            // but does not reload.
            trigger(v.getId());

            if (v == newestBtn) {
                if (!isNewest) {
                    isNewest = true;
                    loadAgain();
                }
            } else if (v == hottestBtn) {
                if (isNewest) {
                    isNewest = false;
                    loadAgain();
                }
            }
        }

    };

    /**
     * The selected tab gets the focus drawable at the bottom and green text, and the other tab
     * gets the normal drawable and gray text. Any other id changes nothing.
     */
    private void trigger(int id) {
        if (tabNormal != null && tabFocus != null) {
            if (id == R.id.btn_main_course_newest) {
                newestBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tabFocus);
                hottestBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tabNormal);

                newestBtn.setTextColor(green);
                hottestBtn.setTextColor(gray);
            } else if (id == R.id.btn_main_course_hottest) {
                newestBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tabNormal);
                hottestBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tabFocus);

                newestBtn.setTextColor(gray);
                hottestBtn.setTextColor(green);
            }
        }
    }

    /**
     * The first reply creates the adapter. Later replies pass isRefresh to refresh, so the adapter
     * can tell page 1 from a following page. A null result list keeps the old page and rows. Until
     * the first reply, courseAdp stays null.
     */
    protected void postSuc(CourseResponse response) {
        if (response.getResultList() != null) {
            page = response.getPage();
            if (courseAdp == null) {
                courseAdp = new MainCourseAdp(getActivity(), response.getResultList(), bitmapUtils);
                courseLv.setAdapter(courseAdp);
            } else {
                courseAdp.refresh(response.getResultList(), isRefresh);
            }
        }
    }

    protected void postSuc(int cmd, GradeOrSubjectResponse response){
        if(response.getResultList()!=null){

            // An extra first label, named from R.string.all, comes before the server's entries.
            // For example, 3 grades from the server become 4 labels, with the added label at index
            // 0.
            List<GradeOrSubjectInfo> labels = new ArrayList<>();

            GradeOrSubjectInfo info = new GradeOrSubjectInfo();
            info.setName(getResString(R.string.all));
            labels.add(info);

            labels.addAll(response.getResultList());

            // The command id decides which grid is filled. The first reply for each grid creates
            // its adapter, and later replies refresh it.
            if(cmd==HttpCommand.OPT_QUERY_GRADE){
                if(gradeAdp==null){
                    // The adapter's type tag tells CheckedListener which key to set.
                    gradeAdp = new GradeOrSubjectAdp(getActivity(),labels,GradeOrSubjectAdp.GRADE);
                    gradeAdp.setCheckedListener(new CheckedListener());
                    gradeGv.setAdapter(gradeAdp);
                }else{
                    gradeAdp.refresh(labels,GradeOrSubjectAdp.GRADE);
                }
            }else if(cmd==HttpCommand.OPT_QUERY_SUBJECT){
                if(subjectAdp==null){
                    subjectAdp = new GradeOrSubjectAdp(getActivity(),labels,GradeOrSubjectAdp.SUBJECT);
                    subjectAdp.setCheckedListener(new CheckedListener());
                    subjectGv.setAdapter(subjectAdp);
                }else{
                    subjectAdp.refresh(labels,GradeOrSubjectAdp.SUBJECT);
                }
            }

        }
    }

    private void postNewCourses(String grade, String subject) {
        int pageNo = 1;
        int pageSize = 10;

        // Only a "more" load with a known page moves past page 1. For example, pageNo 1 of
        // totalpage 1 closes the footer, shows a toast and sends nothing, while pageNo 1 of
        // totalpage 4 requests page 2.
        if (page != null && !isRefresh) {
            if (page.getPageNo() >= page.getTotalpage()) {
                refreshComplete();
                // 已经是最后一页了
                ToastUtils.getInstance().showToast("没有更多数据");
                return;
            } else {
                pageNo = page.getPageNo() + 1;
            }
        }

        HttpEngine.getInstance().queryNewCourseList(pageNo, pageSize, grade, subject, newCallBack);
    }

    /**
     * Follows the same paging rule as postNewCourses, reading the same shared page, but it calls
     * the hot-list query with hotCallBack.
     */
    private void postHotCourses(String grade, String subject) {
        int pageNo = 1;
        int pageSize = 10;
        if (page != null && !isRefresh) {
            if (page.getPageNo() >= page.getTotalpage()) {
                refreshComplete();
                // 已经是最后一页了
                ToastUtils.getInstance().showToast("没有更多数据");
                return;
            } else {
                pageNo = page.getPageNo() + 1;
            }
        }
        HttpEngine.getInstance().queryHotCourseList(pageNo, pageSize, grade, subject, hotCallBack);
    }

    private void postGrade(){
        // The reply reaches successListener as OPT_QUERY_GRADE.
        HttpEngine.getInstance().queryGrade("",gradeCallBack);
    }


    private void postSubject(){
        // The reply reaches successListener as OPT_QUERY_SUBJECT.
        HttpEngine.getInstance().querySubject("",subjectCallBack);
    }

    private void refreshComplete() {
        if (isRefresh) {
            coursePv.onHeaderRefreshComplete();
        } else {
            coursePv.onFooterRefreshComplete();
        }
    }

    /**
     * Clearing page makes the next course query ask for page 1.
     */
    private void loadAgain() {
        isRefresh = true;
        page = null;
        sendQueryMsg();
    }

    /**
     * Keeps page, so the course query can work out the next page number from it.
     */
    private void loadMore() {
        isRefresh = false;
        sendQueryMsg();
    }

    private PullToRefreshView.OnPullDownListener pullDownListener = new PullToRefreshView.OnPullDownListener() {

        @Override
        public void onRefresh() {
            // A pull-down also refreshes the grade and subject labels, which tab switches and
            // filter picks do not.
            sendQueryTop();
            loadAgain();
        }

        @Override
        public void onMore() {
            loadMore();
        }

    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(Utils.isFastDoubleClick())
                return;

            // The row position goes straight to the adapter, and the course opens with
            // COURSE_TYPE_VOD.
            IntentUtils.skipToVod(getActivity(),courseAdp.getItem(position), Constants.COURSE_TYPE_VOD);
        }
    };

    /**
     * 点播年级、科目选择监听
     */
    private class CheckedListener implements GradeOrSubjectAdp.AdpCheckedListener {

        @Override
        public void onCheckedChanged(int typeQuery, String keywords) {

            // The label text "全部" is stored as an empty key, the same value that postGrade and
            // postSubject send.
            if(TextUtils.equals("全部",keywords))
                keywords = "";

            // The adapter's type tag decides which key is set. Any other value leaves both keys
            // unchanged but still reloads.
            if (typeQuery == GradeOrSubjectAdp.GRADE) {
                gradeKey = keywords;
            } else if (typeQuery == GradeOrSubjectAdp.SUBJECT) {
                subjectKey = keywords;
            }

            // Any pick reloads from page 1 through the debounced query, with the current tab and
            // both keys.
            loadAgain();

        }
    }
}
