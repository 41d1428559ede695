/*
 * Shows the comment list for the course that the hosting VodActivity is playing, and lets a
 * logged-in user post a new comment. Every load goes through exePost: onResume, pull gestures, the
 * refresh broadcast and a successful submit each post one delayed HANDLER_POST message. When that
 * message fires, the course type and id are read from the activity and a page request is sent. The
 * isRefresh and page fields are shared between a request and its reply: a fresh load clears page
 * and asks for page 1, while a "more" load asks for the page after the last one received. Both
 * HTTP callbacks feed the same success and failure listeners, which tell them apart by command id.
 */
package com.dalretra.tecp.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.tecp.constants.CAction;
import com.dalretra.tecp.data.User;
import com.dalretra.tecp.http.HttpCallBack;
import com.dalretra.tecp.http.HttpCommand;
import com.dalretra.tecp.http.HttpEngine;
import com.dalretra.tecp.http.data.CommentResponse;
import com.dalretra.tecp.http.data.Page;
import com.dalretra.tecp.http.data.SubmitCommentResponse;
import com.dalretra.tecp.http.data.SuccessInfo;
import com.dalretra.tecp.ui.LoginActivity;
import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.ui.VodActivity;
import com.dalretra.tecp.ui.adapter.CommentAdp;
import com.dalretra.tecp.ui.base.BaseFragment;
import com.dalretra.tecp.ui.widgets.CustomDialog;
import com.dalretra.tecp.ui.widgets.PullToRefreshView;
import com.dalretra.tecp.utils.ToastUtils;
import com.dalretra.tecp.utils.Utils;

public class CommentFragment extends BaseFragment {

    /**
     * The what code of the delayed load message; exePost removes any pending message with this
     * code before posting a new one.
     */
    private final static int HANDLER_POST = 1;

    private PullToRefreshView commentPv;
    private ListView commentLv;
    private TextView sendTv;
    private EditText commentEt;

    /**
     * True for a load from page 1 (header indicator) and false for a next-page load (footer
     * indicator). It is set just before each request and read again when the reply arrives, so the
     * reply closes whichever indicator the latest load set.
     */
    private boolean isRefresh = true;

    private CustomDialog dialog;

    private int courseType;
    private int courseId;

    private CommentAdp commentAdp;
    private HttpCallBack<CommentResponse> commentCallBack;
    private HttpCallBack<SubmitCommentResponse> submitCallBack;

    /**
     * Paging info from the last list reply. It is null before the first reply and after loadAgain,
     * which makes postQueryComments ask for page 1.
     */
    private Page page;

    /**
     * Set in onCreate. refreshParam and showCommentToast both read from it.
     */
    private VodActivity activity;

    /**
     * Handles the comment list query and the comment submit, matching the ids given in
     * initHttpCallBack.
     */
    private HttpCallBack.OnSuccessListener successListener = new HttpCallBack.OnSuccessListener() {

        @Override
        public void onSuccess(int cmd, Object object) {
            switch (cmd) {
                case HttpCommand.OPT_QUERY_COMMENTS:
                    refreshComplete();
                    postSuc((CommentResponse) object);
                    break;
                case HttpCommand.OPT_SUBMIT_COMMENT:
                    postSuc((SubmitCommentResponse) object);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A failed list query also lands here with false, so a failed load shows the same error text
     * as a failed submit.
     */
    private void showCommentToast(boolean isSuc){
        if(isSuc){
            ToastUtils.getInstance().showToast(activity.getResString(R.string.tips_comment_success));
        }
        else{
            ToastUtils.getInstance().showToast(activity.getResString(R.string.tips_comment_error));
        }
    }


    /**
     * Both the list query and the submit register this listener; only a list query closes the
     * refresh indicator.
     */
    private HttpCallBack.OnFailureListener failureListener = new HttpCallBack.OnFailureListener() {

        @Override
        public void onFailure(int cmd) {
            // Only the list query has a pull indicator open, so a failed submit leaves the
            // indicator alone.
            if (cmd == HttpCommand.OPT_QUERY_COMMENTS) {
                refreshComplete();
            }
            showCommentToast(false);
        }

        @Override
        public void onError(int command, String errCode) {
            onFailure(command);
        }
    };

    /**
     * Runs from setContentView, so both callbacks exist before onResume triggers the first load.
     */
    private void initHttpCallBack() {
        commentCallBack = new HttpCallBack<>(HttpCommand.OPT_QUERY_COMMENTS, CommentResponse.class);
        commentCallBack.setSuccessListener(successListener);
        commentCallBack.setFailureListener(failureListener);

        submitCallBack = new HttpCallBack<>(HttpCommand.OPT_SUBMIT_COMMENT, SubmitCommentResponse.class);
        submitCallBack.setSuccessListener(successListener);
        submitCallBack.setFailureListener(failureListener);
    }

    @Override
    protected void setContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        initHttpCallBack();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be hosted by a VodActivity; with any other host this cast throws
        // ClassCastException.
        activity = (VodActivity) getActivity();

        // The receiver is registered in onCreate and unregistered in onDestroy, so it stays active
        // for the fragment's whole life, not just while it is visible.
        registerBoradcastReceiver();
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // The filter only contains this action, and a match reloads the list from page 1.
            if (TextUtils.equals(CAction.ACTION_VOD_REFRESH, action)) {

                loadAgain();
            }
        }
    };

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(CAction.ACTION_VOD_REFRESH);
        getActivity().registerReceiver(refreshReceiver, myIntentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads page 1 through the debounced path.
        loadAgain();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any exception from unregistering is printed and swallowed, so the handler clean-up below
        // still runs.
        try {
            if(refreshReceiver!=null){
                getActivity().unregisterReceiver(refreshReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops a pending delayed load so it cannot fire after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void findView() {
        commentPv = (PullToRefreshView) findViewByID(R.id.pv_vod_comment);
        commentPv.setListenerState(PullToRefreshView.STATE_BOTH);
        commentLv = (ListView) findViewByID(R.id.lv_vod_comment);
        commentEt = (EditText) findViewByID(R.id.et_vod_comment_content);
        sendTv = (TextView) findViewByID(R.id.tv_vod_comment_send);
    }

    @Override
    protected void setListener() {

        commentPv.setOnPullDownListener(pullDownListener);

        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that follows another too quickly is ignored, so one comment is not sent
                // twice.
                if (Utils.isFastDoubleClick())
                    return;

                // The field keeps the text until the server has taken the comment.
                String comment = commentEt.getText().toString();
                send(comment);
            }
        });

        commentEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick())
                    return;

                // Tapping the input while logged out offers the login dialog before any typing is
                // done.
                boolean isLogin = User.getInstance().isLogin();
                if (!isLogin) {
                    showDialog();
                }
            }
        });
    }

    /**
     * The dialog is built on first use and then reused. Confirm opens LoginActivity, and cancel
     * only closes the dialog.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new CustomDialog(getActivity(), getResString(R.string.tips_not_login), new CustomDialog.OnConfirmListener() {
                @Override
                public void onConfirmClick() {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }, new CustomDialog.OnCancelListener() {
                @Override
                public void onCancelClick() {

                }
            });
        }
        dialog.show();
    }


    /**
     * Login is checked again at send time, because the user may never have tapped the input. Text
     * that is null or of length zero shows a toast instead; whitespace-only text still passes
     * TextUtils.isEmpty and is sent. The score is always 5.
     */
    private void send(String comment) {
        boolean isLogin = User.getInstance().isLogin();
        if (isLogin) {
            if (!TextUtils.isEmpty(comment)) {
                postSubmitComments(comment, 5);
            } else {
                ToastUtils.getInstance().showToast(getResString(R.string.tips_edit_empty));
            }
        } else {
            showDialog();
        }
    }

    /**
     * Clearing page makes the next request ask for page 1, even after later pages were loaded.
     */
    private void loadAgain() {
        isRefresh = true;
        page = null;
        exePost();
    }

    /**
     * Keeps page so that postQueryComments can work out the next page number from it.
     */
    private void loadMore() {
        isRefresh = false;
        exePost();
    }

    /**
     * Closes the header or footer indicator according to the isRefresh value of the latest load.
     */
    private void refreshComplete() {
        if (isRefresh) {
            commentPv.onHeaderRefreshComplete();
        } else {
            commentPv.onFooterRefreshComplete();
        }
    }

    private PullToRefreshView.OnPullDownListener pullDownListener = new PullToRefreshView.OnPullDownListener() {

        @Override
        public void onRefresh() {
            loadAgain();
        }

        @Override
        public void onMore() {
            loadMore();
        }
    };


    /**
     * The first reply creates the adapter. Later replies pass their list and isRefresh to refresh,
     * so the adapter can tell a first page from a following one. A reply with a null list keeps
     * both the old page and the shown rows.
     */
    private void postSuc(CommentResponse response) {
        if (response.getResultList() != null) {
            page = response.getPage();
            if (commentAdp == null) {
                commentAdp = new CommentAdp(getActivity(), response.getResultList());
                commentLv.setAdapter(commentAdp);
            } else {
                commentAdp.refresh(response.getResultList(), isRefresh);
            }
        }
    }

    private void postQueryComments() {
        String ruserName = null;
        int pageNo = 1;
        int pageSize = 10;
        try {

            // Only a "more" load with a known page moves past page 1. For example, pageNo 2 of
            // totalpage 3 requests page 3, while pageNo 3 of 3 closes the footer, shows a toast
            // and sends nothing.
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

            // pageSize is fixed at 10 and ruserName is passed as null. The reply reaches
            // successListener as OPT_QUERY_COMMENTS.
            HttpEngine.getInstance().queryCommentList(pageNo, pageSize, ruserName, courseType, courseId, commentCallBack);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postSuc(SubmitCommentResponse response) {
        // With a null result list nothing happens, not even a toast. Only the first SuccessInfo
        // entry is read.
        if (response.getResultList() != null) {
            //提交评论成功的，刷新列表
            SuccessInfo successInfo = response.getResultList().get(0);
            boolean isSuccess = successInfo.getIsSuccess();
            showCommentToast(isSuccess);
            if (isSuccess) {
                // A successful submit clears the field and reloads from page 1 so the new comment
                // shows up.
                commentEt.setText(null);
                loadAgain();
            }
        }
    }

    /**
     * preplyid is always -1. Any exception while building or sending the request is printed and
     * swallowed, which leaves no request and no toast.
     */
    private void postSubmitComments(String rcontent, int rscore) {
        try {
            int ruserId = User.getInstance().getUserInfo().getUserId();
            String rusername = User.getInstance().getUserInfo().getUserName();
            int preplyid = -1;

            HttpEngine.getInstance().commentUpload(ruserId, rusername, preplyid, courseType, courseId, rcontent, rscore, submitCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called when the delayed message fires rather than earlier, so the query uses whatever course
     * the activity holds at that moment.
     */
    private void refreshParam() {
        courseType = activity.getCourseType();
        courseId = activity.getCurrCourse().getId();
    }

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_POST) {
                refreshParam();

                postQueryComments();
            }
            return false;
        }
    });

    /**
     * This debounces loads. For example, if onResume and a refresh broadcast arrive 200 ms apart,
     * the first message is removed and a single query runs 500 ms after the second call.
     */
    private void exePost() {
        handler.removeMessages(HANDLER_POST);
        Message msg = handler.obtainMessage(HANDLER_POST);
        handler.sendMessageDelayed(msg, 500);
    }

}
