package com.dalretra.tecp.http;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalretra.tecp.http.param.BaseBody;
import com.dalretra.tecp.http.param.BaseBusParam;
import com.dalretra.tecp.http.param.BaseParams;
import com.dalretra.tecp.http.param.BaseRequest;
import com.dalretra.tecp.http.param.CommentBus;
import com.dalretra.tecp.http.param.GetUserInfoBus;
import com.dalretra.tecp.http.param.LoginBody;
import com.dalretra.tecp.http.param.LogoutBody;
import com.dalretra.tecp.http.param.PageBody;
import com.dalretra.tecp.http.param.QueryCommentBus;
import com.dalretra.tecp.http.param.QueryCourseBus;
import com.dalretra.tecp.http.param.QueryGradeBus;
import com.dalretra.tecp.http.param.QueryLiveBus;
import com.dalretra.tecp.http.param.RemmendBus;
import com.dalretra.tecp.http.param.UpdateBus;
import com.dalretra.tecp.http.param.WareRecordBus;
import com.dalretra.tecp.http.param.WatchHistoryBus;
import com.dalretra.tecp.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Singleton wrapper that builds every request as JSON with a body part and a business-parameter
 * part, then sends it by POST.
 */
public class HttpEngine {
	
	private static final String TAG = HttpEngine.class.getSimpleName();
	
	private HttpUtils http;
	
	/** The Constant TIME_OUT. */
	private static final int TIME_OUT = 10 * 1000;

	private HttpEngine() {
		http = new HttpUtils();
		http.configTimeout(TIME_OUT);
		http.configSoTimeout(TIME_OUT);
	}

	/**
	 * Created eagerly at class load, so a single HttpUtils and its timeouts are shared by all
	 * callers.
	 */
	private static HttpEngine engine = new HttpEngine();

	public static HttpEngine getInstance() {
		return engine;
	}

	/**
	 * Check update.
	 *
	 * @param portalType
	 *            the portal type
	 * @param callBack
	 *            the call back
	 */
	public void checkUpdate(int portalType, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();

			BaseRequest request = new BaseRequest();
			request.setBody(new BaseBody());
			UpdateBus bus = new UpdateBus();
			bus.setPortalType(portalType);
			request.setBusParam(bus);

			// Only the StringEntity constructor throws UnsupportedEncodingException. If it does,
			// nothing is sent and the callback is never called.
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");
			params.setBodyEntity(entity);

			// The request runs asynchronously and its outcome reaches callBack only. This method
			// returns before any response arrives.
			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_CHECK_UPDATE, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Login.
	 *
	 * @param userName
	 *            the user name
	 * @param userPass
	 *            the user pass
	 * @param loginType
	 *            the login type
	 * @param portalType
	 *            the portal type
	 * @param callBack
	 *            the call back
	 */
	public void login(String userName, String userPass, int loginType, int portalType, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new LoginBody(userName, userPass, loginType, portalType));
			// A plain BaseBusParam is used here because the login data travels in the body, not
			// the business parameters.
			request.setBusParam(new BaseBusParam());

			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");
			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_LOGIN, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logout.
	 *
	 * @param userName
	 *            the user name
	 * @param callBack
	 *            the call back
	 */
	public void logout(String userName, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new LogoutBody(userName));
			request.setBusParam(new BaseBusParam());

			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");
			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_LOGOUT, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Query remmend course.
	 *
	 * @param curPage
	 *            the cur page
	 * @param pageSize
	 *            the page size
	 * @param cat
	 *            the category
	 * @param subject
	 *            the subject
	 * @param callBack
	 *            the call back
	 */
	public void queryRemmendCourse(int curPage, int pageSize, int cat, String subject, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new PageBody(curPage, pageSize));
			request.setBusParam(new RemmendBus(cat, subject));

			// The request is serialized twice, once for the log and once for the entity. Any
			// change to the request object must happen before this line.
			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");
			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_REMMEND_COURSE, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Query live course.
	 *
	 * @param curPage
	 *            the cur page
	 * @param pageSize
	 *            the page size
	 * @param type
	 *            the type
	 * @param excludeCourseId
	 *            the exclude course id
	 * @param callBack
	 *            the call back
	 */
	public void queryLiveCourse(int curPage, int pageSize, int type, int excludeCourseId, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new PageBody(curPage, pageSize));
			request.setBusParam(new QueryLiveBus(type, excludeCourseId));

			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");
			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_QUERY_LIVE_COURSE, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Previewcouse.
	 *
	 * @param curPage
	 *            the cur page
	 * @param pageSize
	 *            the page size
	 * @param callBack
	 *            the call back
	 */
	public void previewCouse(int curPage, int pageSize, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new PageBody(curPage, pageSize));
			request.setBusParam(new BaseBusParam());

			Logger.e(TAG, JSON.toJSONString(request));
			// UTF-8 is named explicitly so that non-ASCII text such as Chinese names reaches the
			// server intact.
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");

			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_PREVIEW_COURSE, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Query course list.
	 *
	 * @param curPage
	 *            the cur page
	 * @param pageSize
	 *            the page size
	 * @param grade
	 *            the grade
	 * @param subject
	 *            the subject
	 * @param callBack
	 *            the call back
	 */
	public void queryCourseList(int curPage, int pageSize, String grade, String subject, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new PageBody(curPage, pageSize));
			request.setBusParam(new QueryCourseBus(grade, subject));

			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");

			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_QUERY_COURSE, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Query course list.
	 *
	 * @param curPage
	 *            the cur page
	 * @param pageSize
	 *            the page size
	 * @param searchContent
	 *            the search content
	 * @param callBack
	 *            the call back
	 */
	public void queryCourseList(int curPage, int pageSize, String searchContent, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new PageBody(curPage, pageSize));
			// This overload sends a free-text search instead of grade and subject. All three
			// overloads use the same URL.
			request.setBusParam(new QueryCourseBus(searchContent));

			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");

			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_QUERY_COURSE, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Query course list.
	 *
	 * @param curPage
	 *            the cur page
	 * @param pageSize
	 *            the page size
	 * @param grade
	 *            the grade
	 * @param subject
	 *            the subject
	 * @param excludeCourseId
	 *            the exclude course id
	 * @param callBack
	 *            the call back
	 */
	public void queryCourseList(int curPage, int pageSize, String grade, String subject, int excludeCourseId, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new PageBody(curPage, pageSize));
			// This variant also sends a course id to exclude from the results.
			request.setBusParam(new QueryCourseBus(grade, subject, excludeCourseId));

			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");

			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_QUERY_COURSE, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the play list.
	 *
	 * @param curPage
	 *            the cur page
	 * @param pageSize
	 *            the page size
	 * @param userId
	 *            the user id
	 * @param beginTime
	 *            the begin time
	 * @param endTime
	 *            the end time
	 * @param callBack
	 *            the call back
	 */
	public void getPlayList(int curPage, int pageSize, int userId, String beginTime, String endTime, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new PageBody(curPage, pageSize));
			// The begin and end times are passed through as given, with no formatting or checks
			// here.
			request.setBusParam(new WatchHistoryBus(userId, beginTime, endTime));

			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");

			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_PLAY_LIST, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Query new course list.
	 *
	 * @param curPage
	 *            the cur page
	 * @param pageSize
	 *            the page size
	 * @param grade
	 *            the grade
	 * @param subject
	 *            the subject
	 * @param callBack
	 *            the call back
	 */
	public void queryNewCourseList(int curPage, int pageSize, String grade, String subject, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new PageBody(curPage, pageSize));
			// New-course and hot-course queries build the same request as queryCourseList. Only
			// the URL differs.
			request.setBusParam(new QueryCourseBus(grade, subject));

			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");

			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_QUERY_NEW_COURSE, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Query hot course list.
	 *
	 * @param curPage
	 *            the cur page
	 * @param pageSize
	 *            the page size
	 * @param grade
	 *            the grade
	 * @param subject
	 *            the subject
	 * @param callBack
	 *            the call back
	 */
	public void queryHotCourseList(int curPage, int pageSize, String grade, String subject, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new PageBody(curPage, pageSize));
			request.setBusParam(new QueryCourseBus(grade, subject));

			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");

			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_QUERY_HOT_COURSE, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Courseware record upload.
	 *
	 * @param userName
	 *            the user name
	 * @param coursewareid
	 *            the coursewareid
	 * @param playingtime
	 *            the playing time
	 * @param courseType
	 *            the course type
	 * @param callBack
	 *            the call back
	 */
	public void courseWareRecordUpload(String userName, int coursewareid, long playingtime, int courseType, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			// An empty BaseBody is used because the upload carries no paging; all data travels in
			// the business parameters.
			request.setBody(new BaseBody());
			request.setBusParam(new WareRecordBus(userName, coursewareid, playingtime, courseType));

			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");

			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_COURSE_WARE_RECORD_UPLOAD, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the user info.
	 *
	 * @param userName
	 *            the user name
	 * @param callBack
	 *            the call back
	 */
	public void getUserInfo(String userName, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			// Paging is fixed at page 1, size 1, since a single user record is expected.
			request.setBody(new PageBody(1, 1));
			request.setBusParam(new GetUserInfoBus(userName));

			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");

			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_GET_USER_INFO, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Query comment list.
	 *
	 * @param curPage
	 *            the cur page
	 * @param pageSize
	 *            the page size
	 * @param ruserName
	 *            the user name
	 * @param courseType
	 *            the course type
	 * @param courseId
	 *            the course id
	 * @param callBack
	 *            the call back
	 */
	public void queryCommentList(int curPage, int pageSize, String ruserName, int courseType, int courseId, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new PageBody(curPage, pageSize));
			request.setBusParam(new QueryCommentBus(ruserName, courseType, courseId));

			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");

			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_QUERY_COMMENT_LIST, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Comment upload.
	 *
	 * @param ruserId
	 *            the user id
	 * @param ruserName
	 *            the user name
	 * @param preplyId
	 *            the reply id
	 * @param courseType
	 *            the course type
	 * @param courseId
	 *            the course id
	 * @param rcontent
	 *            the content
	 * @param star
	 *            the star
	 * @param callBack
	 *            the call back
	 */
	public void commentUpload(int ruserId, String ruserName, int preplyId, int courseType, int courseId, String rcontent, int star, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new BaseBody());
			// The star value and the content are passed as given, with no range or empty check
			// here.
			request.setBusParam(new CommentBus(ruserId, ruserName, preplyId, courseType, courseId, rcontent, star));

			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");

			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_COMMENT_UPLOAD, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Query grade.
	 *
	 * @param gradeName
	 *            the grade name
	 * @param callBack
	 *            the call back
	 */
	public void queryGrade(String gradeName, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new BaseBody());
			request.setBusParam(new QueryGradeBus(gradeName));

			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");

			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_QUERY_GRADE, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Query subject.
	 *
	 * @param name
	 *            the name
	 * @param callBack
	 *            the call back
	 */
	public void querySubject(String name, RequestCallBack<String> callBack) {
		try {
			BaseParams params = new BaseParams();
			BaseRequest request = new BaseRequest();
			request.setBody(new BaseBody());
			// Reuses QueryGradeBus to carry the subject name. Only the URL separates this request
			// from queryGrade.
			request.setBusParam(new QueryGradeBus(name));

			Logger.e(TAG, JSON.toJSONString(request));
			StringEntity entity = new StringEntity(JSON.toJSONString(request), "UTF-8");

			params.setBodyEntity(entity);

			http.send(HttpRequest.HttpMethod.POST, HttpURL.URL_QUERY_SUBJECT, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
